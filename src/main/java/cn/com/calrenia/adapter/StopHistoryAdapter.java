/*
 * Shows searched-stop history from the static list AppUtil.busStopHistoryList, one stop name per
 * row with a gray bus icon. The list is read directly on every call.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.util.LogUtils;
import cn.tcps.jyg.R;

/**
 * 搜索站点历史查询信息适配器
 * 
 */
public class StopHistoryAdapter extends BaseAdapter {
	private static final String TAG = StopHistoryAdapter.class.getSimpleName();
	
	private Context mContext;
	
	public StopHistoryAdapter(Context pContext) {
		mContext = pContext;
	}

	@Override
	public int getCount()
	{
		return AppUtil.busStopHistoryList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return AppUtil.busStopHistoryList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	
		// A fresh item_search_line_stop row is inflated each time, the layout shared with
		// LineHistoryAdapter. The gray_bus background is set here on every stop row, while
		// LineHistoryAdapter leaves that icon untouched.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_line_stop, null);
		if (view != null) {		
			StopHistoryEntity stopHistoryEntity = AppUtil.busStopHistoryList.get(position);
			// The entity is logged once for every row drawn, before binding.
			LogUtils.d(TAG, stopHistoryEntity.toString());
			
			ImageView image = (ImageView) view.findViewById(R.id.search_line_stop_list_item_iv);
			image.setBackgroundResource(R.drawable.gray_bus);
			TextView stopName = (TextView) view.findViewById(R.id.search_line_stop_list_item_tv);
			stopName.setText(stopHistoryEntity.getStopName());			
		}
		return view;
	}
}
