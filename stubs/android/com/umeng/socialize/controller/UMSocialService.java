// Stand-in for Umeng social's com.umeng.socialize.controller.UMSocialService (served by no
// registry): the share controller.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {

	SocializeConfig getConfig();

	/**
	 * Sets what the next share sends.
	 */
	void setShareMedia(UMediaObject media);

	/**
	 * Opens the share panel for the content set before.
	 */
	void openShare(Activity activity, boolean forceLogin);
}
