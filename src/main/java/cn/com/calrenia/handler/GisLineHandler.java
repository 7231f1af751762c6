/*
 * Requests the track of one line on BaseHandler's executor for the current city, then hands the
 * service result to the callback through an AppHandler via sendData.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

/**
 * 线路轨迹Handler
 * 
 */
public class GisLineHandler extends BaseHandler{

	public <T> Future<?> getGisLineInfo(Context context,
			AppCallback<T> callback, final int[] param) {
		final AppHandler<T> handler=new AppHandler<T>(context,callback,false);
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// The city number comes from AppUtil at run time; param supplies only the second
				// and third arguments.
				Object result=WebService.getGisLineInfo(AppUtil.getPreCityNo(), param[0], param[1]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
