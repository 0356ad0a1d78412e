// Stand-in for Alipay's com.alipay.sdk.app.PayTask (Alipay mobile payment SDK, served by no
// registry). No payment is made: every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Pays an order and returns the result in the SDK's form,
	 * resultStatus={...};memo={...};result={...}. Status 9000 would mean paid; here it is always
	 * 4000, not paid.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={未支付};result={}";
	}
}
