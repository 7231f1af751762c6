/*
 * Turns a server reply that lists bus stops into either a list or map markers, depending on which
 * constructor was used. call parses the reply into a JSONArray and builds one map per stop with
 * its name, its distance from location and its coordinates. It then fills the ListView or places
 * one marker per stop. Tapping a row or a marker's info button opens StopModelActivity with the
 * stop name as its title.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.adapter.AroundAdapter;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.MathFunction;
import cn.com.calrenia.util.ToastUtils;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundCallBack implements AppCallback<Object>{
	Button button=null;
	ListView listView;
	Context context;
	TextView tv;
	BDLocation location;
	BaiduMap mBaiduMap;
	InfoWindow mInfoWindow;
	
	/**
	 * List-mode constructor; tv is shown in place of listView when no stops come back.
	 */
	public AroundCallBack(Context context, ListView listView, TextView tv,
			BDLocation location) {
		super();
		this.context = context;
		this.listView = listView;
		this.tv = tv;
		this.location = location;
	}
	/**
	 * Map-mode constructor; the stops become markers on mBaiduMap.
	 */
	public AroundCallBack(Context context, BaiduMap mBaiduMap,
			BDLocation location) {
		super();
		this.context = context;
		this.mBaiduMap = mBaiduMap;
		this.location = location;
	}
	/**
	 * Kept on the instance and appended to on every call; list rows and marker indexes both point
	 * into it.
	 */
	List<Map<String, Object>> data_Around_Stop = new ArrayList<Map<String,Object>>();
	@Override
	public void call(Object data) {
		JSONArray jary = (JSONArray)DataParse.parse(data,false);
		if(jary != null){
			int size = jary.length();
			try{
				for(int i=0; i < size; i++){
					JSONObject temp = jary.getJSONObject(i);
					Map<String, Object> child = new HashMap<String, Object>();
					child.put("name", temp.getString("name"));
					//计算当前位置到达所有站点的距离
					double busStopLng = temp.getDouble("lng");
					double busStopLat = temp.getDouble("lat");
					// The distance is truncated to an int, so 356.8 from calculateDis is stored as
					// 356.
					child.put("dis", Double.valueOf(
							MathFunction.calculateDis(location.getLongitude(), 
									location.getLatitude(), busStopLng, busStopLat)) 
									.intValue());
					// Coordinates are stored as strings and parsed back to double when markers are
					// placed.
					child.put("lat",temp.getString("lat"));
					child.put("lng",temp.getString("lng"));
					data_Around_Stop.add(child);		
					
				}
				// When listView is set, the return below means the map branch is never reached.
				if(listView!=null){
					AroundAdapter adapter = new AroundAdapter(context,
							data_Around_Stop);
					listView.setAdapter(adapter);
					
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							// Rows with an empty name don't open a stop screen.
							if (!data_Around_Stop.get(position).get("name").toString().equals("")) {
								
								String stopName = data_Around_Stop.get(position).get("name").toString();
								Intent intent = new Intent();
								intent.setClass(context, StopModelActivity.class);
								Bundle b =new Bundle();
								b.putString("activity_title", stopName);
								b.putBoolean("activity_collect", true);
								intent.putExtras(b);
								context.startActivity(intent);
								
							}
						}
					});
					return;
				}
					if(mBaiduMap!=null){
						BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.station_rmap);
						  for(int i=0;i<data_Around_Stop.size();i++){
						   double lat = Double.valueOf(data_Around_Stop.get(i).get("lat").toString());
						   double lng = Double.valueOf(data_Around_Stop.get(i).get("lng").toString());
						   LatLng ll = new LatLng(lat,lng);
						   // zIndex is set to the stop's list index so the marker click can find
						   // the stop again through getZIndex.
						   OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(i);
						   mBaiduMap.addOverlay(oo);
						  }
					
					  // Every marker shares this one Button; each marker click rewrites its text
					  // and listener and reuses it as the InfoWindow content.
					  button = new Button(context);
					  button.setBackgroundResource(R.drawable.rmap_station_name2);
					  mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						   //响应点击事件
						   public boolean onMarkerClick(final Marker marker) {
						    // 用Button在地图中显示InfoWindow
						    button.setText(data_Around_Stop.get(marker.getZIndex()).get("name").toString());
						    button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
						    final LatLng ll = marker.getPosition();
						    mInfoWindow = new InfoWindow(button, ll, -85);
						     mBaiduMap.showInfoWindow(mInfoWindow);
						     button.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if (!DoubleClickUtil.isFastDoubleClick()) {
										// The stop name is read back from the button text set by
										// the latest marker click.
										String stopName = button.getText().toString();
										Intent intent = new Intent();
										intent.setClass(context, StopModelActivity.class);
										Bundle b =new Bundle();
										b.putString("activity_title", stopName);
										b.putBoolean("activity_collect", true);
										intent.putExtras(b);
										context.startActivity(intent);
										}
									}
								});
						    // Returning true marks the marker click as handled.
						    return true;
						   }
						  });
						  
						   
				}}catch(JSONException e){
					// A malformed stop stops the loop; stops already read stay in the list, but no
					// adapter or markers are set.
					e.printStackTrace();
					return;
				}
			} else if (listView != null && tv != null) {
				listView.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
			} else if (mBaiduMap != null) {
				ToastUtils.show(context, "暂无周边站点");
			}
	}}
