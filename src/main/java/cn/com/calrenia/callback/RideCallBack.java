/*
 * Handles a route-planning reply. A parsable JSON object opens RidePlanActivity with the raw reply
 * and the start and end stop names; anything else shows a toast saying there is no transfer plan.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.util.ToastUtils;
import cn.com.calrenia.view.RidePlanActivity;

import org.json.JSONObject;

public class RideCallBack implements AppCallback<Object> {

	Context context;
	ImageButton ib;
	String startStopName;
	String endStopName;

	public RideCallBack(Context context, String startStopName,
			String endStopName, ImageButton ib) {
		this.context = context;
		this.startStopName = startStopName;
		this.endStopName = endStopName;
		this.ib = ib;
	}

	@Override
	public void call(Object data) {
		// Null data does nothing and leaves ib as it is.
		if (data != null) {
			// Any non-null reply enables the button again, before parsing.
			ib.setEnabled(true);
			JSONObject JObject = (JSONObject) DataParse.parse(data);
			if (JObject != null) {
				Intent intent = new Intent();
				intent.setClass(context, RidePlanActivity.class);
				Bundle b = new Bundle();
				b.putString("activity_title", "换乘方案");
				// The raw reply string is passed on, not the parsed object.
				b.putString("data", data.toString());
				b.putString("startStopName", startStopName);
				b.putString("endStopName", endStopName);
				intent.putExtras(b);
				context.startActivity(intent);
			} else {
				ToastUtils.show(context, "没有换乘方案");
			}
		}
	}
}
