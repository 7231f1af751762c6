/*
 * Drives the line search screen from the main screen's button through typing, picking a hint, and
 * the history list, and checks the board intent each pick starts. The test steps the search box
 * through text changes and uses settle to let server answers arrive. It reads the hint and history
 * lists through the RowActions helpers. Each history check comes right after pause().resume() on
 * the screen's controller.
 */
package cn.com.calrenia;

import static cn.com.calrenia.RowActions.longPressAndConfirm;
import static cn.com.calrenia.RowActions.rows;
import static cn.com.calrenia.RowActions.started;
import static cn.com.calrenia.RowActions.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.LineHistoryActivity;
import cn.com.calrenia.view.MainActivity;
import cn.tcps.jyg.R;

/** 实时公交 → 线路 → search, type, pick, history. */
public class LineSearchTest extends AppTestCase {

	@Test
	public void searchPicksLineAndKeepsHistory() throws Exception {
		MainActivity main = openMain().get();
		tap(main.findViewById(R.id.bus_line_bt));
		ActivityController<LineHistoryActivity> screen = RowActions.open(main, LineHistoryActivity.class);
		LineHistoryActivity search = screen.get();
		assertEquals("线路搜索", text(search, R.id.activity_title));
		EditText box = (EditText) search.findViewById(R.id.custom_auto_complete_tv);
		ListView hints = (ListView) search.findViewById(R.id.custom_auto_complete_listview);
		ListView history = (ListView) search.findViewById(R.id.bus_line_history_list);

		// Typing "1" and settling fills the hints with the server's answer for that prefix, here
		// two lines.
		box.setText("1");
		settle();
		assertEquals(asList("1路", "10路"), rows(hints));
		// 再输入的字在已取得的线路里筛选：立刻生效，之后也没有新的服务器结果
		box.setText("10");
		assertEquals(asList("10路"), rows(hints));
		settle();
		assertEquals(asList("10路"), rows(hints));

		// Picking hint 0 ("10路") starts the board with the line's name as title and its number as
		// lineNo, and assertBoard checks both.
		tapRow(hints, 0);
		assertBoard(started(search, BusStopBoardActivity.class), "10路", 10);
		screen.pause().resume();
		assertEquals(asList("10路"), rows(history));
		tapRow(history, 0);
		assertBoard(started(search, BusStopBoardActivity.class), "10路", 10);

		// 第一个应答回来之前又输入：每条线路只列一次
		box.setText("");
		// Clearing and then typing two prefixes without settling leaves several requests in
		// flight, and the frequency check must still find 10路 once.
		box.setText("1");
		box.setText("10");
		settle();
		assertEquals(1, Collections.frequency(rows(hints), "10路"));
		pause(1000);
		box.setText("");
		box.setText("1");
		settle();
		tapRow(hints, 0);
		assertBoard(started(search, BusStopBoardActivity.class), "1路", 1);
		screen.pause().resume();
		// The newest pick comes first: after choosing 1路, history lists it ahead of the earlier
		// 10路.
		assertEquals(asList("1路", "10路"), rows(history));
		// 再选10路：移到最前
		pause(1000);
		box.setText("");
		box.setText("10");
		settle();
		tapRow(hints, 0);
		screen.pause().resume();
		assertEquals(asList("10路", "1路"), rows(history));
		// The index is looked up rather than fixed, so the long-press delete hits 10路 wherever it
		// sits; only that row goes.
		longPressAndConfirm(history, rows(history).indexOf("10路"));
		assertEquals(asList("1路"), rows(history));
		// The delete button clears what is left, so rows() then returns an empty list.
		tap(search.findViewById(R.id.line_history_delete_btn));
		assertEquals(Collections.emptyList(), rows(history));
	}

	/**
	 * Checks the board intent's activity_title string extra and its lineNo int extra, for example
	 * "10路" and 10.
	 */
	private static void assertBoard(Intent board, String title, int lineNo) {
		assertEquals(title, board.getStringExtra("activity_title"));
		assertEquals(lineNo, board.getExtras().getInt("lineNo"));
	}
}
