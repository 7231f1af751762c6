/*
 * Runs three bus queries on BaseHandler's executor. Each one unpacks its param array into a
 * WebService call on the worker thread and passes the result to sendData with an AppHandler built
 * from the caller's context and callback. Every AppHandler here gets false as its third argument,
 * and callers must fill the arrays in the order each WebService method takes its arguments.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

/**
 * 公交车处理
 * 
 */
public class BusHandler extends BaseHandler{

	@SuppressWarnings("unchecked")
	public <T> Future<?> getBusInfo(Context context, AppCallback<T> callback,
			final int[] param) {
		final AppHandler<T> handler=new AppHandler<T>(context,callback,false);
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// Needs at least three ints in param.
				Object result=WebService.getAllBus(param[0], param[1],param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	@SuppressWarnings("unchecked")
	public <T> Future<?> getArrivedBusByLines(Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler=new AppHandler<T>(context,callback,false);
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// param is an Object array so it can mix an Integer first entry with two Strings;
				// other types fail with a ClassCastException inside the task.
				Object result=WebService.getArrivedBusByLines((Integer)param[0], (String)param[1], (String)param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	public <T> Future<?> getAllBusByStop(Context context,
			AppCallback<T> callback, final int[] param) {
		final AppHandler<T> handler=new AppHandler<T>(context,callback,false);
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// Needs at least four ints in param.
				Object result=WebService.getAllBusByStop(param[0], param[1], param[2], param[3]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
