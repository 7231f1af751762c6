/*
 * Stand-in for the Baidu Location SDK, written for this project (the real SDK cannot be had here).
 * A fix is Android's LocationManager last known location (gps, else network; Robolectric's
 * ShadowLocationManager sets it), handed to the listeners on the main looper. No positioning of
 * its own, no options, no coordinate conversion. Only the members the app calls.
 */
package com.baidu.location;

/** 定位回调. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
