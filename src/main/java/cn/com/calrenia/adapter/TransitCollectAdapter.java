/*
 * Drives a two-level expandable list of saved transit plans. Each group is a map whose
 * startStopName and endStopName entries form its header. The child list at the same index holds
 * that route's plans. group and children are parallel lists matched by index, and
 * setGroupAndChildren swaps both without notifying.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.calrenia.model.TransitCollectEntity;
import cn.tcps.jyg.R;

import java.util.List;
import java.util.Map;

/**
 * 收藏换乘方案适配器：组为“起点 → 终点”，子项为方案的线路（换乘方案含换乘站）。
 */
public class TransitCollectAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<Map<String, Object>> group;
	private List<List<TransitCollectEntity>> children;

	public TransitCollectAdapter(Context pContext, List<Map<String, Object>> group,
			List<List<TransitCollectEntity>> children) {
		mContext = pContext;
		this.group = group;
		this.children = children;
	}

	/**
	 * Replace both lists together so their indices stay aligned, then call notifyDataSetChanged
	 * for the list to redraw.
	 */
	public void setGroupAndChildren(List<Map<String, Object>> group,
			List<List<TransitCollectEntity>> children) {
		this.group = group;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group index past the end of children yields no children instead of an exception, so
		// group may be longer than children.
		if (children == null || groupPosition >= children.size())
			return 0;
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups and shift with order, which is why hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.transit_collect_group, null);
		TextView tv = (TextView) view.findViewById(R.id.transit_collect_group_text);
		Map<String, Object> map = group.get(groupPosition);
		// A missing key prints as the text "null", since string concatenation turns a null value
		// into that word, giving e.g. "null → B".
		tv.setText(map.get("startStopName") + " → " + map.get("endStopName"));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.transit_collect_child, null);
		TextView tv = (TextView) view.findViewById(R.id.transit_collect_child_text);
		TransitCollectEntity t = children.get(groupPosition).get(childPosition);
		// plan 为 false 表示换乘方案：起始线路 → 换乘站 → 终点线路；否则为直达线路
		if (Boolean.FALSE.equals(t.getPlan())) {
			tv.setText(t.getStartLineName() + " → 换乘 " + t.getTransitStop() + " → " + t.getEndLineName());
		} else {
			tv.setText(t.getStartLineName());
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
