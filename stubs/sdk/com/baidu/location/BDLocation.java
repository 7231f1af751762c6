/*
 * Stand-in for the Baidu Location SDK, written for this project (the real SDK cannot be had here).
 * A fix is Android's LocationManager last known location (gps, else network; Robolectric's
 * ShadowLocationManager sets it), handed to the listeners on the main looper. No positioning of
 * its own, no options, no coordinate conversion. Only the members the app calls.
 */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/** 定位结果: latitude, longitude and radius (accuracy in metres). Parcelable, so it can ride in an Intent extra. */
public class BDLocation implements Parcelable {
	/**
	 * Only these three fields. The real BDLocation also reports a result type and an address.
	 */
	private double latitude;
	private double longitude;
	private float radius;

	public BDLocation() {
	}

	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeFloat(radius);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel in) {
			return new BDLocation(in.readDouble(), in.readDouble(), in.readFloat());
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + " r=" + radius + "]";
	}
}
