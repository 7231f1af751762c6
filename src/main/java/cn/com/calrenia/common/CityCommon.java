/*
 * Holds the selected city in a static field and saves its number under the "CITYNO" preference. It
 * also builds per-city preference key names.
 */
package cn.com.calrenia.common;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.PreferencesUtils;

public class CityCommon {
	public static CityEntity currentCity;// 选中城市对象

	/**
	 * 设置当前城市生效
	 */
	public static CityEntity setCurrentCity(int cityNo) {
		CityDao dao = new CityDao();
		currentCity = dao.getCityById(cityNo);
		// An unknown cityNo falls back to CityDao.getAllNetCity; if that is also null, currentCity
		// stays null and nothing is saved.
		if (null == currentCity)
			currentCity = dao.getAllNetCity();
		if (currentCity != null)
			PreferencesUtils.putInt(AppUtil.CONTEXT, "CITYNO",
					currentCity.getNo());
		return currentCity;
	}

	/**
	 * 取得某城市下公告的SP名称
	 */
	public static String getNoticeSP(int cityNo) {
		// For example, cityNo 5 gives "NOTICE_TIME_5".
		return "NOTICE_TIME_" + cityNo;
	}
}
