/*
 * Lists notices from NoticeDao, marking each as read or unread with an icon and showing its id,
 * title and time. The list starts empty, so getCount is 0 until loadData() runs. loadData() does
 * not notify the ListView, so notifyDataSetChanged() is needed afterwards for new rows to appear.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告适配器
 *
 */
 public class NoticeAdapter extends BaseAdapter{

	private List<NoticeEntity> mList = new ArrayList<NoticeEntity>();
	private Context mContext;
	private NoticeDao dao = new NoticeDao();

	public NoticeAdapter(Context mContext) {
		super();
		this.mContext = mContext;

	}

	public void loadData() {
		// clear() empties the list object held until now, and only then is the field pointed at
		// the list the DAO returns.
		mList.clear();
		mList = dao.getAllNotice();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.notice_item, null);
		if (view != null) {
			ImageView image =(ImageView) view.findViewById(R.id.notice_image);
			TextView id = (TextView) view
				.findViewById(R.id.noticeid);
			TextView title = (TextView) view
					.findViewById(R.id.noticetitle);
			TextView time = (TextView) view
					.findViewById(R.id.noticetime);
			NoticeEntity noticeBean = mList.get(position);
			
			// A flag of 1 picks the read icon; any other value, including 0, shows the unread one.
			if(noticeBean.getFlag()==1)
			{
				image.setBackgroundResource(R.drawable.readed);
			}
			else{
				image.setBackgroundResource(R.drawable.unread);
			}
			id.setText(String.valueOf(noticeBean.getId()));
			title.setText(noticeBean.getTitle());
			time.setText(noticeBean.getTime());
		}
		return view;
	}
}
