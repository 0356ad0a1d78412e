/*
 * Checks the doctor's QR card. read turns a bitmap into ARGB pixels and decodes it with the ZXing
 * QR reader. The test fetches the doctor's qrUrl over HTTP from the stub server and checks it is a
 * PNG holding the invite link built from orderIndex. It then opens the card to check the shown
 * name and hospital, switches between the two codes and checks the in-app one, and shares. The
 * link handed to the share panel is compared with what BrowserActivityTest.shared reports.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DoctorBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDoctorCodeTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The text of the QR code that the picture shows. */
	static String read(Bitmap bitmap) throws Exception {
		// One ARGB int per pixel, in rows of the bitmap's width.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer turns luminance into black and white, and decode throws if no code is
		// found.
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		return new QRCodeReader().decode(read).getText();
	}

	/**
	 * The card shows the doctor; its in-app code carries the doctor's id; the WeChat code (qrUrl) is a
	 * PNG of his invite link; the share panel opens with that link.
	 */
	@Test
	public void qrCardShowsTheDoctorsCodeAndShares() throws Exception {
		DoctorBean doctor = SERVER.signIn();
		String doctorId = doctor.getId();
		// Checked first, so the expected link cannot end up holding "null".
		assertNotNull(doctor.getOrderIndex());
		String invite = "http://s.app.example/m/d.html?t=" + doctor.getOrderIndex() + "&type=1";
		// A real HTTP request to the image URL the stub server put on the signed-in doctor.
		HttpURLConnection qr = (HttpURLConnection) new URL(doctor.getQrUrl()).openConnection();
		assertEquals("image/png", qr.getContentType());
		assertEquals(invite, read(BitmapFactory.decodeStream(qr.getInputStream())));
		MyDoctorCode card = Robolectric.buildActivity(MyDoctorCode.class).setup().get();
		assertEquals("体验医生 主任医师", ((TextView) card.findViewById(R.id.tv_doctor_name)).getText().toString());
		assertEquals("北京市示范医院 | 心内科", ((TextView) card.findViewById(R.id.tv_doctor_dept)).getText().toString());
		// The code from qrUrl is the one shown by default.
		assertEquals(View.VISIBLE, card.findViewById(R.id.iv_R).getVisibility());

		// Switching to the in-app code shows it and hides the other one.
		card.findViewById(R.id.tv_E_WM).performClick();
		ImageView code = card.findViewById(R.id.iv_E);
		assertEquals(View.VISIBLE, code.getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.iv_R).getVisibility());
		// The in-app code holds a fixed prefix followed by the doctor's id.
		assertEquals("ttdoc_econDoctor:" + doctorId, read(((BitmapDrawable) code.getDrawable()).getBitmap()));

		card.findViewById(R.id.tv_R_WM).performClick();
		assertEquals(View.VISIBLE, card.findViewById(R.id.iv_R).getVisibility());
		// Sharing opens a panel over the card and does not close it.
		card.findViewById(R.id.iv_title_right).performClick();
		assertFalse(card.isFinishing());
		assertEquals(invite, BrowserActivityTest.shared());
	}
}
