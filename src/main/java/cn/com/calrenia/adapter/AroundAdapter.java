/*
 * Binds a list of maps to rows of nearby stops, each showing its 1-based index, the "name" value
 * and the "dis" value as a distance in metres. The list is held by reference: the two-argument
 * constructor and setmList store the caller's list, and getmList and getData both return that same
 * object.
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
 * 附近公交站点代码示例
 * 
 */
public class AroundAdapter extends BaseAdapter {

	private Context context;

	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

	public AroundAdapter(Context mContext) {
		super();
		this.context = mContext;
	}

	public AroundAdapter(Context mContext, List<Map<String, Object>> data) {
		super();
		this.context = mContext;
		this.mList = data;
	}

	public List<Map<String, Object>> getmList() {
		return mList;
	}

	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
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
		// convertView is reused when the ListView offers one, so only new rows are inflated; the
		// three TextViews are still looked up on each call.
		if (convertView != null) {
			view = convertView;
		} else {
			view = lay.inflate(R.layout.item_around_text_list, null);
		}
		TextView num = (TextView) view
				.findViewById(R.id.aroundText_item_lv_tv_num);
		TextView stopName = (TextView) view
				.findViewById(R.id.aroundText_item_tv_stopName);
		TextView dis = (TextView) view
				.findViewById(R.id.aroundText_item_tv_dis);

		// Position 0 shows as "1", and a "dis" of 350 gives "距离 350米"; "name" must be non-null
		// because toString() is called on it.
		num.setText(String.valueOf(position + 1));
		stopName.setText(mList.get(position).get("name").toString());
		dis.setText("距离 " + mList.get(position).get("dis") + "米");
		notifyDataSetChanged();
		return view;
	}
}
