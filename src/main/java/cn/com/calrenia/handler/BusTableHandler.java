/*
 * Requests a line's planned timetable on BaseHandler's executor by passing the three ints of param
 * to WebService.getPlanTimeByLine, and delivers the result to the callback through an AppHandler
 * via sendData.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

/**
 * 获取公交时刻表
 * 
 */
public class BusTableHandler extends BaseHandler{

	@SuppressWarnings("unchecked")
	public <T> Future<?> getBusTable(Context context, AppCallback<T> callback,
			final int[] param) {
		final AppHandler<T> handler=new AppHandler<T>(context,callback);
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// The array entries are read when the task runs, so changing the array before then
				// changes the request.
				Object result=WebService.getPlanTimeByLine(param[0], param[1],param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
