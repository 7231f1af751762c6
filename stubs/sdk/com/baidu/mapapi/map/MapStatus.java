/*
 * Stand-in for the Baidu Map SDK, written for this project (the real SDK cannot be had here).
 * It draws nothing: BaiduMap only keeps what the app adds or sets so a run can read it back.
 * Only the members the app calls, plus a few getters for tests.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 地图状态: zoom level and centre (target, null until set). Each change makes a new one. */
public class MapStatus {
	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
