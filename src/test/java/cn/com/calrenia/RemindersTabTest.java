/*
 * Drives MainActivity's reminders tab through its three lists. Reminders reach the server through
 * MinaService or stay local through ReminderDao, and the tab is opened before any list is read.
 * Each list is checked for row text, the switch, long-press deletion and a tap through to
 * BusStopBoardActivity. Server-backed changes arrive later, so the test polls with waitUntil or
 * waitForLoading before asserting. The second test covers a switch the server refuses.
 */
package cn.com.calrenia;

import static cn.com.calrenia.ReminderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.service.DownSchedule;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.MainActivity;
import cn.tcps.jyg.R;

/** The 提醒 tab lists boarding, alighting and booked reminders; switch, long-press delete, tap to board. */
public class RemindersTabTest extends AppTestCase {

	@Test
	public void remindersTabListsSwitchesDeletesAndOpens() throws Exception {
		MainActivity main = openMain().get();
		final ReminderEntity up = reminder(4, 1, "鼓楼", 6, 1);
		// up is kept so its uuid can be looked for on the server after the delete.
		new MinaService().addReminder(up);
		// This alighting reminder is saved only locally, so its switch and delete are checked
		// through ReminderDao and DownSchedule, never the server.
		new ReminderDao().saveReminder(reminder(2, 1, "城东客运站", 8, 2));
		new MinaService().addReminder(reminder(3, 2, "鼓楼", 3, 1));
		// Switches MainActivity to the reminders tab; every row lookup below depends on this.
		tap(main.findViewById(R.id.favorites_layout));

		final ListView ups = (ListView) main.findViewById(R.id.lv_up);
		final ListView downs = (ListView) main.findViewById(R.id.lv_down);
		ListView books = (ListView) main.findViewById(R.id.lv_book);
		assertEquals("1路 鼓楼 即将到站", text(row(ups, 0), R.id.item_reminder_up_tv_lineName,
				R.id.item_reminder_up_tv_upStopName, R.id.item_reminder_up_Num));
		assertEquals("城东客运站 提前1站", text(row(downs, 0), R.id.item_reminder_down_tv_downStopName,
				R.id.item_reminder_down_Num));
		assertEquals("鼓楼 一 三  07:05", text(row(books, 0), R.id.item_reminder_book_tv_bookStopName,
				R.id.item_reminder_book_week, R.id.item_reminder_book_alermtime));

		// 开关：上车、预约经服务器，下车在本机并停开 DownSchedule
		final ImageButton upSwitch = (ImageButton) row(ups, 0).findViewById(R.id.item_reminder_up_ib_kg);
		final ImageButton bookSwitch = (ImageButton) row(books, 0).findViewById(R.id.item_reminder_book_ib_kg);
		tap(upSwitch);
		tap(bookSwitch);
		// Both switches wait on server replies, so the icons change later; polling on both
		// drawables avoids racing them.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return res(upSwitch.getDrawable()) == R.drawable.off && res(bookSwitch.getDrawable()) == R.drawable.off;
			}
		});
		// Splitting yields one more piece than there are matches: 3 pieces means exactly two
		// reminders on the server now carry flag 2.
		assertEquals(3, server.reminders().split("\"flag\":2").length);
		ImageButton downSwitch = (ImageButton) row(downs, 0).findViewById(R.id.item_reminder_down_ib_kg);
		tap(downSwitch);
		waitForLoading();
		// The local switch stores flag 2 for off, the same value the server-backed switches send.
		assertEquals(2, new ReminderDao().getDownReminder(1, 1).getFlag().intValue());
		assertEquals(R.drawable.off, res(downSwitch.getDrawable()));
		assertEquals(DownSchedule.class.getName(), stopped());
		// Clearing the recorded service starts lets the started(DownSchedule) check below see only
		// what the second tap starts.
		shadowOf(app).clearStartedServices();
		tap(downSwitch);
		waitForLoading();
		assertNotNull(started(DownSchedule.class));
		assertEquals(R.drawable.on, res(downSwitch.getDrawable()));

		// 长按删除：上车提醒从服务器删除，下车提醒在本机删除并停止 DownSchedule
		longPress(ups);
		// Deleting a boarding reminder goes through the server, so the list empties only after the
		// reply.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ups.getAdapter().getCount() == 0;
			}
		});
		// The uuid being gone from the server's list shows the delete reached the server, not just
		// the local table.
		assertFalse(server.reminders().contains(up.getUuid()));
		assertNull(new ReminderDao().getUpReminder(1, 1));
		longPress(downs);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return downs.getAdapter().getCount() == 0;
			}
		});
		assertNull(new ReminderDao().getDownReminder(1, 1));
		assertEquals(DownSchedule.class.getName(), stopped());

		// 点击打开线路站牌
		tapRow(books, 0);
		// Follows the activity the row tap started.
		BusStopBoardActivity board = follow(main);
		assertEquals("1路", text(board, R.id.activity_title));
		assertEquals("城东客运站", text(board, R.id.firstBusStop));
	}

	/** A switch the server refuses stays as it was; once the server has the reminder, the next tap turns it off. */
	@Test
	public void refusedSwitchKeepsItsState() throws Exception {
		MainActivity main = openMain().get();
		ReminderEntity up = reminder(4, 1, "鼓楼", 6, 1), book = reminder(3, 2, "鼓楼", 3, 1);
		up.setUuid("u4");
		book.setUuid("u3");
		// 只在本机：服务器不认得它们，拒绝更改
		new ReminderDao().saveReminder(up);
		// Neither reminder was sent to the server, so each switch change is refused.
		new ReminderDao().saveReminder(book);
		tap(main.findViewById(R.id.favorites_layout));
		final ImageButton upSwitch = (ImageButton) row((ListView) main.findViewById(R.id.lv_up), 0)
				.findViewById(R.id.item_reminder_up_ib_kg);
		final ImageButton bookSwitch = (ImageButton) row((ListView) main.findViewById(R.id.lv_book), 0)
				.findViewById(R.id.item_reminder_book_ib_kg);
		// Each switch is tapped on its own after resetting the toast record, so the 更改失败 toast
		// found belongs to that tap, and the icon must still be on.
		for (ImageButton s : new ImageButton[] { upSwitch, bookSwitch }) {
			ShadowToast.reset();
			tap(s);
			waitForToast("更改失败");
			assertEquals(R.drawable.on, res(s.getDrawable()));
		}
		// Once the server holds both reminders, the same taps succeed.
		serverAdds(up, book);
		tap(upSwitch);
		tap(bookSwitch);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return res(upSwitch.getDrawable()) == R.drawable.off && res(bookSwitch.getDrawable()) == R.drawable.off;
			}
		});
		// As above: 3 pieces means two flag-2 entries on the server.
		assertEquals(3, server.reminders().split("\"flag\":2").length);
	}

	/** Long press on the first row (consumed: no tap after it), then 确定 in the dialog it asks. */
	static void longPress(ListView list) {
		// The listener must return true so the press is consumed; the latest dialog's positive
		// button then carries out the delete.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0));
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}
}
