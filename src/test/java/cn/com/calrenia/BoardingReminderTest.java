/*
 * Drives a bus stop board through setting and cancelling a boarding reminder. Each step is checked
 * in three places: the fake server's reminder list, the local reminder read through ReminderDao,
 * and the board's button and per-stop alarm icon. Each test opens and focuses the main activity
 * before the board. Two tests make the server refuse a change, by blanking a stored uuid or by
 * storing a reminder only on the phone, and check that the phone's state survives.
 */
package cn.com.calrenia;

import static cn.com.calrenia.ReminderSteps.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.tcps.jyg.R;

/** On a board, a chosen stop → 上车提醒 → how early: on the server and kept; pressing again cancels it. */
public class BoardingReminderTest extends AppTestCase {

	@Test
	public void boardingReminderIsSetOnServerAndPhoneAndCancelled() throws Exception {
		openMain().windowFocusChanged(true);
		// The expected topic is the fixed prefix plus the device id kept in the push service's
		// preferences; the assertNotEquals below makes sure an id was really written, so an empty
		// id cannot pass.
		String topic = "hebao/" + app.getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE).getString("deviceID", "");
		final BusStopBoardActivity board = openBoard();
		tapStop(board, 5); // 鼓楼
		remind(board, R.id.stopBoard_bt_getUp, 1);
		waitForToast("上车提醒设置成功");

		JSONObject sent = new JSONArray(server.reminders()).getJSONObject(0);
		assertNotEquals("hebao/", topic);
		// The expected string lists the five named fields in order, separated by spaces; the stop
		// tapped at index 5 is expected with stopSerial 6.
		assertEquals(topic + " 鼓楼 6 2 4", fields(sent, "topic", "stopName", "stopSerial", "stopNum", "messageType"));
		// The uuid the server received must equal the one stored for getUpReminder(1, 1); the
		// later cancel works through that uuid.
		assertEquals(sent.getString("uuid"), new ReminderDao().getUpReminder(1, 1).getUuid());
		assertEquals(R.drawable.quxiaoshangche, res(board.findViewById(R.id.stopBoard_bt_getUp).getBackground()));
		assertEquals(View.VISIBLE, alarm(board, 5).getVisibility());
		assertEquals(R.drawable.shangchetixing, res(((ImageButton) alarm(board, 5)).getDrawable()));

		// The same button now cancels, and afterwards both the server list and the local row must
		// be gone.
		tap(board.findViewById(R.id.stopBoard_bt_getUp));
		waitForToast("上车提醒取消成功");
		assertEquals("[]", server.reminders());
		assertNull(new ReminderDao().getUpReminder(1, 1));
		assertEquals(R.drawable.shangche, res(board.findViewById(R.id.stopBoard_bt_getUp).getBackground()));
		assertEquals(View.INVISIBLE, alarm(board, 5).getVisibility());
	}

	/** The server refuses the cancel: the reminder stays on the phone, and pressing again tries again. */
	@Test
	public void refusedCancelKeepsTheReminder() throws Exception {
		openMain().windowFocusChanged(true);
		BusStopBoardActivity board = openBoard();
		tapStop(board, 5);
		remind(board, R.id.stopBoard_bt_getUp, 1);
		waitForToast("上车提醒设置成功");
		ReminderEntity kept = new ReminderDao().getUpReminder(1, 1);
		kept.setUuid(""); // 服务器拒绝没有 uuid 的提醒
		new ReminderDao().updateReminder(kept);
		// Two rounds show the refusal is repeatable: each time the spinner must close and the
		// local reminder must remain. ShadowToast.reset stops waitForToast from matching the toast
		// of the round before.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			tap(board.findViewById(R.id.stopBoard_bt_getUp));
			waitForToast("设置失败");
			waitForLoading();
			assertNotNull(new ReminderDao().getUpReminder(1, 1));
		}
	}

	/** The server refuses the alarm icon's switch: the spinner closes, the icon stays on, and the next tap turns it off. */
	@Test
	public void refusedAlarmSwitchKeepsItsState() throws Exception {
		openMain().windowFocusChanged(true);
		ReminderEntity up = reminder(4, 1, "鼓楼", 6, 1);
		up.setUuid("u4");
		new ReminderDao().saveReminder(up); // 只在本机：服务器不认得它，拒绝更改
		BusStopBoardActivity board = openBoard();
		ImageButton icon = (ImageButton) alarm(board, 5);
		tap(icon);
		waitForToast("更新失败");
		waitForLoading();
		assertEquals(R.drawable.shangchetixing, res(icon.getDrawable()));
		// The server now knows the reminder, so the second tap on the unchanged icon succeeds.
		serverAdds(up);
		tap(icon);
		waitForToast("上车提醒关闭");
		// After the switch-off the server's copy must carry flag 2.
		assertEquals(2, new JSONArray(server.reminders()).getJSONObject(0).getInt("flag"));
	}
}
