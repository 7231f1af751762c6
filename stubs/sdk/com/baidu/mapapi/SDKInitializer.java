/*
 * Stand-in for the Baidu Map SDK, written for this project (the real SDK cannot be had here).
 * It draws nothing: BaiduMap only keeps what the app adds or sets so a run can read it back.
 * Only the members the app calls, plus a few getters for tests.
 */
package com.baidu.mapapi;

import android.content.Context;

/** 地图SDK初始化: the stand-in needs no setup, so this does nothing. */
public class SDKInitializer {
	/**
	 * Empty here. The real SDK must run this before any MapView is made.
	 */
	public static void initialize(Context context) {
	}
}
