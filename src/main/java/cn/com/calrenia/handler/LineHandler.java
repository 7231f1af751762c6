/*
 * Offers three line lookups on BaseHandler's executor: a fuzzy search by line name, an exact
 * lookup by line number, and a search for the lines that serve stops matched by name. Each method
 * builds an AppHandler from the caller's context and callback, calls WebService inside a Runnable
 * with the unpacked param array, and passes the result to sendData. getLineInfoByNo lets the
 * caller set the AppHandler's third argument through its dialog parameter, while the other methods
 * fix it or leave it out.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

public class LineHandler extends BaseHandler{

	/**
	 * 根据线路名称模糊查找
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Future<?> getLineInfoLikeName(Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Expects an Integer followed by a String; other types fail with a
				// ClassCastException inside the task.
				Object result = WebService.getLineInfByLikeName((Integer)param[0], (String) param[1]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 根据线路ID精确查找
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Future<?> getLineInfoByNo(Context context,
			AppCallback<T> callback, final int[] param,boolean dialog) {
		// dialog is passed straight through as the AppHandler's third argument.
		final AppHandler<T> handler = new AppHandler<T>(context, callback,dialog);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Only the first two ints of param are used.
				Object result = WebService.getLineInfByLineNo(param[0], param[1]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 根据站点名称，在公交站点表中模糊查找该站点经过的线路
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> Future<?> getOtherLineInfoByBusStopName(Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback,false);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// Expects two Integers followed by a String, in the order the service method takes
				// them.
				Object result = WebService.getOtherLineByBusStopName((Integer)param[0],(Integer)param[1], (String)param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
}
