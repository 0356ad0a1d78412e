package com.fenvorio.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Draws a short text, such as the first character of a name, on a round avatar in place of a
 * photo.
 */
public class ImageCanvasText {

	/** The avatar's colour when it shows a text. */
	private static final int AVATAR_COLOR = Color.rgb(0x3F, 0x9C, 0xE8);
	/** The size of the drawn avatar when the view has no size yet. */
	private static final int DEFAULT_SIZE_DP = 60;

	/** Shows the text in white on a round coloured avatar in the image view. */
	public static void makeMessageOnImage(Context context, ImageView imageView, String text) {
		imageView.setImageBitmap(drawTextAvatar(context, imageView, AVATAR_COLOR, text));
	}

	/** A square bitmap as large as the view with a circle of the colour and the text centred on it. */
	static Bitmap drawTextAvatar(Context context, ImageView imageView, int color, String text) {
		int size = Math.max(imageView.getWidth(), imageView.getHeight());
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (size <= 0 && lp != null) {
			size = Math.max(lp.width, lp.height);
		}
		if (size <= 0) {
			size = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density);
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle.setColor(color);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);

		if (text != null && text.length() > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(size * 0.45f);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, size / 2f, baseline, paint);
		}
		return bitmap;
	}
}
