/*
 * Builds a booked reminder in BookReminderActivity one field at a time, pressing save after each
 * step so that the toast names the next missing field in a fixed order: line, stop, days, time.
 * Line and stop are chosen in child activities: follow returns the activity the form started, and
 * returnResult hands that activity's result back to the form. rowOf finds rows by their name, so
 * the picks do not depend on list order. The last save must close the form and send a reminder
 * whose uuid equals the one ReminderDao stored.
 */
package cn.com.calrenia;

import static cn.com.calrenia.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.view.LineHistoryActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.favorites.BRChooseStopActivity;
import cn.com.calrenia.view.favorites.BookReminderActivity;
import cn.tcps.jyg.R;

/** 提醒 → +: line, stop and direction, days, time, each missing part told; save → server. */
public class BookedReminderTest extends AppTestCase {

	@Test
	public void bookedReminderIsBuiltStepByStepAndSaved() throws Exception {
		MainActivity main = openMain().get();
		tap(main.findViewById(R.id.favorites_layout));
		tap(main.findViewById(R.id.reminder_ib_add));
		final BookReminderActivity book = follow(main);
		tap(book.findViewById(R.id.br_bt_save));
		assertEquals("请选择一条线路", lastToast());

		// 线路与站点：先选2路的一站，再换成1路，原站点不再算数
		pickLine(book, "2路");
		pickStop(book, false, "红星路");
		pickLine(book, "1路");
		assertEquals("1路", text(book, R.id.br_tv_lineName));
		assertEquals("", text(book, R.id.br_tv_stopName));
		tap(book.findViewById(R.id.br_bt_save));
		assertEquals("请选择一个站点", lastToast());

		// 站点与方向：换向后选鼓楼
		pickStop(book, true, "鼓楼");
		assertEquals("鼓楼", text(book, R.id.br_tv_stopName));
		assertEquals("城东客运站 开往 火车西站", text(book, R.id.br_tv_fangxiang));
		tap(book.findViewById(R.id.br_bt_save));
		assertEquals("请设置提醒日期", lastToast());

		// 日期：一天不选就确定，仍须设置；选周一、周三；再打开又取消，已选的日期保留
		tap(book.findViewById(R.id.br_rl_riqi));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		tap(book.findViewById(R.id.br_bt_save));
		assertEquals("请设置提醒日期", lastToast());
		tap(book.findViewById(R.id.br_rl_riqi));
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 2 are the first and third days: the label shows them as 一 三 with a trailing
		// space, and they are sent as week 1,3, with a trailing comma.
		shadowOf(days).clickOnItem(0);
		shadowOf(days).clickOnItem(2);
		tap(days.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("一 三 ", text(book, R.id.br_tv_riqi));
		tap(book.findViewById(R.id.br_rl_riqi));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		tap(book.findViewById(R.id.br_bt_save));
		assertEquals("请设置提醒时间", lastToast());

		// 时间
		tap(book.findViewById(R.id.br_rl_shijian));
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Both the label and the sent alarmTime pad hour and minute to two digits, so 7 and 5
		// become 07:05.
		time.updateTime(7, 5);
		tap(time.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("07:05", text(book, R.id.br_tv_shijian));

		tap(book.findViewById(R.id.br_bt_save));
		// The save does not close the form at once, so the test polls isFinishing and reads the
		// server's list only after the save is done.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return book.isFinishing();
			}
		});
		JSONObject sent = new JSONArray(server.reminders()).getJSONObject(0);
		// The switched direction is sent as upDown 2 with endStop 火车西站, matching the direction
		// label checked above; messageType is 3 here, against 4 for the board's boarding reminder.
		assertEquals("3 1路 鼓楼 2 火车西站 1,3, 07:05",
				fields(sent, "messageType", "lineName", "stopName", "upDown", "endStop", "week", "alarmTime"));
		assertEquals(sent.getString("uuid"), new ReminderDao().getAllReminder().get(0).getUuid());
	}

	/** 线路：LineHistoryActivity in its picking mode, the name typed in part. */
	static void pickLine(BookReminderActivity book, String name) throws Exception {
		tap(book.findViewById(R.id.br_rl_line));
		LineHistoryActivity lines = follow(book);
		((EditText) lines.findViewById(R.id.custom_auto_complete_tv)).setText(name.substring(0, 1));
		settle();
		ListView found = (ListView) lines.findViewById(R.id.custom_auto_complete_listview);
		tapRow(found, rowOf(found, name));
		// Picking a row must finish the picker, and only then is its result passed back to the
		// form.
		assertTrue(lines.isFinishing());
		returnResult(book, lines);
	}

	/** 站点与方向：BRChooseStopActivity, its direction switched or not, then the stop. */
	static void pickStop(BookReminderActivity book, boolean switchDirection, String name) throws Exception {
		tap(book.findViewById(R.id.br_rl_stop));
		BRChooseStopActivity stops = follow(book);
		// The direction is switched before settle so that the stop list read next belongs to the
		// new direction.
		if (switchDirection)
			tap(stops.findViewById(R.id.br_choose_stop_bt));
		settle();
		ListView stopList = (ListView) stops.findViewById(R.id.br_stop_lv);
		tapRow(stopList, rowOf(stopList, name));
		returnResult(book, stops);
	}

	/** The position of the row with that name (lines or stops). */
	@SuppressWarnings("unchecked")
	static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The line picker's rows are LineHistoryEntity objects, and any other list is read as
			// maps keyed by name; String.valueOf turns a missing name into the text null, which
			// matches no real name.
			String text = item instanceof LineHistoryEntity ? ((LineHistoryEntity) item).getName()
					: String.valueOf(((Map<String, Object>) item).get("name"));
			if (name.equals(text))
				return i;
		}
		// Throwing instead of returning an index keeps tapRow from ever being given a position
		// that is not in the list.
		throw new AssertionError("no row " + name);
	}
}
