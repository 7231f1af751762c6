/*
 * Checks the live map that a line's board opens. It covers stop markers with start, middle and end
 * icons; the route polyline fetched and stored; bus markers redrawn by a timer; and the stop name
 * window on a marker tap. It also checks that the route is read locally when the server is gone
 * and that no buses are drawn after the map is destroyed. The static helpers read markers by title
 * and the first polyline from the map view's BaiduMap.
 */
package cn.com.calrenia;

import static cn.com.calrenia.BoardTest.button;
import static cn.com.calrenia.BoardTest.openBoard;
import static cn.com.calrenia.BoardTest.openNext;
import static cn.com.calrenia.BoardTest.useCity;
import static cn.com.calrenia.BoardTest.waitForBuses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.GisLineDao;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.RealMapActivity;
import cn.tcps.jyg.R;

/** The live map of a line. */
public class LiveMapTest extends AppTestCase {
	@After
	public void closeScreens() {
		// Delegates to BoardTest's cleanup, because this test opens its screens through
		// BoardTest's helpers.
		new BoardTest().closeScreens();
	}

	static BaiduMap map(RealMapActivity a) {
		return ((MapView) a.findViewById(R.id.map)).getMap();
	}

	/**
	 * Filters the map's markers by exact title and keeps the map's order, which the icon checks
	 * rely on for the first, middle and last stop.
	 */
	static List<Marker> markers(RealMapActivity a, String title) {
		List<Marker> list = new ArrayList<Marker>();
		for (Marker m : map(a).getMarkers())
			if (title.equals(m.getTitle()))
				list.add(m);
		return list;
	}

	/**
	 * Returns the first Polyline among the overlays, or null when none is drawn; the route is
	 * taken to be the only polyline.
	 */
	static Polyline line(RealMapActivity a) {
		for (Overlay o : map(a).getOverlays())
			if (o instanceof Polyline)
				return (Polyline) o;
		return null;
	}

	@Test
	public void liveMap() throws Exception {
		useCity(571);
		BusStopBoardActivity board = openBoard("1路", 1, null);
		waitForBuses(board, 2);
		tap(button(board, R.string.board_map));
		// Peeked, not consumed, so openNext can still start this intent, and it is reused below to
		// reopen the map.
		Intent opening = shadowOf(board).peekNextStartedActivity();
		final RealMapActivity a = openNext(board);

		// 站点：起点、途经、终点图标
		List<Marker> stops = markers(a, "busstop");
		// 1路 has eight stops: index 0 uses the start icon, 7 the end icon, and a middle one such
		// as 3 the ordinary stop icon.
		assertEquals(8, stops.size());
		assertEquals(R.drawable.start_icon, stops.get(0).getIcon().getResourceId());
		assertEquals(R.drawable.station_rmap, stops.get(3).getIcon().getResourceId());
		assertEquals(R.drawable.end_pic, stops.get(7).getIcon().getResourceId());
		assertEquals(30.26995, stops.get(5).getPosition().latitude, 1e-9);
		// 线路走向：服务器取来并存下
		assertEquals(15, line(a).getPoints().size());
		assertEquals(15, new GisLineDao().getGisLine(1, 1).size());
		// 车辆，随定时器刷新
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return markers(a, "bus").size() == 2;
			}
		});
		final Marker bus = markers(a, "bus").get(0);
		assertEquals(R.drawable.bus123, bus.getIcon().getResourceId());
		// The old marker must be removed and two markers present again, so the refresh replaces
		// bus markers rather than adding to them.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bus.isRemoved() && markers(a, "bus").size() == 2;
			}
		});

		// 点站点：显示站名
		assertTrue(map(a).performMarkerClick(stops.get(5)));
		InfoWindow info = map(a).getInfoWindow();
		assertEquals("鼓楼", ((TextView) info.getView()).getText().toString());
		// assertSame: the info window is anchored to the very position object of the tapped
		// marker.
		assertSame(stops.get(5).getPosition(), info.getPosition());

		// 再次打开：线路走向取自本地
		String server = serverGone();
		try {
			RealMapActivity again = BoardTest.open(opening);
			assertEquals(15, line(again).getPoints().size());
		} finally {
			AppUtil.BASEURL = server;
		}

		// 关闭地图时已排队的刷新不再画车
		ActivityController<RealMapActivity> closed = Robolectric.buildActivity(RealMapActivity.class, opening).create();
		pause(500);
		closed.destroy();
		settle();
		assertTrue(markers(closed.get(), "bus").isEmpty());
	}
}
