/*
 * Shows searched-line history from the static list AppUtil.lineHistoryList, one name per row. The
 * list is read directly on each call instead of being copied.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.LogUtils;
import cn.tcps.jyg.R;

/**
 * 搜索线路历史查询信息适配器
 * 
 */
public class LineHistoryAdapter extends BaseAdapter {
	private static final String TAG = LineHistoryAdapter.class.getSimpleName();

	private Context mContext;

	public LineHistoryAdapter(Context pContext) {
		mContext = pContext;
	}

	@Override
	public int getCount() {
		return AppUtil.lineHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return AppUtil.lineHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh item_search_line_stop row, the same layout StopHistoryAdapter
		// uses, and writes only the name; the icon keeps whatever the layout defines.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_line_stop, null);
		if (view != null) {		
			LineHistoryEntity lineHistoryEntity = AppUtil.lineHistoryList.get(position);
			LogUtils.d(TAG, lineHistoryEntity.toString());
			TextView name = (TextView) view.findViewById(R.id.search_line_stop_list_item_tv);
			name.setText(lineHistoryEntity.getName());				
		}
		return view;
	}
}
