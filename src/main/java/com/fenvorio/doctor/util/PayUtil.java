package com.fenvorio.doctor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pays orders through Alipay.
 */
public class PayUtil {

	/** Alipay's result status for a paid order */
	private static final String STATUS_PAID = "9000";
	/** Alipay's result status while the payment is still being confirmed */
	private static final String STATUS_CONFIRMING = "8000";

	/**
	 * Pays the experts of a consultation. The payment runs on its own thread; the result is shown
	 * as a toast, and a paid order closes the paying screen.
	 *
	 * @param orderNum          the order number
	 * @param consultationId    the consultation that is paid for
	 * @param doctorIds         the paid doctor rows, comma separated
	 * @param subject           the order's subject
	 * @param body              the order's description
	 * @param price             the amount, in yuan
	 */
	public static void ZFBPay(final Activity activity, String orderNum, String consultationId, String doctorIds,
			String subject, String body, String price) {
		final String orderInfo = "out_trade_no=\"" + orderNum + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&extra_common_param=\"" + encode("diagnosisId=" + consultationId + "&ids=" + doctorIds) + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				handler.post(new Runnable() {

					@Override
					public void run() {
						String status = getResultStatus(result);
						if (STATUS_PAID.equals(status)) {
							Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
							activity.finish();
						} else if (STATUS_CONFIRMING.equals(status)) {
							Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The resultStatus of an Alipay result "resultStatus={9000};memo={...};result={...}", or ""
	 * when it has none.
	 */
	static String getResultStatus(String result) {
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
