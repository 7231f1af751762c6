package cn.com.calrenia;

import static cn.com.calrenia.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.MainActivity;
import cn.tcps.jyg.R;

/** The rules the reminders rest on: the uuids Splash sends, the stop order and the limits. */
public class ReminderRulesTest extends AppTestCase {
	ReminderDao dao = new ReminderDao();

	/** getAllUuid: boarding uuids, "_", booked uuids, of the current city only. */
	@Test
	public void allUuidIsBoardingThenBookedOfTheCity() {
		PreferencesUtils.putInt(app, "CITYNO", 571);
		assertEquals("", dao.getAllUuid());
		store(3, 1, "c");
		assertEquals("_c", dao.getAllUuid());
		store(4, 1, "a");
		assertEquals("a_c", dao.getAllUuid());
		store(4, 1, "b");
		store(3, 1, "d");
		store(2, 1, "alighting");
		ReminderEntity elsewhere = store(4, 1, "e");
		elsewhere.setCityNo(415);
		dao.updateReminder(elsewhere);
		assertEquals("a,b_c,d", dao.getAllUuid());
	}

	/** checkAlarm: boarding strictly before alighting on the line and direction; a stop must be chosen. */
	@Test
	public void boardingComesBeforeAlighting() throws Exception {
		openMain();
		store(2, 1, null); // 下车：鼓楼
		BusStopBoardActivity board = openBoard();
		press(board, R.id.stopBoard_bt_getUp);
		assertEquals("请选择上车站点", lastToast());
		tapStop(board, 5);
		assertFalse(press(board, R.id.stopBoard_bt_getUp));
		assertEquals("上车站必须在下车站之前", lastToast());
		tapStop(board, 4);
		assertTrue(press(board, R.id.stopBoard_bt_getUp));

		dao.deleteReminder(dao.getDownReminder(1, 1));
		ReminderEntity up = store(4, 1, "a");
		up.setStopSerial(5); // 上车：中山路口
		dao.updateReminder(up);
		board = openBoard();
		tapStop(board, 4);
		assertFalse(press(board, R.id.stopBoard_bt_getDown));
		assertEquals("下车站必须在上车站之后", lastToast());
		tapStop(board, 5);
		assertTrue(press(board, R.id.stopBoard_bt_getDown));
	}

	/** At most 3 boarding reminders, 1 alighting and 3 booked, over all lines. */
	@Test
	public void remindersAreLimited() throws Exception {
		MainActivity main = openMain().get();
		store(4, 2, "a");
		store(4, 3, "b");
		BusStopBoardActivity board = openBoard();
		tapStop(board, 5);
		assertTrue(press(board, R.id.stopBoard_bt_getUp));
		store(4, 10, "c");
		assertFalse(press(board, R.id.stopBoard_bt_getUp));
		assertEquals("您的上车提醒已达到上限3个，请先手动删除再设定", lastToast());
		store(2, 2, null);
		assertFalse(press(board, R.id.stopBoard_bt_getDown));
		assertEquals("您的下车提醒已达到上限1个，请先手动删除再设定", lastToast());

		store(3, 2, "d");
		store(3, 3, "e");
		store(3, 10, "f");
		tap(main.findViewById(R.id.favorites_layout));
		tap(main.findViewById(R.id.reminder_ib_add));
		assertEquals("您的预约提醒已达到上限3个，请先手动删除再设定", lastToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** A state for a uuid no longer on the phone changes nothing; the next one is still taken. */
	@Test
	public void stateOfAnUnknownUuid() {
		PreferencesUtils.putInt(app, "CITYNO", 571);
		store(4, 1, "a");
		dao.updateReminderByUuid("gone", 2);
		dao.updateReminderByUuid("a", 2);
		assertEquals(Integer.valueOf(2), dao.getUpReminder(1, 1).getFlag());
	}

	private ReminderEntity store(int messageType, int lineNo, String uuid) {
		ReminderEntity r = reminder(messageType, 1, "鼓楼", 6, 1);
		r.setLineNo(lineNo);
		r.setUuid(uuid);
		dao.saveReminder(r);
		return r;
	}

	/** Presses a reminder button; true when the how-early dialog is offered (it is then closed). */
	private static boolean press(BusStopBoardActivity board, int button) {
		tap(board.findViewById(button));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			return false;
		dialog.dismiss();
		return "请选择提醒站数".equals(shadowOf(dialog).getTitle().toString());
	}
}
