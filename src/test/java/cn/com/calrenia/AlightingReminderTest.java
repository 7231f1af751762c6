/*
 * Follows an alighting reminder from start to end. The user sets it on a line's board one stop
 * early, the reminder is stored only in the local database, the board's icons change and
 * DownSchedule is started. The service is then run directly and fed a far and a near location, and
 * it must notify once near. A second press removes the reminder and stops the service.
 */
package cn.com.calrenia;

import static cn.com.calrenia.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.service.DownSchedule;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.tcps.jyg.R;

/** 下车提醒 is kept on the phone, DownSchedule alerts near the stop; pressing again cancels and stops it. */
public class AlightingReminderTest extends AppTestCase {

	@Test
	public void alightingReminderAlertsNearTheStopAndIsCancelled() throws Exception {
		openMain();
		BusStopBoardActivity board = openBoard();
		tapStop(board, 5); // 鼓楼
		remind(board, R.id.stopBoard_bt_getDown, 1); // 提前1站：在中山路口附近提醒

		assertEquals("鼓楼", new ReminderDao().getDownReminder(1, 1).getStopName());
		// An empty server list shows this reminder was never sent to the reminder server.
		assertEquals("[]", server.reminders());
		assertEquals("下车提醒设置成功", lastToast());
		assertEquals(R.drawable.quxiaoxiache, res(board.findViewById(R.id.stopBoard_bt_getDown).getBackground()));
		assertEquals(R.drawable.xiachetixing, res(((ImageButton) alarm(board, 5)).getDrawable()));
		Intent started = started(DownSchedule.class);
		assertNotNull(started);

		// 服务按定位周期请求定位，到提醒站点附近时通知
		StopEntity alertAt = AppUtil.busStopData.get(4);
		assertEquals("中山路口", alertAt.getName());
		// The watched coordinates are those of 中山路口, one stop before 鼓楼, while the notification
		// names 鼓楼.
		assertEquals(alertAt.getLat() + "," + alertAt.getLng(),
				PreferencesUtils.getString(app, "down_lat") + "," + PreferencesUtils.getString(app, "down_lng"));
		// create and startCommand read those preferences, register the receiver and post the first
		// location request.
		DownSchedule service = Robolectric.buildService(DownSchedule.class, started).create().startCommand(0, 1).get();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		fixAt(alertAt.getLat() + 0.01, alertAt.getLng()); // 约1.1公里
		// At about 1.1 km the location is beyond DownSchedule's DISTANCE of 300, so nothing is
		// shown yet.
		assertEquals(0, notifications.size());
		fixAt(alertAt.getLat() + 0.001, alertAt.getLng()); // 约110米
		// get(0) fails if the 110 m location, inside the DISTANCE of 300, produced no
		// notification.
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("下车提醒", shadowOf(shown).getContentTitle());
		assertEquals("即将到达 鼓楼，请准备下车", shadowOf(shown).getContentText());
		assertTrue(shadowOf(service).isStoppedBySelf());

		tap(board.findViewById(R.id.stopBoard_bt_getDown));
		assertNull(new ReminderDao().getDownReminder(1, 1));
		assertEquals("下车提醒取消成功", lastToast());
		assertEquals(R.drawable.xiache, res(board.findViewById(R.id.stopBoard_bt_getDown).getBackground()));
		assertEquals(DownSchedule.class.getName(), stopped());
	}

	/** A new fix, then the service's next location request period. */
	private void fixAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Eleven seconds passes DownSchedule's 10-second PERIOD, so another location request runs
		// after the new location.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
	}
}
