/*
 * Holds process-wide static state and small helpers backed by shared preferences.
 * BusApplication.onCreate must run before any helper is called, because each helper reads
 * preferences through CONTEXT. The static lists are shared caches that other classes fill and
 * read.
 */
package cn.com.calrenia.application;

import android.content.Context;
import android.content.res.Resources;

import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.model.BusEntity;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 全局变量与常用设置，CONTEXT、RESOURCE、BASEURL 由 BusApplication.onCreate 设置。
 */
public class AppUtil {

	/**
	 * Application context, so holding it statically does not keep an activity alive.
	 */
	public static Context CONTEXT;
	public static Resources RESOURCE;
	// DataParse 失败时的返回值
	public static Object NULL = null;
	// 服务器地址，取自 R.string.server_url
	public static String BASEURL;

	// DAO 填充，适配器、BoardView、RealMapActivity 读取
	public static List<StopEntity> busStopData = new ArrayList<StopEntity>();
	/**
	 * Vector, unlike the other lists here, synchronizes each call.
	 */
	public static Vector<BusEntity> busData = new Vector<BusEntity>();
	public static List<StopHistoryEntity> busStopHistoryList = new ArrayList<StopHistoryEntity>();
	public static List<LineCollectEntity> lineCollectList = new ArrayList<LineCollectEntity>();
	public static List<LineHistoryEntity> lineHistoryList = new ArrayList<LineHistoryEntity>();
	public static List<TransitCollectEntity> transitCollectList = new ArrayList<TransitCollectEntity>();

	/**
	 * 当前城市编号（CityCommon.setCurrentCity 写入），未设置时为 -1
	 */
	public static int getPreCityNo() {
		// -1 means no city has been chosen yet; callers must handle it before using it as a city
		// number.
		return PreferencesUtils.getInt(CONTEXT, "CITYNO", -1);
	}

	/**
	 * 当前城市名称
	 */
	public static String getCityName() {
		if (CityCommon.currentCity == null || CityCommon.currentCity.getCityName() == null)
			return "";
		return CityCommon.currentCity.getCityName();
	}

	/**
	 * 请求公告时带的时间：全部城市公告与本城市公告最新时间中较早的一个，任一未设置时为 ""
	 */
	public static String getNoticeTime() {
		String all = PreferencesUtils.getString(CONTEXT, "NOTICE_TIME");
		String city = PreferencesUtils.getString(CONTEXT, CityCommon.getNoticeSP(getPreCityNo()));
		if (all == null || city == null || all.length() == 0 || city.length() == 0)
			return "";
		// compareTo compares text, so the earlier time is picked correctly only when both share
		// one zero-padded format, such as year-month-day hour:minute.
		return all.compareTo(city) <= 0 ? all : city;
	}

	/**
	 * 是否为当天首次运行，并记住今天
	 */
	public static boolean isFirstRunAppTime() {
		// Formats today's date in the device time zone; Locale.US keeps the digits ASCII so the
		// stored string compares equal across locale changes.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		// The stored day persists across restarts, so only the first call on each calendar day
		// returns true.
		if (today.equals(PreferencesUtils.getString(CONTEXT, "RUN_DAY")))
			return false;
		PreferencesUtils.putString(CONTEXT, "RUN_DAY", today);
		return true;
	}

	/**
	 * 刷新周期（毫秒）："SPEED" 0、1、2 对应 10、20、30 秒
	 */
	public static long getBusSpeed() {
		// Any other stored value, including the default 0, gives 10 seconds; e.g. 1 gives 20000 ms
		// and 2 gives 30000 ms.
		switch (PreferencesUtils.getInt(CONTEXT, "SPEED", 0)) {
		case 1:
			return 20000L;
		case 2:
			return 30000L;
		default:
			return 10000L;
		}
	}
}
