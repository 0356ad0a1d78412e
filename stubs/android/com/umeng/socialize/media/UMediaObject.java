// Stand-in for Umeng social's com.umeng.socialize.media.UMediaObject (served by no registry).
package com.umeng.socialize.media;

/**
 * Something that can be attached to a share: an image, a web page.
 */
public interface UMediaObject {
}
