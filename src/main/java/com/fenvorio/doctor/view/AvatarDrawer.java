package com.fenvorio.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * Draws a letter avatar: the first letter of a name on a circle whose colour the letter picks, so
 * that the same name always gets the same colour.
 */
public class AvatarDrawer {

	private static final int[] COLORS = {
			Color.rgb(0x3F, 0x9C, 0xE8), Color.rgb(0x2E, 0xB8, 0x7A), Color.rgb(0xF0, 0x8C, 0x2E),
			Color.rgb(0xD9, 0x4F, 0x5C), Color.rgb(0x8A, 0x5C, 0xD6), Color.rgb(0x1F, 0xA6, 0xB0)
	};

	public static void drawLetterAvatar(Context context, ImageView imageView, String letter) {
		int color = COLORS[0];
		if (letter != null && letter.length() > 0) {
			color = COLORS[letter.codePointAt(0) % COLORS.length];
		}
		imageView.setImageBitmap(ImageCanvasText.drawTextAvatar(context, imageView, color, letter));
	}
}
