package com.fenvorio.doctor.util;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvorio.doctor.asynctask.AsyncTaskInterface;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Shares a page of the app's sites as a link card. The screens that share also pass their activity
 * results to mController's single sign-on handlers.
 */
public class ShareUtil {

	/** type 0: the page is on the news site (NewsInfoDetailsBrowserActivity's host) */
	private static final String NEWS_HOST = "http://s.doctor-app.example";
	/** type 1: the page is on the app's web site (BrowserActivity's host) */
	private static final String SITE_HOST = "http://s.app.example";

	public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Opens the share panel for one page.
	 *
	 * @param title  the card's title
	 * @param info   the card's text
	 * @param picurl the card's image: a full URL, a path on the image host, or empty for none
	 * @param url    the page's path on the host that type names, with its query
	 * @param type   0 for the news site, 1 for the app's web site
	 */
	public static void openShare(Activity activity, String title, String info, String picurl, String url, int type) {
		String targetUrl = (type == 0 ? NEWS_HOST : SITE_HOST) + url;
		WeiXinShareContent content = new WeiXinShareContent();
		content.setTitle(title);
		content.setShareContent(info);
		content.setTargetUrl(targetUrl);
		if (!TextUtils.isEmpty(picurl)) {
			if (picurl.startsWith("/")) {
				picurl = AsyncTaskInterface.BASIC_URL_IMG + picurl;
			}
			content.setShareImage(new UMImage(activity, picurl));
		}
		mController.setShareMedia(content);
		mController.openShare(activity, false);
	}
}
