/*
 * Submits a transit-policy lookup to the inherited service, then hands the WebService result to
 * sendData through an AppHandler built from the callback.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

public class RideHandler extends BaseHandler {

	/**
	 * param must hold an Integer and then two Strings, and the casts happen inside run. A wrong
	 * type or a short array therefore throws on the worker thread, not here.
	 */
	public <T> Future<?> getTransitPolicy(final Context context, final AppCallback<T> callback,
			final Object[] param) {

		final AppHandler<T> handler = new AppHandler<T>(context, callback);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				//サーバーのリクエスト
				Object data = WebService.getTransitPolicy((Integer) param[0], (String) param[1], (String) param[2]);
				//返回data
				sendData(handler, data);
			}
		};

		return service.submit(runnable);
	}

}
