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

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service.DownSchedule;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.tcps.jyg.R;

/** Job 14: 下车提醒 is kept on the phone, DownSchedule alerts near the stop; pressing again cancels and stops it. */
public class AlightingReminderTest extends AppTestCase {

	@Test
	public void alightingReminderAlertsNearTheStopAndIsCancelled() throws Exception {
		openMain();
		BusStopBoardActivity board = openBoard();
		tapStop(board, 5); // 鼓楼
		remind(board, R.id.stopBoard_bt_getDown, 0);

		ReminderEntity kept = new ReminderDao().getDownReminder(1, 1);
		assertEquals("鼓楼", kept.getStopName());
		assertEquals(2, kept.getMessageType().intValue());
		assertEquals("[]", server.reminders());
		assertEquals("下车提醒设置成功", lastToast());
		assertEquals(R.drawable.quxiaoxiache, res(board.findViewById(R.id.stopBoard_bt_getDown).getBackground()));
		assertEquals(R.drawable.xiachetixing, res(((ImageButton) alarm(board, 5)).getDrawable()));
		Intent started = started(DownSchedule.class);
		assertNotNull(started);

		// 服务按定位周期请求定位，到站附近时通知
		DownSchedule service = Robolectric.buildService(DownSchedule.class, started).create().startCommand(0, 1).get();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(0, notifications.size());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(PreferencesUtils.getString(app, "down_lat")) + 0.001);
		fix.setLongitude(Double.parseDouble(PreferencesUtils.getString(app, "down_lng")));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("下车提醒", shadowOf(shown).getContentTitle());
		assertEquals("即将到达 鼓楼，请准备下车", shadowOf(shown).getContentText());
		assertTrue(shadowOf(service).isStoppedBySelf());

		tap(board.findViewById(R.id.stopBoard_bt_getDown));
		assertNull(new ReminderDao().getDownReminder(1, 1));
		assertEquals("下车提醒取消成功", lastToast());
		assertEquals(R.drawable.xiache, res(board.findViewById(R.id.stopBoard_bt_getDown).getBackground()));
		assertEquals(DownSchedule.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
