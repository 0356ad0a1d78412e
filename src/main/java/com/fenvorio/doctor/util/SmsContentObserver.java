package com.fenvorio.doctor.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the incoming text messages from the moment it is made and puts the code of the
 * newest one into the EditText. The caller unregisters it when its screen closes.
 */
public class SmsContentObserver extends ContentObserver {

	private static final Uri SMS_URI = Uri.parse("content://sms/");

	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

	/** a verification code: 4 to 6 digits standing alone */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private Context context;

	private EditText editText;

	/** time the observer was made; older messages are not read */
	private long startTime;

	/**
	 * @param handler the thread that hears the changes, and so fills the EditText
	 */
	public SmsContentObserver(Context context, Handler handler, EditText editText) {
		super(handler);
		this.context = context;
		this.editText = editText;
		this.startTime = System.currentTimeMillis();
		context.getContentResolver().registerContentObserver(SMS_URI, true, this);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = context.getContentResolver().query(SMS_INBOX_URI, new String[] { "body" },
				"date >= ?", new String[] { String.valueOf(startTime) }, "date desc");
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				if (body != null) {
					Matcher matcher = CODE.matcher(body);
					if (matcher.find()) {
						editText.setText(matcher.group());
						editText.setSelection(editText.getText().length());
					}
				}
			}
		} finally {
			cursor.close();
		}
	}

	public void unregisterContentObserver() {
		context.getContentResolver().unregisterContentObserver(this);
	}
}
