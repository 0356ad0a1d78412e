/*
 * Registers this device's alias, tags, or both with the JPush SDK. Each call builds its request
 * inside a Runnable and starts a new thread for it. The SDK's result callback logs the returned
 * code, and code 6002 starts another attempt. The combined alias-and-tags call retries only the
 * alias, while the other two methods call themselves again with the same arguments.
 */
package com.fenvorio.doctor.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

public class JPushUtil {
	
	//所有医生停止收消息的tag
	public static final String STOP_TAG = "android_tt_stopPush";
	//所有用户收到文章
	public static final String NEWS_TAG = "article";
	
	
	/**
	 * 设置别名和标签
	 *
	 */
    public static void setJPushAliasAndTags(final Context activity,final String id,final String tag) {
    	// The Runnable captures the final parameters, so they must stay unchanged between the call
    	// and the thread run.
    	Runnable runalbe = new Runnable() {
			
			@Override
			public void run() {
				Set<String> tags = new HashSet<String>();
				// The tag set holds only the single tag passed in.
				tags.add(tag);
				
		    	JPushInterface.setAliasAndTags(activity, id, tags, new TagAliasCallback() {
					
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						EconLogUtil.d("JPush", "注入别名和标签="+arg0);
						// 6002 为超时，改为重新设置别名
						if (arg0 == 6002) {
							// The retry sends only the alias, so the tag from this call is not
							// applied again.
							JPushUtil.setJPushAlias(activity, id);
						}
					}
				});
				
			}
		};
		
		new Thread(runalbe).start();
	}
    
    /**
     * 设置别名
     *
     */
    public static void setJPushAlias(final Context activity,final String id) {

		Runnable runalbe = new Runnable() {
			
			@Override
			public void run() {
		    	JPushInterface.setAlias(activity, id, new TagAliasCallback() {
					
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						EconLogUtil.d("JPush", "注入别名="+arg0);
						if (arg0 == 6002) {
							// Each retry goes through setJPushAlias again, which starts another
							// new thread.
							JPushUtil.setJPushAlias(activity, id);
						}
					}
				});
				
			}
		};
		
		new Thread(runalbe).start();
	}
    
    /**
	 * 设置标签
	 *
	 */
    public static void setJPushTags(final Context activity,final String tag) {
    	Runnable runalbe = new Runnable() {
			
			@Override
			public void run() {
				Set<String> tags = new HashSet<String>();
				tags.add(tag);
				
		    	JPushInterface.setTags(activity, tags, new TagAliasCallback() {
					
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						EconLogUtil.d("JPush", "注入标签="+arg0);
						if (arg0 == 6002) {
							// Retries with the same single tag through a fresh thread.
							JPushUtil.setJPushTags(activity, tag);
						}
					}
				});
				
			}
		};
		
		new Thread(runalbe).start();
	}

}
