// Stand-in for Umeng social's com.umeng.socialize.controller.UMServiceFactory (served by no
// registry). No social platform is reached here: the share panel shows nothing and sends nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {

			private final SocializeConfig config = new SocializeConfig();
			private UMediaObject media;

			@Override
			public SocializeConfig getConfig() {
				return config;
			}

			@Override
			public void setShareMedia(UMediaObject media) {
				this.media = media;
			}

			@Override
			public void openShare(Activity activity, boolean forceLogin) {
			}
		};
	}
}
