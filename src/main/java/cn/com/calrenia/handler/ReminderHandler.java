/*
 * Runs reminder requests on a background task. Each method wraps its callback in an AppHandler and
 * submits a Runnable to the inherited service. That Runnable calls WebService and passes the
 * result to sendData. The returned Future lets the caller wait on or cancel the request.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

public class ReminderHandler extends BaseHandler {

	/**
	 * The task reads param[0] only when it runs, so an empty array fails inside run on the worker
	 * thread rather than here.
	 */
	public <T> Future<?> getReminderState(final Context context, final AppCallback<T> callback, final String[] param) {

		final AppHandler<T> handler = new AppHandler<T>(context, callback, false);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				//サーバーのリクエスト
				Object data = WebService.getReminderState(param[0]);

				//返回data
				sendData(handler, data);

			}
		};

		return service.submit(runnable);

	}

	public <T> Future<?> removeReminder(final Context context, final AppCallback<T> callback, final String[] param) {

		final AppHandler<T> handler = new AppHandler<T>(context, callback, false);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {

				//サーバーのリクエスト
				Object data = WebService.removeReminder(param[0]);

				//返回data
				sendData(handler, data);

			}
		};

		return service.submit(runnable);

	}

}
