// Stand-in for Umeng social's com.umeng.socialize.sso.UMSsoHandler (served by no registry).
// A handler finishes a platform's single sign-on when its activity result comes back.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
