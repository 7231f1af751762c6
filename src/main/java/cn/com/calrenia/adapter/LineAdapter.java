/*
 * Turns LineHistoryEntity items into one-line rows for a suggestion list. Each row is the platform
 * simple_list_item_1 layout, its text is the item's name, and recycled rows are reused.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.model.LineHistoryEntity;

import java.util.List;

/**
 * 线路搜索提示适配器（LineAutoCompleteView）
 * 持有调用方的 data 列表本身，调用方就地修改后 notifyDataSetChanged 即可刷新。
 */
public class LineAdapter extends BaseAdapter {
	private Context mContext;
	private List<LineHistoryEntity> mList;

	public LineAdapter(Context pContext, List<LineHistoryEntity> pList) {
		mContext = pContext;
		mList = pList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows. getItem and getView still assume
		// the list is not null.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the caller reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflate only when no recycled row is offered; attachToRoot false leaves adding the row
		// to the list itself.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView name = (TextView) view.findViewById(android.R.id.text1);
		name.setText(mList.get(position).getName());
		return view;
	}
}
