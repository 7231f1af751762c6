/*
 * Exercises the favourites for lines, stops and transfer plans, and the line and stop histories,
 * both through the main screen's tabs and through the DAOs directly. Entries are saved by helpers
 * that build the entities the way the app's own screens do. Reads, saves and remove-all calls are
 * checked to stay within the current city set through CityCommon. Several DAO reads fill shared
 * lists on AppUtil instead of returning them, so the tests call such a read before counting its
 * list or removing all of it.
 */
package cn.com.calrenia;

import static cn.com.calrenia.RowActions.longPressAndConfirm;
import static cn.com.calrenia.RowActions.rows;
import static cn.com.calrenia.RowActions.started;
import static cn.com.calrenia.RowActions.tapRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.database.BusStopCollectDao;
import cn.com.calrenia.database.BusStopHistoryDao;
import cn.com.calrenia.database.LineHistoryDao;
import cn.com.calrenia.database.TransferCollectDao;
import cn.com.calrenia.database.LineCollectDao;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

/** The 线路 and 站点 tabs list the city's collected lines and stops. */
public class FavouritesTest extends AppTestCase {

	@Test
	public void tabsListOpenAndDeleteFavourites() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		MainActivity main = controller.get();
		collectLine(1, 2, "1路", "火车西站");
		collectLine(2, 1, "2路", "南站");
		new BusStopCollectDao().saveBusStopCollect("鼓楼");
		new BusStopCollectDao().saveBusStopCollect("红星路");
		// Pausing and resuming the main activity makes it load the favourites saved after it
		// opened.
		controller.pause().resume();

		ListView lines = (ListView) main.findViewById(R.id.bus_line_list);
		List<String> shown = rows(lines);
		// Rows are compared as sets because the tab's order is not fixed; each row is the line
		// name, two spaces, 开往 and the end stop.
		assertEquals(new HashSet<String>(asList("1路  开往火车西站", "2路  开往南站")), new HashSet<String>(shown));
		int first = shown.indexOf("1路  开往火车西站");
		tapRow(lines, first);
		// The intent carries the line number 1 and direction 2 that collectLine saved, along with
		// the line name as title.
		Intent board = started(main, BusStopBoardActivity.class);
		assertEquals("1路", board.getStringExtra("activity_title"));
		assertEquals(1, board.getExtras().getInt("lineNo"));
		assertEquals(2, board.getExtras().getInt("updown"));
		// A long press and confirm deletes only that row; the delete button then clears what
		// remains.
		longPressAndConfirm(lines, first);
		assertEquals(asList("2路  开往南站"), rows(lines));
		tap(main.findViewById(R.id.line_collect_delete_btn));
		assertEquals(Collections.emptyList(), rows(lines));

		tap(main.findViewById(R.id.bus_busstop_layout));
		ListView stops = (ListView) main.findViewById(R.id.bus_busstop_list);
		shown = rows(stops);
		assertEquals(new HashSet<String>(asList("鼓楼", "红星路")), new HashSet<String>(shown));
		tapRow(stops, shown.indexOf("鼓楼"));
		assertEquals("鼓楼", started(main, StopModelActivity.class).getStringExtra("activity_title"));
		longPressAndConfirm(stops, shown.indexOf("鼓楼"));
		assertEquals(asList("红星路"), rows(stops));
		tap(main.findViewById(R.id.busstop_collect_delete_btn));
		assertEquals(Collections.emptyList(), rows(stops));
	}

	/** One favourite per line and direction, per stop name, per plan (legs, directions and stops). */
	@Test
	public void collectDaosKeepOneRowPerLineStopAndPlan() throws Exception {
		openMain();
		LineCollectDao lines = new LineCollectDao();
		collectLine(1, 1, "1路", "城东客运站");
		// Saving the same line and direction twice keeps a single row.
		collectLine(1, 1, "1路", "城东客运站");
		assertEquals(1, lines.getLineCollectByNo(1, 1).size());
		collectLine(1, 2, "1路", "火车西站");
		collectLine(2, 1, "2路", "南站");
		lines.getLineCollect();
		assertEquals(3, AppUtil.lineCollectList.size());

		BusStopCollectDao stops = new BusStopCollectDao();
		stops.saveBusStopCollect("鼓楼");
		// A name repeated is stored once, but 鼓楼南 is kept apart from 鼓楼, so matching is on the
		// whole name.
		stops.saveBusStopCollect("鼓楼");
		stops.saveBusStopCollect("鼓楼南");
		assertEquals(2, stops.getBusStopCollect().size());

		TransferCollectDao plans = new TransferCollectDao();
		plans.saveTransitCollect(plan("中山路口", 2));
		plans.saveTransitCollect(plan("中山路口", 2));
		// Plans differ when the transfer stop or the second line differs: four saves of three
		// distinct plans leave three rows, and a lookup by the same content finds exactly one.
		plans.saveTransitCollect(plan("中山路口", 3));
		plans.saveTransitCollect(plan("红星路", 2));
		plans.getTransitCollect();
		assertEquals(3, AppUtil.transitCollectList.size());
		assertEquals(1, plans.getTransitCollectByBean(plan("中山路口", 2)).size());
	}

	/** Favourites and histories belong to the city current when they were saved. */
	@Test
	public void favouritesAndHistoriesBelongToTheirCity() throws Exception {
		openMain();
		LineCollectDao lines = new LineCollectDao();
		BusStopCollectDao stops = new BusStopCollectDao();
		TransferCollectDao plans = new TransferCollectDao();
		LineHistoryDao lineHistory = new LineHistoryDao();
		BusStopHistoryDao stopHistory = new BusStopHistoryDao();
		saveAll(lines, stops, plans, lineHistory, stopHistory);

		// After switching to city 415, nothing saved under 571 can be seen.
		CityCommon.setCurrentCity(415);
		assertEquals(0, lines.getLineCollectByNo(1, 1).size());
		assertEquals(0, stops.getBusStopCollect().size());
		assertEquals(0, plans.getTransitCollectByBean(plan("中山路口", 2)).size());
		lineHistory.getLineHistroy();
		stopHistory.getBusStopHistroy();
		// The two history sizes are summed, so a zero means both lists are empty.
		assertEquals(0, AppUtil.lineHistoryList.size() + AppUtil.busStopHistoryList.size());
		// 同名的收藏、历史在另一城市另存一份，全部删除只删本城市的
		saveAll(lines, stops, plans, lineHistory, stopHistory);
		assertEquals(1, lines.getLineCollectByNo(1, 1).size());
		lines.getLineCollect();
		// Each remove-all runs right after the read that fills its AppUtil list.
		lines.removeAllLineCollect();
		stops.removeAllStopCollect();
		plans.getTransitCollect();
		plans.removeAllTransitCollect();
		lineHistory.getLineHistroy();
		lineHistory.removeAllLineHistory();
		stopHistory.getBusStopHistroy();
		stopHistory.removeAllBusStopHistory();

		// Back in 571 every kind still has its one entry, so the removals made in 415 touched only
		// that city.
		CityCommon.setCurrentCity(571);
		assertEquals(1, lines.getLineCollectByNo(1, 1).size());
		assertEquals(1, stops.getBusStopCollect().size());
		assertEquals(1, plans.getTransitCollectByBean(plan("中山路口", 2)).size());
		lineHistory.getLineHistroy();
		assertEquals(1, AppUtil.lineHistoryList.size());
		stopHistory.getBusStopHistroy();
		assertEquals(1, AppUtil.busStopHistoryList.size());
	}

	/**
	 * Saves one item of each of the five kinds in the current city; the line history entry has
	 * number 1 and directions 1,2.
	 */
	private static void saveAll(LineCollectDao lines, BusStopCollectDao stops, TransferCollectDao plans,
			LineHistoryDao lineHistory, BusStopHistoryDao stopHistory) {
		collectLine(1, 1, "1路", "城东客运站");
		stops.saveBusStopCollect("鼓楼");
		plans.saveTransitCollect(plan("中山路口", 2));
		LineHistoryEntity line = new LineHistoryEntity();
		line.setNo(1);
		line.setName("1路");
		line.setLineUpDown("1,2");
		lineHistory.saveLineHistroy(line);
		stopHistory.saveBusStopHistroy("鼓楼");
	}

	/** A one-change plan 火车西站 → 北站 as RideDetailActivity builds it to collect. */
	private static TransitCollectEntity plan(String transit, int endLineNo) {
		TransitCollectEntity plan = new TransitCollectEntity();
		// The city number is read from AppUtil when the plan is built, so a plan built after a
		// city switch belongs to the new city.
		plan.setCityNo(AppUtil.getPreCityNo());
		plan.setPlan(false);
		plan.setStartStop("火车西站");
		plan.setEndStop("北站");
		plan.setStartLineNo(1);
		plan.setStartLineName("1路");
		plan.setStartUpDown(1);
		plan.setStartLineUpDown("1,2");
		plan.setStartStopNum(4);
		plan.setTransitStop(transit);
		plan.setEndLineNo(endLineNo);
		plan.setEndLineName(endLineNo + "路");
		plan.setEndUpDown(2);
		plan.setEndLineUpDown("1,2");
		plan.setEndStopNum(5);
		return plan;
	}

	/** A line favourite as the board's star builds it. */
	private static void collectLine(int lineNo, int upDown, String name, String end) {
		LineCollectEntity line = new LineCollectEntity();
		line.setLineNo(lineNo);
		line.setUpDown(upDown);
		line.setLineUpdown("1,2");
		line.setLineName(name);
		line.setEndStopName(end);
		new LineCollectDao().saveLineCollect(line);
	}
}
