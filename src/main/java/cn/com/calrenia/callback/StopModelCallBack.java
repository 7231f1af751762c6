/*
 * Builds list rows from a server reply about the routes at a stop: each JSON object becomes a map
 * of number, direction, name, destination and an arrival text, which is appended to the caller's
 * list before a fresh adapter is bound.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.widget.ListView;

import cn.com.calrenia.adapter.StopModelAdapter;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.util.MathFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopModelCallBack implements AppCallback<Object>{
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	Context context;
	ListView listView;
	StopModelAdapter adapter;
	public StopModelCallBack(Context context,ListView listView,StopModelAdapter adapter ,List<Map<String, Object>> data) {
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		this.data = data;
	}
	@Override
	public void call(Object result) {
		// String.valueOf turns null into "null", so only an empty reply is skipped here.
		if(!String.valueOf(result).equals("")){
			JSONArray J_data  = (JSONArray) DataParse.parse(result);
			if(J_data != null){
				int size = J_data.length();
				try {
					for (int i = 0; i < size; i++) {
						JSONObject jobj = J_data.getJSONObject(i);
						Map<String, Object> temp = new HashMap<String, Object>();
						temp.put("no", jobj.getString("no"));
						temp.put("upDown", jobj.getString("upDown"));
						temp.put("name", jobj.getString("name"));
						temp.put("destination", jobj.getString("destination"));
						String info;
						// No stopNum gives the no-vehicle text; 0 means arriving now, 1 or 2 adds
						// the distance, above 2 gives only the stop count, and a negative count
						// means the bus is already at the stop.
						if(!jobj.has("stopNum")){
							info = "无车辆信息";
						}else{
							int num = Integer.valueOf(jobj.getString("stopNum"));
							if(num == 0){
								info = "最近一辆车即将到达";
							}else if(num>0 && num <= 2){
								// The distance is measured from the stop coordinates to the bus
								// coordinates, and intValue truncates it, so 734.9 is shown as 734
								// metres.
								Double dis = MathFunction.calculateDis(jobj.getDouble("stopLng"), jobj.getDouble("stopLat"),jobj.getDouble("busLng"), jobj.getDouble("busLat"));
								info = "最近一辆车距离"+jobj.getString("stopNum")+"站，约"+dis.intValue()+"米";
								if(jobj.has("timeDis")){
									info += "，" + "预计"+jobj.getString("timeDis")+"分到达";
								}
							}else if(num > 2){
								info = "最近一辆车距离"+jobj.getString("stopNum")+"站";
								if(jobj.has("timeDis")){
									info += "，" + "预计"+jobj.getString("timeDis")+"分到达";
								}
							}
							else{
								info = "车辆已到站";
							}
							
						}
						temp.put("info", info);
						data.add(temp);
					}
					// If a JSONException stops the loop, rows added so far stay in data but no
					// adapter is bound.
					adapter = new StopModelAdapter(context, data);
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}
	}

}
