/*
 * Checks the timetable screen reached from a stop board. It opens from the board's table button,
 * lists 49 departures two to a row and keeps them in the local table. When the server cannot be
 * reached, the screen is filled again from that local table. A city without timetables gets only a
 * toast and an empty list.
 */
package cn.com.calrenia;

import static cn.com.calrenia.BoardTest.openBoard;
import static cn.com.calrenia.BoardTest.openNext;
import static cn.com.calrenia.BoardTest.useCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.BusTableDao;
import cn.com.calrenia.model.BusTableEntity;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.BusTableActivity;
import cn.tcps.jyg.R;

/** A line's timetable. */
public class TimetableTest extends AppTestCase {
	@After
	public void closeScreens() {
		// Delegates to BoardTest's cleanup so screens opened here are closed the same way as in
		// the board tests.
		new BoardTest().closeScreens();
	}

	/** One row of the table as the user reads it: no1 time1 no2 time2. */
	static String row(BusTableActivity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.bus_table_lv);
		// Passing null as the recycled view makes the adapter build a fresh row for exactly this
		// position.
		View v = lv.getAdapter().getView(position, null, lv);
		// The four fields are joined by single spaces, so a row with an empty second half ends in
		// two trailing spaces, as in "49 22:00  ".
		return ((TextView) v.findViewById(R.id.b_t_tv_no1)).getText() + " "
				+ ((TextView) v.findViewById(R.id.b_t_tv_time1)).getText() + " "
				+ ((TextView) v.findViewById(R.id.b_t_tv_no2)).getText() + " "
				+ ((TextView) v.findViewById(R.id.b_t_tv_time2)).getText();
	}

	@Test
	public void timetable() throws Exception {
		useCity(571);
		BusStopBoardActivity board = openBoard("1路", 1, null);
		tap(board.findViewById(R.id.activity_table));
		// The intent is kept so the same screen can be opened again later for the offline check.
		Intent opening = shadowOf(board).peekNextStartedActivity();
		BusTableActivity a = openNext(board);
		assertEquals("发车计划时刻表", text(a, R.id.activity_title));
		assertEquals("1路", text(a, R.id.bus_table_lineName));
		assertEquals("火车西站发车", text(a, R.id.bus_table_startStop));
		// 49班，两班一行：25行，最后一行只有第49班
		ListAdapter rows = ((ListView) a.findViewById(R.id.bus_table_lv)).getAdapter();
		// 49 departures at two per row give (49 + 1) / 2 = 25 rows, and row 24 holds only
		// departure 49.
		assertEquals(25, rows.getCount());
		assertEquals("1 06:00 2 06:20", row(a, 0));
		assertEquals("49 22:00  ", row(a, 24));
		// Item 1 is the first departure of row 1, the third overall, 06:40, which follows row 0's
		// 06:00 and 06:20.
		assertEquals("06:40", ((BusTableEntity) rows.getItem(1)).getFromTime());
		assertEquals(49, new BusTableDao().getTable(1, 1).size());

		// 再次打开读本地：服务器连不上也照样显示
		String server = serverGone();
		try {
			BusTableActivity again = BoardTest.open(opening);
			assertEquals(25, ((ListView) again.findViewById(R.id.bus_table_lv)).getAdapter().getCount());
			assertEquals("49 22:00  ", row(again, 24));
		} finally {
			// Puts back the base URL that serverGone returned, so later tests reach the server
			// again.
			AppUtil.BASEURL = server;
		}
	}

	@Test
	public void noTimetableToasts() throws Exception {
		// 测试市没有时刻表（站牌上的按钮也隐藏）：打开时刻表只有提示
		useCity(999);
		// The intent is built by hand because the board hides its table button in this city.
		Intent intent = new Intent(app, BusTableActivity.class).putExtra("activity_title", "发车计划时刻表")
				.putExtra("lineName", "测试1路").putExtra("startStop", "测试站").putExtra("lineNo", 1)
				.putExtra("upDown", 1);
		BusTableActivity a = BoardTest.open(intent);
		assertEquals("无车辆时刻表", lastToast());
		// On the toast path no adapter is set at all, not even an empty one.
		assertNull(((ListView) a.findViewById(R.id.bus_table_lv)).getAdapter());
		assertEquals(0, new BusTableDao().getTable(1, 1).size());
	}
}
