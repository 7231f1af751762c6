/*
 * Stand-in for the Cobub UMS analytics SDK (com.wbtech.ums), written for this project (the real
 * SDK cannot be had here). It records and sends nothing. Only the members the app calls.
 */
package com.wbtech.ums;

import android.content.Context;

/** 统计: every call is a no-op. */
public class UmsAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setBaseURL(String url) {
	}

	public static void update(Context context) {
	}

	public static void update2(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void postClientData(Context context) {
	}
}
