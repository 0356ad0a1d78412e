// Stand-in for the app's backend: /client/messageAuthentication/* (captcha image, SMS code).
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;

public final class MessageHandlers {
	private static final Random RANDOM = new SecureRandom();

	/** Digits 0-9 drawn on a 3x5 grid, one row of three bits a line, top line first. */
	private static final int[][] DIGITS = {
			{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
			{7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
	private static final int SCALE = 4;

	private MessageHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/messageAuthentication/captcha.do", MessageHandlers::captcha);
		server.handle("/client/messageAuthentication/send.do", MessageHandlers::send);
	}

	private static String digits(int count) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < count; i++) {
			code.append(RANDOM.nextInt(10));
		}
		return code.toString();
	}

	/** A PNG showing a new 4-digit code, kept under the captchaId of the query. */
	static Object captcha(Request r) throws IOException {
		String code = digits(4);
		r.store().captchas.put(r.param("captchaId"), code);
		r.store().lastCaptchaId = r.param("captchaId");
		return Reply.png(png(code));
	}

	private static byte[] png(String code) throws IOException {
		int width = (code.length() * 4 + 1) * SCALE;
		int height = 7 * SCALE;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, 0xEEF2F7);
			}
		}
		for (int c = 0; c < code.length(); c++) {
			int[] rows = DIGITS[code.charAt(c) - '0'];
			for (int row = 0; row < 5; row++) {
				for (int col = 0; col < 3; col++) {
					if ((rows[row] & (4 >> col)) != 0) {
						int left = ((c * 4 + 1) + col) * SCALE;
						int top = (row + 1) * SCALE;
						for (int x = left; x < left + SCALE; x++) {
							for (int y = top; y < top + SCALE; y++) {
								image.setRGB(x, y, 0x1F3A93);
							}
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Checks the image code against the captcha of captchaId (each captcha answers once),
	 * then "texts" a 6-digit code to phone: it is kept for the phone and printed.
	 */
	static Object send(Request r) {
		String phone = r.param("phone");
		String expected = r.store().captchas.remove(r.param("captchaId"));
		if (expected == null || !expected.equalsIgnoreCase(r.param("imageCode").trim())) {
			return Answers.fail("图形码错误");
		}
		if (phone.isEmpty()) {
			return Answers.fail("请输入手机号");
		}
		String code = digits(6);
		r.store().smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return Answers.ok("验证码已发送");
	}

	/** True when code is the one texted to phone; a matching code is used up. */
	static boolean checkSmsCode(Store store, String phone, String code) {
		String expected = store.smsCodes.get(phone);
		if (expected == null || !expected.equals(code.trim())) {
			return false;
		}
		store.smsCodes.remove(phone);
		return true;
	}
}
