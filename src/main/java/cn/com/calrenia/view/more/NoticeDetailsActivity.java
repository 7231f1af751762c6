/*
 * Fetches one notice's content by ID, and the callback writes it into the detail text view.
 */
package cn.com.calrenia.view.more;

import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.NoticeDetailCallBack;
import cn.com.calrenia.handler.NoticeHandler;
import cn.tcps.jyg.R;

public class NoticeDetailsActivity extends BaseActivity {

	private NoticeHandler noticeHandler = new NoticeHandler();

	public NoticeDetailsActivity() {
		layoutId = R.layout.more_layout_notice_details;
	}

	@Override
	public void excute() {
		TextView noticeDetailView = (TextView) findViewById(R.id.notice_details);

		// A missing extra gives ID 0, which is still sent. The request carries the city number,
		// then the ID.
		int noticeId = getIntent().getIntExtra("NoticeId", 0);
		noticeHandler.getNoticeInfo(this, new NoticeDetailCallBack(
				noticeDetailView, noticeId), new int[] {AppUtil.getPreCityNo(), noticeId});
	}

}
