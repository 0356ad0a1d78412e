// Stand-in for Umeng social's com.umeng.socialize.media.UMImage (served by no registry).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image given by its URL, attached to a share.
 */
public class UMImage implements UMediaObject {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
