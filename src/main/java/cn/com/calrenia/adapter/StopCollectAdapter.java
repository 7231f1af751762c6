/*
 * Shows the saved stops returned by BusStopCollectDao.getBusStopCollect, one
 * item_collect_line_stop row per stop name. The list is replaced, not edited, on every reload, so
 * callers change the database and then notify.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.database.BusStopCollectDao;
import cn.com.calrenia.model.StopCollectEntity;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏站点适配器（当前城市）
 * 数据由本适配器自己从 BusStopCollectDao 读取：构造时读一次，每次 notifyDataSetChanged 重新读取。
 */
public class StopCollectAdapter extends BaseAdapter {
	private Context mContext;
	private BusStopCollectDao dao = new BusStopCollectDao();
	/**
	 * The constructor overwrites this empty list with the DAO result straight away.
	 */
	private List<StopCollectEntity> mList = new ArrayList<StopCollectEntity>();

	public StopCollectAdapter(Context pContext) {
		mContext = pContext;
		mList = dao.getBusStopCollect();
	}

	@Override
	public void notifyDataSetChanged() {
		// 重新加载收藏数据
		mList = dao.getBusStopCollect();
		// The reload must come before super.notifyDataSetChanged, otherwise attached views would
		// read the old list.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Unlike the search adapters there is no null check, so the DAO result is assumed to be a
		// list.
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
		// A new row is inflated on every call; convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_collect_line_stop, null);
		if (view != null) {
			TextView name = (TextView) view.findViewById(R.id.collect_line_stop_tv_name);
			name.setText(mList.get(position).getStopName());
		}
		return view;
	}
}
