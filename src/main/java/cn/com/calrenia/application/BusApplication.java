/*
 * Sets the AppUtil statics when the process starts and creates one location client. The client's
 * results are rebroadcast as "LOCATION" intents that carry the BDLocation under "GPS_DATA".
 */
package cn.com.calrenia.application;

import android.app.Application;
import android.content.Intent;

import cn.tcps.jyg.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class BusApplication extends Application {

	private static BusApplication instance;
	// 定位客户端，MainActivity 启动和停止，其他界面 requestLocation
	public LocationClient mLocationClient;

	public static BusApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because getInstance and every AppUtil helper read these statics.
		instance = this;
		AppUtil.CONTEXT = getApplicationContext();
		AppUtil.RESOURCE = getResources();
		AppUtil.BASEURL = getString(R.string.server_url);

		// Only created and given a listener here; no location arrives until something starts the
		// client.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 广播定位结果
				Intent intent = new Intent("LOCATION");
				intent.putExtra("GPS_DATA", location);
				sendBroadcast(intent);
			}
		});
	}
}
