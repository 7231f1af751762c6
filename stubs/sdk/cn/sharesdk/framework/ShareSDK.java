/*
 * Stand-in for ShareSDK (cn.sharesdk), written for this project (the real SDK cannot be had here).
 * No platforms, no login, no upload: OnekeyShare.show hands the title and text (plus url) to
 * Android's own share sheet (an ACTION_SEND chooser). Only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

/** 初始化: nothing to set up here. */
public class ShareSDK {
	/**
	 * Empty here, while the real SDK sets itself up for the app in this call.
	 */
	public static void initSDK(Context context) {
	}
}
