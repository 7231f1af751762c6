/*
 * Drives a line's board against the server. It checks header texts, the stop list, bus positions
 * and the refresh period, then stop selection, collect, share, the timetable, map and error
 * screens, the direction change and switching lines at a stop. Further tests open a board at a
 * stop, with the server unreachable, on a dense screen and in a city without timetables.
 * Activities are opened through open so that closeScreens can destroy them. Helpers read the
 * board's two layers, bus views in child 0 and stop views in child 1, and waits fail after about
 * 20 s.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.callback.CityCallBack;
import cn.com.calrenia.categories.BoardView;
import cn.com.calrenia.common.BitmapCommon;
import cn.com.calrenia.database.LineCollectDao;
import cn.com.calrenia.handler.CityHandler;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.BugActivity;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.BusTableActivity;
import cn.com.calrenia.view.RealMapActivity;
import cn.tcps.jyg.R;

/** A line's board. */
public class BoardTest extends AppTestCase {
	/** Activities a test opened; destroyed after it so their refresh timers stop. */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * Running after every test, this pauses, stops and destroys each opened activity and then
	 * empties the static list, so the next test starts with none.
	 */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
		opened.clear();
	}

	/** Makes a city current as the app does when it starts: the cities come from the server, then the stored choice. */
	static void useCity(int cityNo) {
		// CITYNO is written first; the plain Activity only gives CityHandler and CityCallBack a
		// host, and settle waits until the app's thread pool is idle.
		PreferencesUtils.putInt(AppUtil.CONTEXT, "CITYNO", cityNo);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new CityHandler().getCityInfo(host, new CityCallBack(host));
		settle();
	}

	/** Opens a line's board with the extras LineHistoryActivity puts (and StopModelActivity's stopName). */
	static BusStopBoardActivity openBoard(String lineName, int lineNo, String stopName) throws Exception {
		return openBoard(lineName, lineNo, stopName, new Bundle());
	}

	static BusStopBoardActivity openBoard(String lineName, int lineNo, String stopName, Bundle b) throws Exception {
		b.putString("activity_title", lineName);
		b.putBoolean("activity_collect", true);
		b.putBoolean("activity_share", true);
		b.putBoolean("activity_table", true);
		// lineNo goes in as a Serializable Integer, not an int extra.
		b.putSerializable("lineNo", lineNo);
		if (stopName != null)
			b.putString("stopName", stopName);
		return open(new Intent(AppUtil.CONTEXT, BusStopBoardActivity.class).putExtras(b));
	}

	/** Opens the activity the intent names, closed after the test. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must name an activity
		// explicitly; setup takes it through create, start and resume before settle waits for its
		// background work.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		settle();
		return c.get();
	}

	/** Opens the activity the given one started last (as AppTestCase.follow), closed after the test. */
	static <T extends Activity> T openNext(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity());
	}

	static ViewGroup board(Activity a) {
		return (ViewGroup) a.findViewById(R.id.ct);
	}

	/** The stop views of the board, in the order drawn. */
	static View stop(Activity a, int index) {
		// Each stop view is the first child of its slot in the board's second layer, indexed from
		// 0 in drawing order.
		ViewGroup stops = (ViewGroup) board(a).getChildAt(1);
		return ((ViewGroup) stops.getChildAt(index)).getChildAt(0);
	}

	static ViewGroup buses(Activity a) {
		return (ViewGroup) board(a).getChildAt(0);
	}

	static View button(Activity a, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	/** Waits for the board's timer to show buses (its first round comes a second after the board is built). */
	static void waitForBuses(final Activity a, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly count bus views must be present; more or fewer keeps waiting until the
				// timeout.
				return buses(a).getChildCount() == count;
			}
		});
	}

	/** Waits until the board draws its buses anew. */
	static void nextRound(final Activity a) throws Exception {
		// The first bus view drawn now is the reference: a round counts as new once a different
		// view stands in that place, and with no buses yet any bus will do.
		final View drawn = buses(a).getChildAt(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return buses(a).getChildCount() > 0 && buses(a).getChildAt(0) != drawn;
			}
		});
	}

	/** Waits for the nearest-bus line (a round of buses sent before the stop was known may come first). */
	static void waitForTip(final Activity a, final String tip) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.stopBoard_tv_busInfo).equals(tip);
			}
		});
	}

	/** Each bus view as "x icon", left to right. */
	static List<String> busSpots(Activity a) {
		List<String> spots = new ArrayList<String>();
		for (int i = 0; i < buses(a).getChildCount(); i++) {
			ViewGroup bus = (ViewGroup) buses(a).getChildAt(i);
			// Each entry is "leftMargin resId"; sorting on the number gives left-to-right order
			// whatever the child order.
			spots.add(((RelativeLayout.LayoutParams) bus.getLayoutParams()).leftMargin + " "
					+ shadowOf(bus.getChildAt(0).getBackground()).getCreatedFromResId());
		}
		Collections.sort(spots, new Comparator<String>() {
			public int compare(String x, String y) {
				return Integer.parseInt(x.split(" ")[0]) - Integer.parseInt(y.split(" ")[0]);
			}
		});
		return spots;
	}

	static List<String> stopNames() {
		List<String> names = new ArrayList<String>();
		for (StopEntity s : AppUtil.busStopData)
			names.add(s.getName());
		return names;
	}

	@Test
	public void lineBoard() throws Exception {
		useCity(571);
		final BusStopBoardActivity a = openBoard("1路", 1, null);
		assertEquals("1路", text(a, R.id.activity_title));
		assertEquals("火车西站", text(a, R.id.firstBusStop));
		assertEquals("城东客运站", text(a, R.id.lastBusStop));
		assertEquals("06:00-22:00", text(a, R.id.time));
		assertEquals("2.8", text(a, R.id.distance));
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_table).getVisibility());
		// The stop layer holds one slot per stop, eight for this line.
		assertEquals(8, ((ViewGroup) board(a).getChildAt(1)).getChildCount());
		assertEquals("[火车西站, 解放路西, 文化宫, 市民广场, 中山路口, 鼓楼, 解放路东, 城东客运站]", stopNames().toString());

		// 车辆按所在站（curBusStop 对站点 no）落位：解放路西进站的在站牌正中，中山路口开出的在两站之间
		waitForBuses(a, 2);
		// Subtracting half the bus bitmap's width centres each icon: at x 225, halfway across the
		// second stop's slot, and at x 750, where 鼓楼's slot begins, with the 150-per-stop spacing
		// the dense-screen test also uses.
		int half = BitmapCommon.getinstance().getWidth() / 2;
		assertEquals(Arrays.asList((225 - half) + " " + R.drawable.daozhan, (750 - half) + " " + R.drawable.tuzhong),
				busSpots(a));
		// 按设置的周期（默认10秒）重新向服务器取车辆：量两轮之间的时间
		nextRound(a);
		// Timing starts at a fresh round, so the measured span is one full period; the 8.5 to 12.5
		// s window leaves room for the polling pauses of waitUntil.
		long round = System.currentTimeMillis();
		nextRound(a);
		round = System.currentTimeMillis() - round;
		assertTrue("refreshed after " + round, round > 8500 && round < 12500);

		// 点选鼓楼：最近车辆与同站线路
		tap(stop(a, 5));
		settle();
		String tip = text(a, R.id.stopBoard_tv_busInfo);
		// Only the ends of the tip are fixed; the distance in metres between them is not.
		assertTrue(tip, tip.startsWith("最近一辆车即将到站,大约") && tip.endsWith("米"));
		ViewGroup others = (ViewGroup) a.findViewById(R.id.other_line_info);
		assertEquals("5路", ((TextView) others.getChildAt(0)).getText().toString());

		// 收藏
		tap(a.findViewById(R.id.activity_collect));
		assertEquals(1, new LineCollectDao().getLineCollectByNo(1, 1).size());
		assertEquals(R.drawable.stored,
				shadowOf(a.findViewById(R.id.activity_collect).getBackground()).getCreatedFromResId());

		// 分享
		tap(a.findViewById(R.id.activity_share));
		// Each getNextStartedActivity takes the intent off the queue, so every later check sees
		// only what the next tap started.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must repeat the same tip the board was showing.
		assertTrue(shared, shared.contains("开往[城东客运站]方向") && shared.contains("距离[鼓楼]站 " + tip));

		// 时刻表、地图、纠错
		tap(a.findViewById(R.id.activity_table));
		assertEquals(BusTableActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(button(a, R.string.board_map));
		assertEquals(RealMapActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(button(a, R.string.board_error));
		assertEquals(BugActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 换向
		tap(button(a, R.string.board_change));
		settle();
		assertEquals("城东客运站", text(a, R.id.firstBusStop));
		assertEquals("火车西站", text(a, R.id.lastBusStop));
		assertEquals("06:10-22:10", text(a, R.id.time));

		// 同站线路切换
		View fiveLine = ((ViewGroup) a.findViewById(R.id.other_line_info)).getChildAt(0);
		tap(fiveLine);
		settle();
		assertEquals("5路", text(a, R.id.activity_title));
		assertEquals("人民医院", text(a, R.id.firstBusStop));
		assertEquals("江滨东", text(a, R.id.lastBusStop));

		// 再次打开1路（线路与站点都已存储）：表头照样显示
		View again = openBoard("1路", 1, null).getWindow().getDecorView();
		// text with several ids joins the four header texts with spaces, so they are checked in
		// one assertion.
		assertEquals("火车西站 城东客运站 06:00-22:00 2.8", text(again, R.id.firstBusStop, R.id.lastBusStop, R.id.time, R.id.distance));
	}

	@Test
	public void openedAtAStop() throws Exception {
		useCity(571);
		// StopModelActivity 的附加项：1路下行，当前站鼓楼
		Bundle extras = new Bundle();
		// updown 2 opens the line in the direction that starts at 城东客运站, as the next assertion
		// shows.
		extras.putInt("updown", 2);
		final BusStopBoardActivity a = openBoard("1路", 1, "鼓楼", extras);
		assertEquals("城东客运站", text(a, R.id.firstBusStop));
		waitForTip(a, "最近一辆车还差1站,大约3分钟");
		// 换到同站的5路（单行线）：按5路自己的方向显示
		tap(((ViewGroup) a.findViewById(R.id.other_line_info)).getChildAt(0));
		settle();
		assertEquals("5路", text(a, R.id.activity_title));
		assertEquals("人民医院", text(a, R.id.firstBusStop));
		assertEquals("江滨东", text(a, R.id.lastBusStop));
		waitForTip(a, "车辆进站");
		tap(button(a, R.string.board_change));
		// On a one-way line the change only shows a toast, and the ends stay as they were.
		assertEquals("该条线路为单行线", lastToast());
		assertEquals("人民医院", text(a, R.id.firstBusStop));
	}

	/** The line can't be had yet: share and the timetable wait for the stops. */
	@Test
	public void boardBeforeItsStops() throws Exception {
		useCity(571);
		// With the cached stops cleared and the server unreachable, the board has no stops to
		// share or time.
		AppUtil.busStopData.clear();
		// serverGone returns the previous address so the finally block can restore it for later
		// tests.
		String server = serverGone();
		try {
			BusStopBoardActivity a = openBoard("1路", 1, null);
			tap(a.findViewById(R.id.activity_share));
			tap(a.findViewById(R.id.activity_table));
			// A single null check covers both taps: had either started an activity, it would be
			// next in the queue.
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			AppUtil.BASEURL = server;
		}
	}

	/** On a dense screen the board scrolls in pixels too: 鼓楼, the sixth stop, a screen's width from the left. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void scrolledToTheStopOnADenseScreen() throws Exception {
		useCity(571);
		BusStopBoardActivity a = openBoard("1路", 1, "鼓楼");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 布局完成后再滚动
		((BoardView) board(a)).scrollToBusStop();
		int width = a.getResources().getDisplayMetrics().widthPixels;
		// 鼓楼 is index 5, so its slot starts at 150 × 5 = 750, and the board scrolls that far less
		// one screen width; a 640-pixel-wide screen, for example, expects 110.
		assertEquals(150 * 5 - width, ((View) board(a).getParent()).getScrollX());
	}

	@Test
	public void cityWithoutTimetables() throws Exception {
		// 测试市不提供时刻表；测试起点的车已开出
		useCity(999);
		BusStopBoardActivity a = openBoard("测试1路", 1, "测试起点");
		assertEquals(View.GONE, a.findViewById(R.id.activity_table).getVisibility());
		waitForTip(a, "该站点前暂无车辆");
	}
}
