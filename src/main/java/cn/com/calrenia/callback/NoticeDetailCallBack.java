/*
 * Shows one notice's full text: call saves the content from the server reply into the stored
 * notice, then displays the stored content for noticeId.
 */
package cn.com.calrenia.callback;

import android.widget.TextView;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailCallBack implements AppCallback<Object> {

	int noticeId;
	TextView noticeDetailView;
	private NoticeDao dao = new NoticeDao();

	public NoticeDetailCallBack(TextView noticeDetailView, int noticeId) {
		this.noticeDetailView = noticeDetailView;
		this.noticeId = noticeId;
	}

	@Override
	public void call(Object data) {
		String content = "";
		// Null data becomes the string "null" here, so only an empty string skips parsing.
		if(!String.valueOf(data).equals("")){
			JSONObject nSet = (JSONObject) DataParse.parse(data);
			if(nSet != null){
				try {
					content = nSet.getString("content");
					dao.updateNotice(noticeId, content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The stored row takes priority over the parsed text; if no row exists, the parsed content
		// or an empty string is shown.
		NoticeEntity notice = dao.getNoticeById(noticeId);
		if(notice != null){
			content = notice.getContent();
		}
		noticeDetailView.setText(content);
	}
}
