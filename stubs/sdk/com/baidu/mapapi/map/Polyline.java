/*
 * Stand-in for the Baidu Map SDK, written for this project (the real SDK cannot be had here).
 * It draws nothing: BaiduMap only keeps what the app adds or sets so a run can read it back.
 * Only the members the app calls, plus a few getters for tests.
 */
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

/** 折线, made by BaiduMap.addOverlay(PolylineOptions); the getters are for tests. */
public class Polyline extends Overlay {
	private final int width;
	private final int color;
	private final List<LatLng> points;

	Polyline(int width, int color, List<LatLng> points) {
		this.width = width;
		this.color = color;
		this.points = points;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
