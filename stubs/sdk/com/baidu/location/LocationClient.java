/*
 * Stand-in for the Baidu Location SDK, written for this project (the real SDK cannot be had here).
 * A fix is Android's LocationManager last known location (gps, else network; Robolectric's
 * ShadowLocationManager sets it), handed to the listeners on the main looper. No positioning of
 * its own, no options, no coordinate conversion. Only the members the app calls.
 */
package com.baidu.location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端. requestLocation (and start) reads the last known fix and posts it to every
 * registered listener on the main looper; with no fix nothing is delivered.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Works before start, since started is never read. The real client returns an error code then.
	 */
	public void requestLocation() {
		Location fix = lastKnown(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return;
		}
		final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private Location lastKnown(String provider) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return lm == null ? null : lm.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			// 无权限或无此provider
			return null;
		}
	}
}
