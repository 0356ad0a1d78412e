// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (JPush Android SDK, served by no registry).
package cn.jpush.android.api;

import java.util.Set;

/**
 * Receives the result of setting an alias and/or tags. Code 0 means success.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
