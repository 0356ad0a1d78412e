// Stand-in for Umeng social's com.umeng.socialize.bean.SocializeConfig (served by no registry).
// It keeps the single sign-on handlers by request code; the app registers none.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

	/**
	 * The handler registered for this request code, or null when there is none.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
