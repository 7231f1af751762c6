/*
 * Stand-in for the Baidu Map SDK, written for this project (the real SDK cannot be had here).
 * It draws nothing: BaiduMap only keeps what the app adds or sets so a run can read it back.
 * Only the members the app calls, plus a few getters for tests.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 地图状态更新: a new zoom or a new centre (the other one is kept). */
public class MapStatusUpdate {
	private final Float zoom;
	private final LatLng target;

	MapStatusUpdate(Float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}

	MapStatus apply(MapStatus old) {
		return new MapStatus(zoom != null ? zoom.floatValue() : old.zoom, target != null ? target : old.target);
	}
}
