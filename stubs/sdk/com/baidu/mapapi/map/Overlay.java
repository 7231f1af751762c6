/*
 * Stand-in for the Baidu Map SDK, written for this project (the real SDK cannot be had here).
 * It draws nothing: BaiduMap only keeps what the app adds or sets so a run can read it back.
 * Only the members the app calls, plus a few getters for tests.
 */
package com.baidu.mapapi.map;

/** 覆盖物基类 (Marker, Polyline). remove() takes it off its map. */
public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.remove(this);
			map = null;
		}
	}

	/** For tests: taken off its map. */
	public boolean isRemoved() {
		return map == null;
	}
}
