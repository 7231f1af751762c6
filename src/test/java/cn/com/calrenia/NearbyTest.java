/*
 * Checks the 周边 feature with a faked GPS fix. The tab lists nearby stops with distances and opens
 * a stop on a row tap, and the map screen shows the fix and the stops as markers whose info
 * windows open the same stop screen. A second case uses a fix far from every stop and checks the
 * empty notice and toast. fix runs before the main screen opens, and receiversGetActivity runs
 * after the receivers are registered but before settle delivers what is queued.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import cn.com.calrenia.view.ArroudActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

/** 周边: the stops within 500 m of the fix, as a list and on the map. */
public class NearbyTest extends AppTestCase {

	/**
	 * Sets the shadow LocationManager's last known GPS location, so asking for the last GPS fix
	 * returns this one with 20 m accuracy.
	 */
	private void fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(20);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * Android hands a receiver registered on an activity that activity as onReceive's context; Robolectric hands it
	 * the sender's (here the application's), from which AroundCallBack's startActivity is refused. Hand it the
	 * activity, as the device does.
	 */
	private static void receiversGetActivity(final Activity activity) {
		for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			final BroadcastReceiver receiver = w.broadcastReceiver;
			// Only receivers registered on this activity's base context are wrapped; the rest are
			// left as they are.
			if (w.context == activity.getBaseContext())
				w.broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// The captured original receiver gets the activity as its context,
						// whatever context was passed in.
						receiver.onReceive(activity, intent);
					}
				};
		}
	}

	/** 周边 tab: its receiver is set right before the fix it asked for arrives. */
	private static void openAroundTab(MainActivity main) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		main.findViewById(R.id.arroud_layout).performClick();
		// Runs the fragment transaction now, so the tab's receiver is registered before it is
		// rewired below.
		main.getSupportFragmentManager().executePendingTransactions();
		receiversGetActivity(main);
		settle();
	}

	/** ArroudActivity as MainActivity's map button starts it. */
	private static ArroudActivity openMap(MainActivity main) {
		tap(main.findViewById(R.id.around_map));
		Intent next = shadowOf(main).getNextStartedActivity();
		// Built and only created instead of setup(), so receivers registered during creation can
		// be rewired before the later lifecycle steps run.
		ActivityController<ArroudActivity> map = Robolectric.buildActivity(ArroudActivity.class, next).create();
		receiversGetActivity(map.get());
		map.start().postCreate(null).resume().visible();
		settle();
		return map.get();
	}

	@Test
	public void stopsNearbyListedAndOnTheMap() throws Exception {
		fix(30.27180, 120.14890);
		MainActivity main = openMain().get();
		openAroundTab(main);
		ListView list = (ListView) main.findViewById(R.id.aroundText_lv);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row is the stop name and the distance text joined by a space, for example "鼓楼
			// 距离 288米".
			rows.add(text(row, R.id.aroundText_item_tv_stopName) + " " + text(row, R.id.aroundText_item_tv_dis));
		}
		assertEquals(Arrays.asList("百货大楼 距离 284米", "新华书店 距离 284米", "中山路口 距离 284米", "鼓楼 距离 288米"), rows);
		// Row 3 is 鼓楼; no view is passed, and the started stop screen carries that name as its
		// title.
		list.performItemClick(null, 3, 3);
		Intent stop = shadowOf(main).getNextStartedActivity();
		assertEquals(StopModelActivity.class.getName(), stop.getComponent().getClassName());
		assertEquals("鼓楼", stop.getStringExtra("activity_title"));

		ArroudActivity map = openMap(main);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.around)).getMap();
		// The map's own location data holds the fix's latitude, within 1e-6.
		assertEquals(30.27180, baiduMap.getMyLocationData().latitude, 1e-6);
		List<Marker> markers = baiduMap.getMarkers();
		assertEquals(4, markers.size());
		// Tapping marker 1 shows an info window whose view is a TextView holding the stop name;
		// tapping that view starts the stop screen for it.
		baiduMap.performMarkerClick(markers.get(1));
		TextView name = (TextView) baiduMap.getInfoWindow().getView();
		assertEquals("新华书店", name.getText().toString());
		tap(name);
		stop = shadowOf(map).getNextStartedActivity();
		assertEquals(StopModelActivity.class.getName(), stop.getComponent().getClassName());
		assertEquals(name.getText().toString(), stop.getStringExtra("activity_title"));
	}

	/** A fix with no stop within 500 m: the list gives way to the notice, the map says so. */
	@Test
	public void noStopsNearby() throws Exception {
		fix(30.40000, 120.40000);
		MainActivity main = openMain().get();
		openAroundTab(main);
		// With no stop in reach, the list is hidden and the around_no text is shown in its place.
		assertEquals(View.GONE, main.findViewById(R.id.aroundText_lv).getVisibility());
		TextView none = (TextView) main.findViewById(R.id.around_no);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("附近没有公交站点", none.getText().toString());

		ArroudActivity map = openMap(main);
		assertEquals(0, ((MapView) map.findViewById(R.id.around)).getMap().getMarkers().size());
		assertEquals("暂无周边站点", lastToast());
	}
}
