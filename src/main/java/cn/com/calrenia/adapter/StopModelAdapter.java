/*
 * Binds a list of maps to stop-board rows, each giving a line name, the destination it heads to
 * and a text about the nearest bus. The list is held by reference, both from the constructor and
 * through getData(), so changes to it show after notifyDataSetChanged().
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 站牌text adapter代码示例
 * 
 */
public class StopModelAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	public StopModelAdapter(Context mContext) {
		super();
		this.context = mContext;
	}

	public StopModelAdapter(Context mContext, List<Map<String, Object>> data) {
		super();
		this.context = mContext;
		this.mList = data;
	}

	public List<Map<String, Object>> getData() {
		return mList;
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
		LayoutInflater lay = LayoutInflater.from(context);
		View view;
		// convertView is reused when offered, so only the first screen of rows is inflated; every
		// field is rewritten, so nothing stale remains.
		if (convertView != null) {
			view = convertView;
		} else {
			view = lay.inflate(R.layout.item_stop_model_list, null);
		}

		TextView lineName = (TextView) view
				.findViewById(R.id.item_stopModel_lineName);
		TextView endStopName = (TextView) view
				.findViewById(R.id.item_stopModel_endStopName);
		TextView nearBusInfo = (TextView) view
				.findViewById(R.id.item_stopModel_info);

		// Each map needs non-null "name", "destination" and "info" values, since toString() is
		// called on each; a destination of "North Station" shows as "开往  North Station".
		lineName.setText(mList.get(position).get("name").toString());
		endStopName.setText("开往  " + mList.get(position).get("destination").toString());
		nearBusInfo.setText(mList.get(position).get("info").toString());
		return view;
	}

}
