/*
 * Shows a map centred on the device's position and draws nearby results on it. excute sets up the
 * map at zoom 14 and wires the back button. It then registers a receiver for "LOCATION" broadcasts
 * and asks the application's shared location client for a fix. Each fix received moves the map and
 * the my-location marker, then starts a nearby lookup through AroundHandler, whose AroundCallBack
 * is given the map to draw on. The receiver stays registered until onDestroy.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageButton;

import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.AroundCallBack;
import cn.com.calrenia.handler.AroundHandler;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.tcps.jyg.R;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class ArroudActivity extends BaseActivity {

	MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	AroundHandler aroundHandler = new AroundHandler();
	ImageButton ib;

	/**
	 * The findViewById calls in excute depend on this layout containing the around and
	 * activity_text ids.
	 */
	public ArroudActivity() {//参数为此页面布局文件
		this.layoutId = R.layout.arroud_layout;
	}

	@Override
	public void excute() {
		mMapView = (MapView) findViewById(R.id.around);
		mBaiduMap = mMapView.getMap();
		// The my-location layer must be enabled so that the data set in the receiver is drawn.
		mBaiduMap.setMyLocationEnabled(true);
		// The zoom is applied once here, before any fix arrives; later fixes only recentre with
		// newLatLng, so zoom 14 is kept.
		MapStatusUpdate u = MapStatusUpdateFactory
				.zoomTo(14.0F);
		mBaiduMap.animateMapStatus(u);
		ib = (ImageButton) findViewById(R.id.activity_text);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rapid repeated taps are ignored so that onBack is not run twice.
				if (!DoubleClickUtil.isFastDoubleClick()) {
					onBack(ib);
				}
			}
		});

		// The receiver is registered before requestLocation so that the broadcast carrying the fix
		// is not missed.
		IntentFilter filter = new IntentFilter("LOCATION");
		registerReceiver(receiver, filter);
		// The location client belongs to the application; this activity only requests a fix and
		// never creates or stops it.
		mLocationClient = ((BusApplication) this.getApplication()).mLocationClient;
		mLocationClient.requestLocation();
	}

	// 定位后的回调接口
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("LOCATION")) {
				// The GPS_DATA extra is cast directly, so the sender must put a BDLocation there.
				BDLocation location = (BDLocation) intent
						.getExtras().get("GPS_DATA");
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 方向，顺时针0-360
						.direction(100.0F)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude())
						.build();
				mBaiduMap.setMyLocationData(locData);
				// FOLLOWING mode with direction shown and a null marker, which uses the default
				// icon.
				MyLocationConfiguration configeration = new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.FOLLOWING, true,
						null);
				mBaiduMap.setMyLocationConfigeration(configeration);

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Each fix starts a fresh nearby request; the callback gets both the map and the
				// fix so it can place results around the user.
				aroundHandler.getAround(context, new AroundCallBack(context,
						mBaiduMap, location), location);
			}
		}
	};

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
