/*
 * Supplies city information on BaseHandler's executor, and asks the network service only when the
 * local city table, read through CityDao, is empty. The result reaches the callback through an
 * AppHandler created with true as its third argument.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.network.WebService;
import cn.com.calrenia.util.LogUtils;

import java.util.concurrent.Future;

/**
 * 城市信息
 * 
 */
public class CityHandler extends BaseHandler{

	/**
	 * 获取城市信息
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Future<?> getCityInfo(Context context, AppCallback<T> callback) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback,true);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Object result = "";
				CityDao dao = new CityDao();
				// This check runs on the worker thread. When cities are already stored, the empty
				// string set above is sent instead of network data, so the callback receives an
				// empty string.
				if(dao.getCityList().size() == 0){
					LogUtils.d("网络上获取城市信息");
					result = WebService.getCityInfo();
				}
				sendData(handler, result);
			}
		};
		
		return service.submit(runnable);
	}

}
