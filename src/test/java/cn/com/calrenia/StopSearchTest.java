/*
 * Exercises the stop search reached from the 实时公交 tab. Typing in the auto-complete box fills a
 * hint list, and picking a hint starts StopModelActivity and records the stop in history. History
 * rows can be reopened, moved to the front, deleted one at a time or cleared. History is checked
 * after pausing and resuming the search screen. The second test builds the box in code with a
 * transfer extra, and a pick then finishes the screen.
 */
package cn.com.calrenia;

import static cn.com.calrenia.RowActions.longPressAndConfirm;
import static cn.com.calrenia.RowActions.rows;
import static cn.com.calrenia.RowActions.started;
import static cn.com.calrenia.RowActions.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.calrenia.categories.BusStopAutoCompleteView;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

/** 实时公交 → 站点 → search, type, pick, history. */
public class StopSearchTest extends AppTestCase {

	@Test
	public void searchPicksStopAndKeepsHistory() throws Exception {
		MainActivity main = openMain().get();
		tap(main.findViewById(R.id.bus_busstop_layout));
		tap(main.findViewById(R.id.bus_stop_bt));
		// RowActions.open keeps the controller, so the screen can be paused and resumed below.
		ActivityController<StopHistoryActivity> screen = RowActions.open(main, StopHistoryActivity.class);
		StopHistoryActivity search = screen.get();
		assertEquals("站点搜索", text(search, R.id.activity_title));
		EditText box = (EditText) search.findViewById(R.id.custom_auto_complete_tv);
		ListView hints = (ListView) search.findViewById(R.id.custom_auto_complete_listview);
		ListView history = (ListView) search.findViewById(R.id.bus_busstop_history_list);

		box.setText("鼓");
		settle();
		assertEquals(asList("鼓楼", "鼓楼南"), rows(hints));
		box.setText("鼓楼南");
		// Right after the longer text, and again after settling, only 鼓楼南 is listed: the earlier 鼓
		// reply does not bring 鼓楼 back.
		assertEquals(asList("鼓楼南"), rows(hints));
		settle();
		assertEquals(asList("鼓楼南"), rows(hints));

		tapRow(hints, 0);
		assertEquals("鼓楼南", started(search, StopModelActivity.class).getStringExtra("activity_title"));
		// History is read again after a pause and resume.
		screen.pause().resume();
		assertEquals(asList("鼓楼南"), rows(history));
		tapRow(history, 0);
		assertEquals("鼓楼南", started(search, StopModelActivity.class).getStringExtra("activity_title"));

		// 第一个应答回来之前又输入：每个站名只列一次
		pause(1000);
		box.setText("");
		box.setText("红星");
		box.setText("红星路");
		// Three texts were sent before any reply; the hints must list each name once.
		settle();
		assertEquals(asList("红星路", "红星路西", "红星路东"), rows(hints));
		tapRow(hints, 0);
		assertEquals("红星路", started(search, StopModelActivity.class).getStringExtra("activity_title"));
		screen.pause().resume();
		// The newest pick comes first.
		assertEquals(asList("红星路", "鼓楼南"), rows(history));
		// 再选鼓楼南：移到最前
		pause(1000);
		box.setText("");
		box.setText("鼓楼南");
		settle();
		tapRow(hints, 0);
		screen.pause().resume();
		// Picking 鼓楼南 again moves it to the front rather than adding it twice.
		assertEquals(asList("鼓楼南", "红星路"), rows(history));
		// The row index is looked up by text, not fixed.
		longPressAndConfirm(history, rows(history).indexOf("鼓楼南"));
		assertEquals(asList("红星路"), rows(history));
		// The clear button empties the whole history.
		tap(search.findViewById(R.id.busstop_history_delete_btn));
		assertEquals(Collections.emptyList(), rows(history));
	}

	/** The search box made in code: touching its list and picking a stop for 换乘 work as in the layout. */
	@Test
	public void searchBoxMadeInCode() throws Exception {
		openMain();
		// Extra transfer = 2 sets this screen up as a 换乘 pick.
		StopHistoryActivity search = Robolectric
				.buildActivity(StopHistoryActivity.class, new Intent().putExtra("transfer", 2)).setup().get();
		BusStopAutoCompleteView box = new BusStopAutoCompleteView(search);
		box.setBundle(search.getIntent().getExtras());
		((EditText) box.findViewById(R.id.custom_auto_complete_tv)).setText("鼓楼南");
		settle();
		ListView hints = (ListView) box.findViewById(R.id.custom_auto_complete_listview);
		// ACTION_DOWN reaches the hint list first, as a real touch would begin.
		hints.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		tapRow(hints, 0);
		// With the transfer extra set, picking a stop finishes the search screen.
		assertTrue(search.isFinishing());
	}
}
