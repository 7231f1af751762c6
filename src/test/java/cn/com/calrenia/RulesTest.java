package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.calrenia.callback.CityCallBack;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.LoadingDialog;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.network.WebService;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.MathFunction;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.SetAllCityData;
import cn.com.calrenia.view.MainActivity;
import cn.tcps.jyg.R;

/** The rules the start, the city choice and the 更多 tab rest on, and the shared geometry and loading dialog. */
public class RulesTest extends AppTestCase {

	/** The server's reply states, a gzipped array, a bare number, a broken reply, an error id from WebService. */
	@Test
	public void dataParse() throws Exception {
		JSONArray cities = (JSONArray) DataParse.parse(WebService.getCityInfo());
		assertEquals(3, cities.length());
		assertEquals("临江市", cities.getJSONObject(0).getString("cityName"));
		assertEquals(4, DataParse.parse(WebService.getNoticeCount(571, "")));
		assertNull(DataParse.parse(WebService.getLineInfByLikeName(571, "无此线路")));
		// None of the valid replies shows a toast.
		assertEquals(0, ShadowToast.shownToastCount());

		// An error state gives null and the error_server toast.
		assertNull(DataParse.parse("{\"state\":\"E0001\"}"));
		assertEquals(app.getString(R.string.error_server), lastToast());
		assertNull(DataParse.parse("<html>"));
		assertEquals(app.getString(R.string.error_json), lastToast());
		// An Integer is taken as a string id from WebService and shown as the toast.
		assertNull(DataParse.parse(Integer.valueOf(R.string.error_server)));
		assertEquals(app.getString(R.string.error_server), lastToast());
		// With false no toast is shown, so the count stays at the 3 from the calls above.
		assertNull(DataParse.parse("{\"state\":\"E0001\"}", false));
		assertEquals(3, ShadowToast.shownToastCount());
	}

	static CityEntity city(int no, String name, int mobile, int isTest) {
		CityEntity c = new CityEntity();
		c.no = no;
		c.cityName = name;
		c.mobile = mobile;
		c.isTest = isTest;
		return c;
	}

	/** Test cities first, each group in Chinese order; the current city falls back to the first all-carrier one. */
	@Test
	public void cityOrderAndCurrentCity() throws Exception {
		List<CityEntity> list = new ArrayList<CityEntity>();
		list.add(city(1, "上海市", 7, 0));
		list.add(city(2, "北京市", 1, 0));
		list.add(city(3, "乙测试", 7, 1));
		list.add(city(4, "杭州市", 7, 0));
		list.add(city(5, "甲测试", 1, 1));
		StringBuilder names = new StringBuilder();
		for (CityEntity c : SetAllCityData.setData(list))
			names.append(c.cityName).append(' ');
		assertEquals("甲测试 乙测试 北京市 杭州市 上海市 ", names.toString());
		// 同名的两个城市各列一次；与普通城市同名的测试城市在测试组
		list.add(city(6, "杭州市", 7, 0));
		list.add(city(7, "上海市", 7, 1));
		StringBuilder nos = new StringBuilder();
		for (CityEntity c : SetAllCityData.setData(list))
			nos.append(c.no).append(' ');
		// City 7 上海市 is a test city, so it sorts among 甲 and 乙 ahead of the ordinary 上海市 1; the
		// two 杭州市 keep their input order, 4 then 6.
		assertEquals("5 7 3 2 4 6 1 ", nos.toString());

		new CityCallBack(app).call(WebService.getCityInfo());
		// No city was chosen before, so the current city is the fallback, 571.
		assertEquals(571, CityCommon.currentCity.getNo().intValue());
		assertEquals(415, CityCommon.setCurrentCity(415).getNo().intValue());
		assertEquals(415, PreferencesUtils.getInt(app, "CITYNO"));
		// An unknown number falls back to 571 and overwrites the stored CITYNO.
		assertEquals(571, CityCommon.setCurrentCity(12345).getNo().intValue());
		assertEquals(571, PreferencesUtils.getInt(app, "CITYNO"));
		new CityDao().clean();
		// With no cities stored the call returns null and leaves CITYNO as it was.
		assertNull(CityCommon.setCurrentCity(415));
		assertEquals(571, PreferencesUtils.getInt(app, "CITYNO"));
	}

	/** A tap within 0.8 s of the last one is ignored; a second look at the same instant is not a second tap. */
	@Test
	public void doubleTap() throws Exception {
		MainActivity main = openMain().get();
		TextView title = (TextView) main.findViewById(R.id.app_title);
		click(main.findViewById(R.id.more_layout));
		assertEquals("更多", title.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// 500 ms after the last accepted tap: ignored.
		click(main.findViewById(R.id.bus_layout));
		assertEquals("更多", title.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// 900 ms after the accepted tap but only 400 ms after the ignored one: accepted, so an
		// ignored tap does not restart the 0.8 s window.
		click(main.findViewById(R.id.bus_layout));
		assertEquals("临江市", title.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(DoubleClickUtil.isFastDoubleClick());
		// A second call at the same instant must not count as a second tap.
		assertFalse(DoubleClickUtil.isFastDoubleClick());
	}

	/** Distances and angles the stop lists and the map rest on: equal points, the south, vertical lines. */
	@Test
	public void geometry() {
		// Equal points give exactly 0, not NaN.
		assertEquals(0, MathFunction.calculateDis(120.1, 30.06, 120.1, 30.06), 0);
		assertEquals(-33.9, MathFunction.yToLat(MathFunction.latToY(-33.9)), 1e-9);
		// The line through (1,0) and (1,5) is vertical; the point (4,2) lies 3 from it.
		assertEquals(3, MathFunction.calculateVetical(1, 0, 1, 5, 4, 2), 1e-9);
		assertEquals(45, MathFunction.calcStraightAngle(0, 0, 0, 1, 1, 2), 1e-9);
		assertEquals(90, MathFunction.calcStraightAngle(0, 0, 1, 0, 1, 1), 1e-9);
	}

	/** A second loading dialog before close: close leaves none showing. */
	@Test
	public void loadingDialogShownTwice() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog.show(a);
		Dialog first = ShadowDialog.getLatestDialog();
		// A second show before any close; one close must hide both dialogs.
		LoadingDialog.show(a);
		LoadingDialog.close();
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
