/*
 * Fetches bus stop data on BaseHandler's executor, either from three ints or through a fuzzy
 * search with a city Integer and a name fragment. Each task hands the WebService result to
 * sendData with an AppHandler made from the caller's context and callback, and each method returns
 * the Future of its task.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

/**
 * 站点Handler
 * 
 */
public class BusStopHandler extends BaseHandler{

	/**
	 * 根据所在线路和站序，查找站台信息
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Future<?> getBusStopInfo(Context context,
			AppCallback<T> callback, final int[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// The three ints go to WebService.getBusStopInfo in array order.
				Object result = WebService.getBusStopInfo(param[0],param[1],param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 根据站名模糊查询
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Future<?> getBusStopInfoLikeName(Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler=new AppHandler<T>(context, callback);
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// The first entry must be an Integer and the second a String; any other type fails
				// with a ClassCastException on the worker thread.
				Object result = WebService.getBusStopNameByLikeName((Integer)param[0], (String) param[1]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
