/*
 * Stores notices fetched from the server, records notice times in preferences, and broadcasts
 * whether unread notices remain. call saves each parsed NoticeEntity, reads every notice back from
 * NoticeDao to pick the times to store, and ends with a NOTICE_NOREAD or NOTICE_READ broadcast.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.JSONObjectPaser;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.util.PreferencesUtils;

import java.util.List;

import org.json.JSONArray;

public class NoticeCallBack implements AppCallback<Object> {
	private Context context;
	private NoticeDao dao = new NoticeDao();
	/**
	 * Package-private, so only this package can create it, as NoticeTipCallBack does.
	 */
	NoticeCallBack(Context context) {
		this.context = context;
	}

	public void call(Object data) {
		JSONArray nSet = (JSONArray) DataParse.parse(data);
		if (nSet != null) {
			try {
				List<Object> temp = JSONObjectPaser.parse(nSet, NoticeEntity.class);
				for (Object o : temp) {
					NoticeEntity notice = (NoticeEntity) o;
					dao.saveNotice(notice);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// This runs even when nothing was parsed, using the notices already stored.
		List<NoticeEntity> list = dao.getAllNotice();
		//保存城市无关的最新公告时间
		for(NoticeEntity notice : list){
			if(notice.getCity() == 0){
				PreferencesUtils.putString(context, "NOTICE_TIME", notice.getTime());
				break;
			}
		}
		
		//保存城市相关的最新公告时间
		for(NoticeEntity notice : list){
			// In the same way, the first notice tied to a city is stored under the key
			// CityCommon.getNoticeSP gives for the saved city number.
			if(notice.getCity() != 0){
				PreferencesUtils.putString(context, CityCommon.getNoticeSP(AppUtil.getPreCityNo()), notice.getTime());
				break;
			}
		}
		
		Intent intent = new Intent();
		intent.setAction("NOTICE_NOREAD");
		if(dao.haveUnRead()){
			intent.setAction("NOTICE_NOREAD");
		}else{
			intent.setAction("NOTICE_READ");
		}
		context.sendBroadcast(intent);
	}
}
