/*
 * Acts on a server count of new notices. A non-zero count fetches notice titles, which
 * NoticeCallBack then handles. Otherwise it broadcasts the read state of the stored notices.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.handler.NoticeHandler;

public class NoticeTipCallBack implements AppCallback<Object> {
	private Context context;
	private NoticeDao dao = new NoticeDao();
	private NoticeHandler noticeHandler = new NoticeHandler();
	
	public NoticeTipCallBack(Context context) {
		this.context = context;
	}

	public void call(Object data) {
		Integer count = (Integer)DataParse.parse(data,false);
		Intent intent = new Intent();
		// Null or 0 means nothing new; the null check comes first, so a null Integer is never
		// unboxed.
		if(count != null && count != 0){
			loadNotice();
		}else{
			if(dao.haveUnRead()){
				intent.setAction("NOTICE_NOREAD");
			}else{
				intent.setAction("NOTICE_READ");
			}
		}
		// The broadcast goes out in both branches; only the zero-count branch sets an action on
		// it.
		context.sendBroadcast(intent);
	}
	
	private void loadNotice(){
		// Requests titles for the saved city number and the last stored notice time.
		noticeHandler.getNoticeTitle(context, new NoticeCallBack(context), new Object[]{
				AppUtil.getPreCityNo(), AppUtil.getNoticeTime()});
	}
}
