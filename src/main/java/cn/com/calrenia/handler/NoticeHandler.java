/*
 * Loads notice counts, titles and content on BaseHandler's executor, and delivers each result to
 * the callback through an AppHandler via sendData. getNoticeTitle also saves a timestamp in
 * preferences under a key that CityCommon derives from the city number. getNoticeInfo first checks
 * the NoticeDao read flag and calls the network only for notices not yet marked read. Otherwise it
 * sends an empty string, and the content is in the local table that NoticeDao.updateNotice fills.
 */
package cn.com.calrenia.handler;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.AppHandler;
import cn.com.calrenia.base.BaseHandler;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.network.WebService;
import cn.com.calrenia.util.LogUtils;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.TimeUtils;

import java.util.concurrent.Future;

/**
 * 公告
 * 
 */
public class NoticeHandler extends BaseHandler{
	/**
	 * One NoticeDao per handler instance, used from worker threads when getNoticeInfo tasks run.
	 */
	private NoticeDao dao = new NoticeDao();
	
	/**
	 * 获取公告数量
	 * @param context
	 * @param callback
	 * @param params
	 * @return
	 */
	public <T> Future<?> getNoticeCount(Context context, AppCallback<T> callback, final Object[] params) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback,false);
		Runnable runnable = new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Object result = WebService.getNoticeCount((Integer)params[0], (String)params[1]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
	
	
	public <T> Future<?> getNoticeTitle(final Context context, AppCallback<T> callback, final Object[] params) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback,false);
		Runnable runnable = new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				LogUtils.d("从网络上请求公告数据");
				// params[0] must be an Integer city number; it is used both for the request and
				// for the preferences key.
				int cityNo = (Integer)params[0];
				Object result = WebService.getNoticeTitleByTime(cityNo, (String)params[1]);
				//请求数据结束后，记录当次请求时间
				PreferencesUtils.putString(context, CityCommon.getNoticeSP(cityNo), TimeUtils.getCurrentTimeInString());
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
	

	/**
	 * 获取公告详细信息
	 * 
	 * @param context
	 * @param callback
	 * @param params
	 * @return
	 */
	public <T> Future<?> getNoticeInfo(Context context,
			AppCallback<T> callback, final int[] params) {
		final AppHandler<T> handler = new AppHandler<T>(context,callback);
		Runnable runnable = new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Object result ="";
				// params[0] is the city number sent to the service, and params[1] is the notice id
				// checked in the local table.
				int id = params[1];
				// A notice missing from the table counts as unread and is fetched from the
				// network; for a read notice the callback receives the empty string.
				if(dao.isRead(id)){
					LogUtils.d("从数据库中获取公告内容");
				}else{
					LogUtils.d("从网络上获取公告内容");
					result = WebService.getNoticeById(params[0], id);
				}
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
	
}
