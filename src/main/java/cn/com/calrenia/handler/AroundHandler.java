/*
 * Looks up bus stops near a location as a task on BaseHandler's executor, using a radius of 500.
 * The request uses the current city number and the location's latitude and longitude, and the
 * service result goes to the callback through an AppHandler via sendData.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import com.baidu.location.BDLocation;

import java.util.concurrent.Future;

/**
 * 附近公交站点
 * 
 */
public class AroundHandler extends BaseHandler{

	@SuppressWarnings("unchecked")
	public <T> Future<?> getAround(Context context, AppCallback<T> callback,
			final BDLocation location) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// The city number and coordinates are read when the task runs, not when getAround
				// is called, so a city change in between is reflected in the request.
				Object result = WebService.getAroundBusStopByRadius(AppUtil.getPreCityNo(), location.getLatitude(), location.getLongitude(), 500);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
