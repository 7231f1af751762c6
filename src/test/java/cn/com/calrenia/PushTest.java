/*
 * Starts PushService the way the main screen does, adds a boarding reminder and a booked reminder,
 * and waits for the fake server's pushes to show as two notifications. It then checks that nothing
 * arrives after the service is destroyed. The booked reminder is set to the current minute and
 * today's weekday, so it is due when the server pushes.
 */
package cn.com.calrenia;

import static cn.com.calrenia.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.service.PushService;

/** PushService, started by the main screen, shows the server's pushes as notifications. */
public class PushTest extends AppTestCase {

	@Test
	public void pushesOfBoardingAndBookedRemindersAreNotified() throws Exception {
		// Window focus is what makes the main screen start the service; started finds the last
		// such start intent.
		openMain().windowFocusChanged(true);
		Intent start = started(PushService.class);
		assertNotNull(start);
		// 主界面每次获得焦点都会再启动一次：只保持一个连接
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, start).create()
				.startCommand(0, 1).startCommand(0, 2);
		ReminderEntity boarding = reminder(4, 1, "鼓楼", 6, 1);
		new MinaService().addReminder(boarding);
		ReminderEntity booked = reminder(3, 1, "鼓楼", 6, 1);
		Calendar now = Calendar.getInstance();
		booked.setAlarmTime(new SimpleDateFormat("HH:mm").format(now.getTime()));
		// Turns Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7: Monday 2 gives
		// (2+5)%7+1=1 and Sunday 1 gives 7, followed by a comma as in "1,3,".
		booked.setWeek(((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) + ",");
		new MinaService().addReminder(booked);

		final ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll asks the server to push right away and stops once both notifications
				// are present.
				server.pushNow();
				return notifications.size() == 2;
			}
		});
		// A TreeSet sorts the title and text pairs, so the check does not depend on the order in
		// which they arrived.
		TreeSet<String> shown = new TreeSet<String>();
		for (Notification n : notifications.getAllNotifications())
			shown.add(shadowOf(n).getContentTitle() + "：" + shadowOf(n).getContentText());
		assertEquals("[上车提醒：1路（浙H1102）即将到达鼓楼，请准备上车, 预约提醒：1路 鼓楼：最近一辆车即将到站]", shown.toString());

		// 服务结束后不再收到推送
		push.destroy();
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// The reminder is changed and resent after destroy and a push is forced; none of it may
		// become a notification.
		boarding.setStopNum(2);
		new MinaService().updateReminder(boarding);
		server.pushNow();
		pause(1000);
		settle();
		assertEquals(0, notifications.size());
	}
}
