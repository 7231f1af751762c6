/*
 * Stand-in for the Baidu Map SDK, written for this project (the real SDK cannot be had here).
 * It draws nothing: BaiduMap only keeps what the app adds or sets so a run can read it back.
 * Only the members the app calls, plus a few getters for tests.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** 信息窗口: a View shown at a point, yOffset pixels off; never attached to any window here. */
public class InfoWindow {
	private final View view;
	private final LatLng position;
	private final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	/** For tests. */
	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
