/*
 * Opens StopModelActivity for a stop name as the stop search would. It checks each line row's
 * nearest-bus text and the star that adds and removes a BusStopCollectDao entry. A row tap must
 * start BusStopBoardActivity with the line and direction extras. The second test covers the
 * wording for no bus and for a bus several stops away.
 */
package cn.com.calrenia;

import static cn.com.calrenia.RowActions.rows;
import static cn.com.calrenia.RowActions.started;
import static cn.com.calrenia.RowActions.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.calrenia.database.BusStopCollectDao;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

/** A stop's lines, the nearest bus of each, the star, a row to the board. */
public class StopLinesTest extends AppTestCase {

	@Test
	public void stopListsLinesCollectsAndOpensBoard() throws Exception {
		openMain();
		StopModelActivity stop = open("鼓楼");
		assertEquals("鼓楼", text(stop, R.id.activity_title));
		ListView lines = (ListView) stop.findViewById(R.id.stopModel_lv);
		// Three wordings: bus about to arrive, one stop away with distance and time, and already
		// at the stop.
		assertEquals(asList("1路 开往  城东客运站 最近一辆车即将到达",
				"1路 开往  火车西站 最近一辆车距离1站，约806米，预计3分到达",
				"5路 开往  江滨东 车辆已到站"), rows(lines));

		View star = stop.findViewById(R.id.activity_collect);
		// The star's state is read from the drawable resource its background was created from.
		assertEquals(R.drawable.unstored, shadowOf(star.getBackground()).getCreatedFromResId());
		tap(star);
		assertEquals(R.drawable.stored, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals(1, new BusStopCollectDao().getBusStopCollectByName("鼓楼").size());
		// A second tap removes the saved stop, leaving the collection empty.
		tap(star);
		assertEquals(R.drawable.unstored, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals(0, new BusStopCollectDao().getBusStopCollect().size());

		// Row 1 is 1路 toward 火车西站, so the intent must carry lineNo 1 and updown 2.
		tapRow(lines, 1);
		Intent board = started(stop, BusStopBoardActivity.class);
		assertEquals("1路", board.getStringExtra("activity_title"));
		assertEquals("鼓楼", board.getStringExtra("stopName"));
		assertEquals(1, board.getExtras().getInt("lineNo"));
		assertEquals(2, board.getExtras().getInt("updown"));
	}

	/** A direction without buses, and a bus more than two stops away. */
	@Test
	public void nearestBusTextCoversNoBusAndFarBus() throws Exception {
		openMain();
		// 东湖 has no bus; 3 stops away shows stops and minutes but no distance, unlike the one-stop
		// case above.
		assertEquals(asList("3路 开往  东湖 无车辆信息", "3路 开往  西山公园 最近一辆车距离3站，预计6分到达"),
				rows((ListView) open("西山公园").findViewById(R.id.stopModel_lv)));
	}

	/** StopModelActivity as the stop search opens it. */
	private StopModelActivity open(String name) {
		Intent intent = new Intent(app, StopModelActivity.class);
		intent.putExtra("activity_title", name);
		intent.putExtra("activity_collect", true);
		StopModelActivity stop = Robolectric.buildActivity(StopModelActivity.class, intent).setup().get();
		// Lets the stop's line data arrive before rows are read.
		settle();
		return stop;
	}
}
