/*
 * Saves the city list returned by the server, then tells the app that the city may have changed.
 * call maps a non-empty JSON array to CityEntity objects and saves each one through CityDao. It
 * then sets the current city from the saved city number and sends a CHANGE_CITY broadcast.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.JSONObjectPaser;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;

import java.util.List;

import org.json.JSONArray;

public class CityCallBack implements AppCallback<Object> {
	Context context;

	public CityCallBack(Context context) {
		this.context = context;
	}
	
	public void call(Object data) {
		// Null or empty data skips saving, but the city reset and the broadcast below still
		// happen.
		if(data != null && !data.toString().equals("")){//数据不为空
			JSONArray cityArys = (JSONArray)DataParse.parse(data);
			if(cityArys != null){//代表有城市返回了，更新数据库，否则不用更新
				try {
					List<Object> cityList = JSONObjectPaser.parse(cityArys, CityEntity.class);
					CityDao cityDao = new CityDao();
					for(int i = 0; i < cityList.size(); i++){
						CityEntity cityBean = (CityEntity)cityList.get(i);
						cityDao.saveCity(cityBean);
					}
				} catch (Exception e) {
					// A failed parse or save is only logged; cities saved before the failure stay
					// saved.
					e.printStackTrace();
				}
			}
		}
		// 得到现在的城市信息
		CityCommon.setCurrentCity(AppUtil.getPreCityNo());
		// 发送广播
		Intent intent = new Intent();
		intent.setAction("CHANGE_CITY");
		context.sendBroadcast(intent);
	}
}
