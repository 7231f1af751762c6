/*
 * Lists the bus lines that pass one stop, named by the "activity_title" extra, and lets the user
 * star or unstar that stop. excute hands the shared data list and the adapter to StopModelCallBack
 * through StopModelHandler, and tapping a row opens BusStopBoardActivity for that line. storeState
 * reads the stop's collect records into listCollect and sets the star icon. The star button then
 * uses that list to choose between remove and save.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.calrenia.adapter.StopModelAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.StopModelCallBack;
import cn.com.calrenia.database.BusStopCollectDao;
import cn.com.calrenia.handler.StopModelHandler;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StopModelActivity extends BaseActivity {

	/**
	 * The click handler reads the "name", "upDown" and "no" keys of each map by row position.
	 */
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	StopModelAdapter adapter;
	ListView listView;
	
	ImageButton ib;
	
	BusStopCollectDao busStopCollectDao;
	List<StopCollectEntity> listCollect;
	
	private StopModelHandler stopModelHandler = new StopModelHandler();
	
	public StopModelActivity() {
		layoutId = R.layout.stopmodel;
	}

	@Override
	public void excute() {

		listView = (ListView) findViewById(R.id.stopModel_lv);

		adapter = new StopModelAdapter(this, data);

		Intent intent = getIntent();
		final String stopName = intent.getExtras().getString("activity_title");
		stopModelHandler.getBaseLineByBusStopName(this, new StopModelCallBack(this, listView, adapter, data), new String[]{stopName});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), BusStopBoardActivity.class);
				Bundle b = new Bundle();
				b.putString("activity_title", data.get(position).get("name").toString());
				b.putBoolean("activity_collect", Boolean.TRUE);
				b.putBoolean("activity_share", Boolean.TRUE);
				b.putBoolean("activity_table",Boolean.TRUE);
				b.putString("stopName", stopName);
				// Both values are parsed from their toString form, so a non-numeric entry throws
				// NumberFormatException here. "lineNo" goes in as a Serializable Integer, not an
				// int.
				b.putInt("updown", Integer.valueOf(data.get(position).get("upDown").toString()));
				b.putSerializable("lineNo", Integer.valueOf(data.get(position).get("no").toString()));
				intent.putExtras(b);
				view.getContext().startActivity(intent);
			}
		});
		
		ib = (ImageButton)findViewById(R.id.activity_collect);
		// Must run after ib is found and before any click, because the click handler reads the
		// listCollect set here.
		storeState(stopName);
		//事件监听部位
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DoubleClickUtil.isFastDoubleClick()){
					int size = listCollect.size();
					
					// A non-empty list means the stop is already collected, so the click removes
					// it. The following storeState reloads the list and flips the icon.
					if(size != 0) {
						busStopCollectDao.removeStopCollect(stopName);
					} else {
						busStopCollectDao.saveBusStopCollect(stopName);
					}
					storeState(stopName);
				}
			}
		});
	}
	
	/**
	 * 站点收藏状态
	 * @param stopName
	 */
	private void storeState(String stopName) {
		busStopCollectDao = new BusStopCollectDao();
		listCollect = busStopCollectDao.getBusStopCollectByName(stopName);
		if(listCollect.size() != 0) {
			ib.setBackgroundResource(R.drawable.stored);
		} else {
			ib.setBackgroundResource(R.drawable.unstored);
		}
	}
}
