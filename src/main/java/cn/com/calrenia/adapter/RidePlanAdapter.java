/*
 * Turns a ride-plan JSON object into numbered rows: its "content" array supplies one row per plan,
 * and its "plan" boolean chooses the row format. When "plan" is true, a row shows only the item's
 * "name" and hides the middle text. Otherwise it shows the "name" of the item's "start" and "end"
 * objects. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tcps.jyg.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搭乘方案adapter代码示例
 * 
 */
public class RidePlanAdapter extends BaseAdapter {

	Context context;
	/**
	 * The whole response is kept because getView reads "plan" from it on every call.
	 */
	private JSONObject data;
	JSONArray jary = new JSONArray();
	
	public RidePlanAdapter(Context context, JSONObject obj) {
		this.context = context;
		data = obj;

		try {
			// 没有 "content" 时列表为空
			jary = data.getJSONArray("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return jary.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the position holds no JSON object, since the exception is only
		// printed.
		JSONObject jsonObject = null;
		try {
			jsonObject = jary.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater lay = LayoutInflater.from(context);
		ViewHolder viewHolder;
		if (convertView == null) {			
			convertView = lay.inflate(R.layout.item_rideplan_list, null);
			viewHolder = new ViewHolder();
			viewHolder.ridePlan_item_lv_tv_plan = (TextView) convertView
					.findViewById(R.id.ridePlan_item_lv_tv_plan);
			viewHolder.ridePlan_item_im = (ImageView) convertView
					.findViewById(R.id.ridePlan_item_im);
			viewHolder.ridePlan_item_tv_start = (TextView) convertView
					.findViewById(R.id.ridePlan_item_tv_start);
			viewHolder.ridePlan_item_tv_1 = (TextView) convertView
					.findViewById(R.id.ridePlan_item_tv_1);
			viewHolder.ridePlan_item_tv_end = (TextView) convertView
					.findViewById(R.id.ridePlan_item_tv_end);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 2 is labelled "方案3"; this text is set before the JSON reads, so it still shows
		// if they throw.
		viewHolder.ridePlan_item_lv_tv_plan.setText("方案" + (position + 1));

		try {
			// A missing or non-boolean "plan" throws here, leaving the start and end texts as the
			// layout or a recycled row left them.
			boolean plan = data.getBoolean("plan");

			if (plan) {
				viewHolder.ridePlan_item_tv_start.setText(jary
						.getJSONObject(position).get("name").toString());
				viewHolder.ridePlan_item_tv_1.setVisibility(View.GONE);
			} else {
				viewHolder.ridePlan_item_tv_start.setText(jary
						.getJSONObject(position).getJSONObject("start")
						.get("name").toString());
				viewHolder.ridePlan_item_tv_end.setText(jary
						.getJSONObject(position).getJSONObject("end")
						.get("name").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;

	}

	public final class ViewHolder {
		public TextView ridePlan_item_lv_tv_plan;
		public ImageView ridePlan_item_im;
		public TextView ridePlan_item_tv_start;
		public TextView ridePlan_item_tv_1;
		public TextView ridePlan_item_tv_end;
	}
}
