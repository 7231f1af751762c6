/*
 * Covers the city chooser: the list loaded from the fake server, the highlight on the current
 * city, and the carrier check that decides whether a pick is accepted. An accepted pick is stored
 * as CITYNO and shown in the main title. network sets the Robolectric connectivity and telephony
 * shadows, so a test can change the phone's data connection and SIM between picks. pick clicks a
 * row by city number and returns the toast that followed, which is how refusals are seen. The last
 * test calls SimUtil directly, with the APN table served by a content provider registered in the
 * test.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.categories.RTPullListView;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.SimUtil;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.more.CityActivity;
import cn.tcps.jyg.R;

/** Choosing the city. */
public class CityTest extends AppTestCase {
	/**
	 * The toast shown when the current network's carrier may not use the picked city.
	 */
	static final String REFUSED = "所选城市运营商不支持,请重新选择";

	/** The phone's data connection (type, APN name; null for none) and its SIM's subscriber id. */
	static void network(Application app, int type, String apn, String imsi) {
		// A null apn leaves info null, which the connectivity shadow reports as no active network;
		// carrierRules uses this for the 网络不可用 case.
		NetworkInfo info = null;
		if (apn != null) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			shadowOf(info).setExtraInfo(apn);
		}
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		// Reading the subscriber id needs READ_PHONE_STATE, so the permission is granted together
		// with the id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	/**
	 * Index of the row whose CityEntity has that city number; throws rather than return a position
	 * outside the list.
	 */
	static int row(ListView list, int cityNo) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((CityEntity) list.getAdapter().getItem(i)).getNo() == cityNo)
				return i;
		throw new AssertionError("no row for city " + cityNo);
	}

	/** Taps the city's row; returns the toast it brings, null for none. */
	static String pick(ListView list, int cityNo) {
		int i = row(list, cityNo);
		// Earlier toasts are cleared so that a pick that shows no toast returns null rather than
		// an old message.
		ShadowToast.reset();
		// The click gets a freshly built row view, with position and id both set to the index;
		// settle lets the click's work finish before the toast is read.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
		return lastToast();
	}

	static String rowText(ListView list, int i) {
		return text(list.getAdapter().getView(i, null, list), R.id.CityTitle);
	}

	@Test
	public void chooseCity() throws Exception {
		network(app, ConnectivityManager.TYPE_MOBILE, "3gnet", "460011234567890");// 联通
		MainActivity main = openMain().get();
		click(main.findViewById(R.id.app_title));
		CityActivity cities = follow(main);
		ListView list = (ListView) cities.findViewById(R.id.city_list);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("测试市(测试)", rowText(list, 0));
		assertEquals("临江市", rowText(list, 1));
		assertEquals("青山市", rowText(list, 2));
		// Row 1, the current city, has a gray background, while row 0 has no background at all.
		View current = list.getAdapter().getView(1, null, list);
		assertEquals(Color.GRAY, ((ColorDrawable) current.getBackground()).getColor());
		assertNull(list.getAdapter().getView(0, null, list).getBackground());

		// 青山市只支持中国移动
		assertEquals(REFUSED, pick(list, 415));
		// A refused pick leaves the chooser open.
		assertFalse(cities.isFinishing());

		// The stored notices are cleared first so the count below holds only the notices fetched
		// for the new city.
		new NoticeDao().deleteAllNotice(new NoticeDao().getAllNotice());
		pick(list, 999);
		// An accepted city closes the chooser, is stored under CITYNO and becomes the main title.
		assertTrue(cities.isFinishing());
		assertEquals(999, PreferencesUtils.getInt(app, "CITYNO"));
		assertEquals("测试市", text(main, R.id.app_title));
		// 新城市的公告：全部城市的两条
		assertEquals(2, new NoticeDao().getAllNotice().size());
		// 联通网络支持测试市：主界面不再要求切换
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** No server at first: a toast, no city stored, an empty list; once it answers, pulling the list down loads it. */
	@Test
	public void serverUnreachableThenPullDown() throws Exception {
		// serverGone points AppUtil.BASEURL at an address that does not answer and returns the
		// working one, which is put back below.
		String url = serverGone();
		MainActivity main = openMain().get();
		assertEquals("无法连接服务器", lastToast());
		assertTrue(new CityDao().getCityList().isEmpty());
		assertEquals("", text(main, R.id.app_title));
		click(main.findViewById(R.id.app_title));
		CityActivity cities = follow(main);
		RTPullListView list = (RTPullListView) cities.findViewById(R.id.city_list);
		assertEquals(0, list.getAdapter().getCount());

		AppUtil.BASEURL = url;
		long t = SystemClock.uptimeMillis();
		// A pull-down gesture: press at y 5, drag to 60 and then 140, release at 140, one event
		// every 50 ms; the list answers this 135 pixel pull with a reload.
		float[] ys = { 5, 60, 140, 140 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		settle();
		assertEquals(3, list.getAdapter().getCount());
		// The reload also fills the title, which was empty while no city was stored.
		assertEquals("临江市", text(main, R.id.app_title));
	}

	/** Which picks the network allows: the city's carrier mask, 青山市's China Mobile SIM, no network. */
	@Test
	public void carrierRules() throws Exception {
		Intent intent = new Intent(app, CityActivity.class).putExtra("activity_title", "切换城市");
		// The chooser is started directly, with the title extra it expects, and settle waits for
		// its list to load.
		CityActivity cities = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
		settle();
		ListView list = (ListView) cities.findViewById(R.id.city_list);

		network(app, ConnectivityManager.TYPE_MOBILE, "ctnet", "460031234567890");// 电信
		assertEquals(REFUSED, pick(list, 999));
		// A refused pick leaves CITYNO at 571, the value it held before any pick.
		assertEquals(571, PreferencesUtils.getInt(app, "CITYNO"));
		network(app, ConnectivityManager.TYPE_MOBILE, "cmnet", "460001234567890");// 移动
		assertNull(pick(list, 415));
		assertEquals(415, PreferencesUtils.getInt(app, "CITYNO"));
		// On Wi-Fi with an empty APN name only the subscriber id is left to judge by; this SIM is
		// refused 415 and accepted for 999.
		network(app, ConnectivityManager.TYPE_WIFI, "", "460011234567890");// 联通卡，无线网
		assertEquals(REFUSED, pick(list, 415));
		assertNull(pick(list, 999));
		assertEquals(999, PreferencesUtils.getInt(app, "CITYNO"));
		// With no active network the pick fails with 网络不可用, and CITYNO keeps 999.
		network(app, 0, null, "460001234567890");
		assertEquals("网络不可用", pick(list, 571));
		assertEquals(999, PreferencesUtils.getInt(app, "CITYNO"));
	}

	/** The carrier from the APN name in any case, from the APN table past rows without a name, from the SIM. */
	@Test
	public void carrierOfTheNetwork() {
		// The APN name sets the network type even in upper case, while getProvidersName is
		// expected to report a carrier that differs from it, so the two use different sources.
		network(app, ConnectivityManager.TYPE_MOBILE, "3GWAP", "460051234567890");
		assertEquals(SimUtil.TYPE_CU, SimUtil.checkNetworkType(app));
		assertEquals("中国电信", SimUtil.getProvidersName(app));

		// A nameless row comes before the matching one, which checks that the lookup skips rows
		// without an apn.
		final MatrixCursor apns = new MatrixCursor(new String[] { "mcc", "mnc", "apn" });
		apns.addRow(new Object[] { "460", "00", null });
		apns.addRow(new Object[] { "460", "01", "myapn" });
		// Registered under the telephony authority, the provider answers every query to that
		// authority with the same cursor, whatever the arguments.
		ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				return apns;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		// myapn is not one of the known APN names, so the type must come from the table row that
		// has that apn.
		network(app, ConnectivityManager.TYPE_MOBILE, "myapn", "460011234567890");
		assertEquals(SimUtil.TYPE_CU, SimUtil.checkNetworkType(app));
	}
}
