package com.fenvorio.doctor.util;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Checks and measures of text.
 */
public class CharUtil {

	/** a mobile number: 11 digits starting with 1 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** name@domain.suffix */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isMobileNO(String mobiles) {
		return MOBILE.matcher(mobiles).matches();
	}

	public static boolean checkEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * The width in pixels that the text takes in the TextView's font.
	 */
	public static float getTextViewLength(TextView textView, String text) {
		return textView.getPaint().measureText(text);
	}
}
