package cn.com.calrenia;

import static cn.com.calrenia.RowActions.longPressAndConfirm;
import static cn.com.calrenia.RowActions.rows;
import static cn.com.calrenia.RowActions.started;
import static cn.com.calrenia.RowActions.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

/** Job 4: 实时公交 → 站点 → search, type, pick, history. */
public class StopSearchTest extends AppTestCase {

	@Test
	public void searchPicksStopAndKeepsHistory() throws Exception {
		MainActivity main = openMain().get();
		tap(main.findViewById(R.id.bus_busstop_layout));
		tap(main.findViewById(R.id.bus_stop_bt));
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
		assertEquals(asList("鼓楼南"), rows(hints));
		settle();
		assertEquals(asList("鼓楼南"), rows(hints));

		tapRow(hints, 0);
		assertEquals("鼓楼南", started(search, StopModelActivity.class).getStringExtra("activity_title"));
		screen.pause().resume();
		assertEquals(asList("鼓楼南"), rows(history));
		tapRow(history, 0);
		assertEquals("鼓楼南", started(search, StopModelActivity.class).getStringExtra("activity_title"));

		// 第一个应答回来之前又输入：每个站名只列一次
		box.setText("");
		box.setText("红星");
		box.setText("红星路");
		settle();
		assertEquals(asList("红星路", "红星路西", "红星路东"), rows(hints));
		tapRow(hints, 0);
		assertEquals("红星路", started(search, StopModelActivity.class).getStringExtra("activity_title"));
		screen.pause().resume();
		assertEquals(2, rows(history).size());
		longPressAndConfirm(history, rows(history).indexOf("鼓楼南"));
		assertEquals(asList("红星路"), rows(history));
		tap(search.findViewById(R.id.busstop_history_delete_btn));
		assertEquals(Collections.emptyList(), rows(history));
	}
}
