/*
 * Watches for the alighting stop. On start it reads target coordinates from preferences, registers
 * a receiver for "LOCATION" broadcasts and posts a runnable that asks the application's
 * LocationClient for a location every PERIOD milliseconds. Each broadcast location is compared
 * with the target, and once it is within DISTANCE the service shows a notification and stops
 * itself. onDestroy then cancels the polling, unregisters the receiver and stops the client only
 * if this service started it.
 */
package cn.com.calrenia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.util.MathFunction;
import cn.com.calrenia.util.PreferencesUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 下车提醒服务：定时请求定位，到达提醒站点(down_lat/down_lng)附近时通知并结束
 */
public class DownSchedule extends Service {
	private static final int DISTANCE = 300;// 提醒距离(米)
	private static final long PERIOD = 10000;// 定位间隔
	private static final int NOTIFY_ID = 2;

	private double lat, lng;
	private boolean registered;
	private boolean clientStarted;// 定位客户端是否由本服务开启
	private Handler handler = new Handler();

	private Runnable request = new Runnable() {
		@Override
		public void run() {
			LocationClient client = ((BusApplication) getApplication()).mLocationClient;
			// 主界面关闭后定位已停止，由本服务重新开启
			if (!client.isStarted()) {
				client.start();
				clientStarted = true;
			}
			client.requestLocation();
			// Reposting itself keeps one location request every 10 s until removeCallbacks runs.
			handler.postDelayed(this, PERIOD);
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BDLocation location = (BDLocation) intent.getExtras().get("GPS_DATA");
			// calcDistance takes longitude before latitude, for both points.
			if (location != null
					&& MathFunction.calcDistance(location.getLongitude(), location.getLatitude(), lng, lat) <= DISTANCE) {
				ReminderEntity reminder = new ReminderDao().getDownReminderByType();
				String stop = reminder == null ? "下车站点" : reminder.getStopName();
				PushService.showNotification(DownSchedule.this, NOTIFY_ID, "下车提醒", "即将到达 " + stop + "，请准备下车");
				// stopSelf ends the watch; onDestroy does the cleanup.
				stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String downLat = PreferencesUtils.getString(this, "down_lat");
		String downLng = PreferencesUtils.getString(this, "down_lng");
		// Without both coordinates there is nothing to watch, so the service ends and asks not to
		// be recreated if killed.
		if (TextUtils.isEmpty(downLat) || TextUtils.isEmpty(downLng)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		lat = Double.parseDouble(downLat);
		lng = Double.parseDouble(downLng);
		// registered keeps a repeated start from registering the same receiver twice.
		if (!registered) {
			registerReceiver(receiver, new IntentFilter("LOCATION"));
			registered = true;
		}
		// Removing first means a repeated start restarts the polling instead of adding a second
		// loop.
		handler.removeCallbacks(request);
		handler.post(request);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(request);
		if (registered)
			unregisterReceiver(receiver);
		registered = false;
		if (clientStarted)
			((BusApplication) getApplication()).mLocationClient.stop();
		super.onDestroy();
	}
}
