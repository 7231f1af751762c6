/*
 * Stand-in for the Baidu Map SDK, written for this project (the real SDK cannot be had here).
 * It draws nothing: BaiduMap only keeps what the app adds or sets so a run can read it back.
 * Only the members the app calls, plus a few getters for tests.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器. Keeps the overlays, status, info window, my-location settings and listeners;
 * nothing is drawn. Status changes are applied at once (animate == set).
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(12.0f, null);
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	/** Adds the overlay the options describe; returns the Marker for MarkerOptions, a Polyline for PolylineOptions. */
	public synchronized Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		return o;
	}

	synchronized void remove(Overlay o) {
		overlays.remove(o);
	}

	/**
	 * The status-change listener is never called here. The real map reports start, change and
	 * finish.
	 */
	public synchronized void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public synchronized void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public synchronized void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public synchronized void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public synchronized void setMyLocationConfigeration(MyLocationConfiguration config) {
		myLocationConfiguration = config;
	}

	public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public synchronized void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	// ---- for tests: read back what the app did ----

	/** Overlays now on the map (Marker and Polyline), in the order added; a copy. */
	public synchronized List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** Markers now on the map, in the order added; a copy. */
	public synchronized List<Marker> getMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Overlay o : overlays) {
			if (o instanceof Marker) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	public synchronized InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public synchronized MyLocationData getMyLocationData() {
		return myLocationData;
	}

	/** A tap on the marker: the listener's answer, false when none is set. */
	public boolean performMarkerClick(Marker marker) {
		OnMarkerClickListener l;
		synchronized (this) {
			l = markerClickListener;
		}
		return l != null && l.onMarkerClick(marker);
	}
}
