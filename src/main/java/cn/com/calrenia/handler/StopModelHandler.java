/*
 * Looks up base lines for a named bus stop on a background task and sends the WebService result
 * through sendData to the callback's AppHandler.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

public class StopModelHandler extends BaseHandler {

	public <T> Future<?> getBaseLineByBusStopName(final Context context, final AppCallback<T> callback,
			final Object[] param) {

		final AppHandler<T> handler = new AppHandler<T>(context, callback);

		// The city number comes from AppUtil.getPreCityNo() when the task runs, not when this
		// method is called. A city change made between the two is picked up.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				//サーバーのリクエスト
				Object data = WebService.getBaseLineByBusStopName(AppUtil.getPreCityNo(), (String) param[0]);
				//返回data
				sendData(handler, data);
			}
		};

		return service.submit(runnable);
	}

}
