/*
 * Drives the transfer tab end to end. Stops are chosen either through the stop search screen or
 * through the broadcast that screen sends back. The search button checks the two stops and then
 * starts the plan list, whose rows open a plan's detail. From the detail the user can star, share
 * or jump to a stop board. Starred plans are saved through TransferCollectDao and come back,
 * grouped by start and end stop, in the tab's expandable list after a pause and resume.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.TransferCollectDao;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.RideDetailActivity;
import cn.com.calrenia.view.RidePlanActivity;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.tcps.jyg.R;

/** 换乘: stops chosen through the stop search, plans from the server, their detail, collected plans. */
public class TransferTest extends AppTestCase {

	/** 换乘 tab of 实时公交. */
	private MainActivity openTransfer(ActivityController<MainActivity> main) {
		// The tab lives inside MainActivity itself, so the same activity is returned after
		// switching.
		tap(main.get().findViewById(R.id.bus_transfer_layout));
		return main.get();
	}

	/** Taps the start or end field, types the name into the stop search and picks the row of that name. */
	private void pickStop(MainActivity main, int field, String name) throws Exception {
		tap(main.findViewById(field));
		// Tapping either field opens the stop search, whose input filters the list below it.
		StopHistoryActivity search = follow(main);
		((EditText) search.findViewById(R.id.custom_auto_complete_tv)).setText(name);
		settle();
		ListView found = (ListView) search.findViewById(R.id.custom_auto_complete_listview);
		// Every row whose stop name equals the requested name is clicked. If none matches, nothing
		// is clicked and the finishing check below fails.
		for (int i = 0; i < found.getCount(); i++)
			if (name.equals(((StopHistoryEntity) found.getItemAtPosition(i)).getStopName()))
				found.performItemClick(null, i, i);
		settle();
		// A pick ends the search screen, and that is what shows the name was handed back.
		assertTrue(search.isFinishing());
	}

	private Intent search(MainActivity main) throws Exception {
		tap(main.findViewById(R.id.search_transit_ib_searchRide));
		settle();
		// Peeking leaves the intent in Robolectric's started queue. It is null when the checks
		// stopped the search with a toast, which the assertNull calls below rely on.
		return shadowOf(main).peekNextStartedActivity();
	}

	/** A plan answer without its list of plans shows none. */
	@Test
	public void planWithoutContentShowsNone() throws Exception {
		Intent i = new Intent(app, RidePlanActivity.class).putExtra("activity_title", "换乘方案")
				.putExtra("data", "{\"state\":\"N0001\",\"result\":{\"plan\":true}}");
		RidePlanActivity plans = Robolectric.buildActivity(RidePlanActivity.class, i).setup().get();
		assertEquals(0, ((ListView) plans.findViewById(R.id.ridePlan_lv)).getCount());
	}

	@Test
	public void directPlanFoundCollectedSharedAndReopened() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		MainActivity main = openTransfer(controller);
		pickStop(main, R.id.search_transit_bt_startStation, "火车西站");
		pickStop(main, R.id.search_transit_bt_endStation, "鼓楼");
		// 公告广播不清除已选的站点
		app.sendBroadcast(new Intent("NOTICE_READ"));
		settle();
		assertEquals("鼓楼", text(main, R.id.search_transit_bt_endStation));
		search(main);
		RidePlanActivity plans = follow(main);
		ListView rows = (ListView) plans.findViewById(R.id.ridePlan_lv);
		assertEquals(1, rows.getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("1路", text(row, R.id.ridePlan_item_tv_start));

		// Position 0 is the single direct plan found between the two stops.
		rows.performItemClick(null, 0, 0);
		RideDetailActivity detail = follow(plans);
		assertEquals("乘坐1路，经过5站，到达鼓楼", text(detail, R.id.ridedetail_tv2));
		// 收藏
		View star = detail.findViewById(R.id.activity_collect);
		tap(star);
		// Starring saves the plan and swaps the star's background to the stored drawable.
		assertEquals(R.drawable.stored, shadowOf(star.getBackground()).getCreatedFromResId());
		// 分享
		tap(detail.findViewById(R.id.activity_share));
		// Unlike peek, getNext takes the intent off the queue. The chooser carries the actual send
		// intent inside EXTRA_INTENT.
		Intent share = shadowOf(detail).getNextStartedActivity();
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is "start至end" followed by each leg and the closing "到达终点".
		assertEquals("火车西站至鼓楼\n乘坐1路，经过5站，到达鼓楼，到达终点", send.getStringExtra(Intent.EXTRA_TEXT));
		// 上车站的站牌
		tap(detail.findViewById(R.id.ridedetail_tv2));
		Intent board = shadowOf(detail).getNextStartedActivity();
		assertEquals(BusStopBoardActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(1, board.getExtras().get("lineNo"));
		assertEquals(1, board.getIntExtra("updown", 0));
		assertEquals("火车西站", board.getStringExtra("stopName"));

		// 收藏的方案列在换乘页，按起终点分组，点击重新打开详情
		controller.pause().resume();
		ExpandableListView collected = (ExpandableListView) main.findViewById(R.id.search_elv_Transit);
		ExpandableListAdapter adapter = collected.getExpandableListAdapter();
		assertEquals("火车西站 → 鼓楼", groupText(collected, 0));
		collected.expandGroup(0);
		// Once group 0 is expanded, flat position 0 is its header and position 1 is its first
		// plan.
		collected.performItemClick(null, 1, 0);
		RideDetailActivity again = follow(main);
		assertEquals("乘坐1路，经过5站，到达鼓楼", text(again, R.id.ridedetail_tv2));
		View star2 = again.findViewById(R.id.activity_collect);
		assertEquals(R.drawable.stored, shadowOf(star2.getBackground()).getCreatedFromResId());
		// 再点星号取消收藏
		tap(star2);
		// Tapping the star again unstars the plan, and the background returns to the unstored
		// drawable.
		assertEquals(R.drawable.unstored, shadowOf(star2.getBackground()).getCreatedFromResId());
		controller.pause().resume();
		// After the next reload the plan is gone, so no group is left.
		assertEquals(0, adapter.getGroupCount());
	}

	/** The stop search hands its pick back to the tab this way (StopHistoryActivity in transfer mode). */
	private void chosen(String extra, String name) {
		// The extra's key chooses the field: startStopName fills the start, endStopName fills the
		// end.
		app.sendBroadcast(new Intent("TRANSFER_STOPNAME").putExtra(extra, name));
		settle();
	}

	@Test
	public void oneChangePlanLegsAndNoPlan() throws Exception {
		MainActivity main = openTransfer(openMain());
		chosen("startStopName", "火车西站");
		chosen("endStopName", "北站");
		search(main);
		RidePlanActivity plans = follow(main);
		ListView rows = (ListView) plans.findViewById(R.id.ridePlan_lv);
		View row = rows.getAdapter().getView(0, null, rows);
		// In a one-change plan, the row's end text names the second line.
		assertEquals("2路", text(row, R.id.ridePlan_item_tv_end));
		rows.performItemClick(null, 0, 0);
		RideDetailActivity detail = follow(plans);
		assertEquals("乘坐1路，经过4站，到达中山路口", text(detail, R.id.ridedetail_tv2));
		assertEquals("乘坐2路，经过5站，到达北站", text(detail, R.id.ridedetail_tv3));
		// 第二段在换乘站上车
		tap(detail.findViewById(R.id.ridedetail_tv3));
		Intent board = shadowOf(detail).getNextStartedActivity();
		assertEquals(2, board.getExtras().get("lineNo"));
		assertEquals(2, board.getIntExtra("updown", 0));
		assertEquals("中山路口", board.getStringExtra("stopName"));

		chosen("startStopName", "西山公园");
		chosen("endStopName", "江滨西");
		// A search the server answers with no plans starts nothing and only toasts.
		assertNull(search(main));
		assertEquals("没有换乘方案", lastToast());
	}

	@Test
	public void startAndEndChecksSwapAndClear() throws Exception {
		MainActivity main = openTransfer(openMain());
		View startClear = main.findViewById(R.id.search_transit_im_startStop_clear);
		View endClear = main.findViewById(R.id.search_transit_im_endStop_clear);
		// The checks run in this order: both stops empty, start only, end only, then start equal
		// to end. Each failure toasts and starts no plan list.
		assertNull(search(main));
		assertEquals("请输入起点站和终点站名称", lastToast());
		chosen("startStopName", "鼓楼");
		search(main);
		assertEquals("请输入终点站名称", lastToast());
		chosen("endStopName", "鼓楼");
		search(main);
		assertEquals("您已经在这里了", lastToast());
		chosen("endStopName", "北站");
		// 清空起点：只剩终点的 X，对调时跟着文字走
		tap(startClear);
		assertEquals("", text(main, R.id.search_transit_bt_startStation));
		assertEquals(View.GONE, startClear.getVisibility());
		assertNull(search(main));
		assertEquals("请输入起点站名称", lastToast());
		// The swap exchanges the two texts, and each clear button follows its text, so only the
		// start's is shown afterwards.
		tap(main.findViewById(R.id.search_transit_ib_changeSE));
		assertEquals("北站", text(main, R.id.search_transit_bt_startStation));
		assertEquals("", text(main, R.id.search_transit_bt_endStation));
		assertEquals(View.VISIBLE, startClear.getVisibility());
		assertEquals(View.GONE, endClear.getVisibility());
	}

	/** A plan as RideDetailActivity stores it: a direct line (transit null) or line no, then 2路 from transit. */
	private static TransitCollectEntity plan(String start, String end, int no, String transit) {
		TransitCollectEntity t = new TransitCollectEntity();
		// The city is read now, so a caller that wants another city must switch the preference
		// before calling.
		t.setCityNo(AppUtil.getPreCityNo());
		t.setStartStop(start);
		t.setEndStop(end);
		// A direct plan has the flag true. Its second leg holds the string "null" and -1 for line
		// and direction, for example plan("火车西站", "鼓楼", 5, null).
		t.setPlan(transit == null);
		t.setStartLineNo(no);
		t.setStartLineName(no + "路");
		t.setStartUpDown(1);
		t.setTransitStop(transit == null ? "null" : transit);
		t.setEndLineNo(transit == null ? -1 : 2);
		t.setEndLineName(transit == null ? "null" : "2路");
		t.setEndUpDown(transit == null ? -1 : 2);
		return t;
	}

	/** Collected plans: one group per start and end pair, each with its plans; other cities' plans left out. */
	@Test
	public void collectedPlansGroupedByStartAndEnd() throws Exception {
		ActivityController<MainActivity> controller = openMain();
		MainActivity main = openTransfer(controller);
		TransferCollectDao dao = new TransferCollectDao();
		dao.saveTransitCollect(plan("火车西站", "鼓楼", 1, null));
		dao.saveTransitCollect(plan("火车西站", "北站", 1, "中山路口"));
		dao.saveTransitCollect(plan("火车西站", "鼓楼", 5, null));
		dao.saveTransitCollect(plan("鼓楼", "北站", 1, "中山路口"));
		// This is the same plan as the first save, and the expected 火车西站 → 鼓楼 group still lists 1路
		// only once.
		dao.saveTransitCollect(plan("火车西站", "鼓楼", 1, null));
		// Switching CITYNO before plan() saves the 3路 plan under city 415. The 3路 plan is then
		// absent from the list after switching back to 571.
		PreferencesUtils.putInt(app, "CITYNO", 415);
		dao.saveTransitCollect(plan("火车西站", "鼓楼", 3, null));
		PreferencesUtils.putInt(app, "CITYNO", 571);
		// Pause and resume reload the tab from the saved plans.
		controller.pause().resume();

		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.search_elv_Transit);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> children = new ArrayList<String>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View v = adapter.getChildView(g, c, false, null, list);
				children.add(text(v, R.id.transit_collect_child_text));
			}
			// Children and groups are sorted, so the assertion does not depend on the order the
			// adapter returns.
			Collections.sort(children);
			groups.add(groupText(list, g) + ": " + children);
		}
		Collections.sort(groups);
		// The result is three groups: a one-change plan reads "line → 换乘 stop → 2路" and a direct
		// plan reads just its line name.
		assertEquals(Arrays.asList("火车西站 → 北站: [1路 → 换乘 中山路口 → 2路]", "火车西站 → 鼓楼: [1路, 5路]",
				"鼓楼 → 北站: [1路 → 换乘 中山路口 → 2路]"), groups);
	}

	static String groupText(ExpandableListView list, int group) {
		// The header view is built fresh from the adapter, so a collapsed group's text can be read
		// too.
		View v = list.getExpandableListAdapter().getGroupView(group, false, null, list);
		return text(v, R.id.transit_collect_group_text);
	}
}
