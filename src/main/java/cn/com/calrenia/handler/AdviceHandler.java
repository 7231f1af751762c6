/*
 * Sends user feedback as a task on the executor inherited from BaseHandler. The three strings in
 * param go in order to WebService.setAdvice, and its result reaches the callback through an
 * AppHandler via sendData. The returned Future belongs to that submitted task.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.network.WebService;

import java.util.concurrent.Future;

/**
 * 用户反馈
 * 
 */
public class AdviceHandler extends BaseHandler{

	@SuppressWarnings("unchecked")
	public <T> Future<?> setAdvice(Context context, AppCallback<T> callback,
			final String[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				// param needs at least three entries; a shorter array makes the task fail on the
				// worker thread.
				Object result = WebService.setAdvice(param[0], param[1],param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
