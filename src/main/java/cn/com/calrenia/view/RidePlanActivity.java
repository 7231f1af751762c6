/*
 * Lists ride options between two stops and opens the detail screen for the tapped one. The "data"
 * extra is parsed into a JSONObject holding a boolean "plan" and a "content" array, and handed to
 * RidePlanAdapter. On a tap, the "content" element at that position is passed on as a JSON string,
 * with "plan", "start" and "end", the keys RideDetailActivity reads.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.adapter.RidePlanAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.util.LogUtils;
import cn.tcps.jyg.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RidePlanActivity extends BaseActivity {

	TextView start;
	TextView end;
	ListView listView;
	RidePlanAdapter adapter;

	public RidePlanActivity() {

		layoutId = R.layout.rideplan;
	}

	@Override
	public void excute() {
		LogUtils.d(this.getClass().getName(), mIntent.getExtras().getString(
				"data"));

		final Bundle b = mIntent.getExtras();

		// Final so the click listener can read it; the cast assumes the parsed payload is a JSON
		// object.
		final JSONObject data = (JSONObject) DataParse.parse(b.getString("data"));

		final String startStopName = b.getString("startStopName");
		final String endStopName = b.getString("endStopName");

		start = (TextView) findViewById(R.id.ridePlan_tv_start);
		end = (TextView) findViewById(R.id.ridePlan_tv_end);
		start.setText(startStopName);
		end.setText(endStopName);
		listView = (ListView) findViewById(R.id.ridePlan_lv);
		adapter = new RidePlanAdapter(this, data);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					Intent intent = new Intent(RidePlanActivity.this,
							RideDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("activity_title", "方案详情");
					bundle.putBoolean("activity_collect", true);
					bundle.putBoolean("activity_share", true);
					intent.putExtras(bundle);
					intent.putExtra("plan", data.getBoolean("plan"));

					// position indexes "content" directly, so the adapter rows must follow the
					// array's order.
					intent.putExtra("data", data.getJSONArray("content").get(position)
							.toString());
					intent.putExtra("start", startStopName);
					intent.putExtra("end", endStopName);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
