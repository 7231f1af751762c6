/*
 * Shows the departure timetable for one line and direction. The line name, start stop, line number
 * and direction come from intent extras. Stored rows are read through BusTableDao first. Only when
 * none exist is BusTableHandler asked for them, and its callback parses the JSON array and saves
 * each departure before showing it. The adapter packs two departures into each list row.
 */
package cn.com.calrenia.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.database.BusTableDao;
import cn.com.calrenia.handler.BusTableHandler;
import cn.com.calrenia.model.BusTableEntity;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BusTableActivity extends BaseActivity {

	TextView tv_startStop;
	TextView tv_lineName;
	ListView lv;

	BusTableAdapter adapter;
	BusTableHandler tableHandler = new BusTableHandler();
	BusTableDao dao = new BusTableDao();

	int lineNo;
	int upDown;// 上下行

	public BusTableActivity() {
		this.layoutId = R.layout.bus_table;
	}

	@Override
	public void excute() {
		tv_lineName = (TextView) findViewById(R.id.bus_table_lineName);
		tv_startStop = (TextView) findViewById(R.id.bus_table_startStop);
		lv = (ListView) findViewById(R.id.bus_table_lv);
		Bundle bundle = mIntent.getExtras();
		String lineName = bundle.getString("lineName");
		String startStop = bundle.getString("startStop");
		lineNo = bundle.getInt("lineNo");
		upDown = bundle.getInt("upDown");
		tv_lineName.setText(lineName);
		tv_startStop.setText(startStop + "发车");
		// The local table is the cache; a null or empty result triggers the network request.
		List<BusTableEntity> busTable = dao.getTable(lineNo, upDown);
		if (busTable == null || busTable.isEmpty()) {
			// The array order is city number, line number, direction.
			tableHandler.getBusTable(BusTableActivity.this,
					new BusTableCallBack(), new int[] { AppUtil.getPreCityNo(),
							lineNo, upDown });
		} else {
			adapter = new BusTableAdapter(busTable);
			lv.setAdapter(adapter);
		}
	}

	class BusTableAdapter extends BaseAdapter {
		/**
		 * This initial list is replaced by the constructor argument.
		 */
		List<BusTableEntity> list = new ArrayList<BusTableEntity>();

		BusTableAdapter(List<BusTableEntity> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(BusTableActivity.this).inflate(
					R.layout.item_bus_table, null);
			if (view != null) {
				TextView tv_no1 = (TextView) view.findViewById(R.id.b_t_tv_no1);
				TextView tv_no2 = (TextView) view.findViewById(R.id.b_t_tv_no2);
				TextView tv_time1 = (TextView) view
						.findViewById(R.id.b_t_tv_time1);
				TextView tv_time2 = (TextView) view
						.findViewById(R.id.b_t_tv_time2);
				// Row p shows entries 2p and 2p+1, labelled 2p+1 and 2p+2. With 5 entries, row 2
				// shows entry 4 labelled 5.
				tv_no1.setText(position * 2 + 1 + "");
				tv_time1.setText(list.get(position * 2).getFromTime());
				// This checks that entry 2p+1 exists; with 5 entries, row 2 gives 6 > 5, so the
				// second column stays blank.
				if (position * 2 + 2 <= list.size()) {
					tv_no2.setText(position * 2 + 2 + "");
					tv_time2.setText(list.get(position * 2 + 1).getFromTime());
				}
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position / 2;
		}

		@Override
		public Object getItem(int position) {
			// 每行两个班次，取该行的第一个
			return list.get(position * 2);
		}

		@Override
		public int getCount() {
			// The count is size divided by two, rounded up: 4 entries give 2 rows and 5 give 3.
			if (list.size() % 2 == 0) {
				return list.size() / 2;
			} else {
				return (list.size() / 2) + 1;
			}
		}
	}

	class BusTableCallBack implements AppCallback<Object> {

		@Override
		public void call(Object result) {
			// An empty response string is dropped silently, with no toast and no change to the
			// list.
			if (!String.valueOf(result).equals("")) {
				JSONArray data = (JSONArray) DataParse.parse(result);
				List<BusTableEntity> list = new ArrayList<BusTableEntity>();
				try {
					if (data != null && data.length() != 0) {
						for (int i = 0; i < data.length(); i++) {
							BusTableEntity entity = new BusTableEntity();
							// Each row is tagged with city, line and direction so that the next
							// dao.getTable(lineNo, upDown) finds it instead of calling the network
							// again.
							entity.setCityNo(AppUtil.getPreCityNo());
							entity.setLineNo(lineNo);
							entity.setUpDown(upDown);
							// fromTime is kept as a string, whatever its JSON type.
							entity.setFromTime(data.getJSONObject(i).get(
									"fromTime").toString());
							dao.saveTable(entity);
							list.add(entity);
							// The adapter is rebuilt as each row is added, so after the loop the
							// list shows all parsed departures.
							adapter = new BusTableAdapter(list);
							lv.setAdapter(adapter);
						}
					} else {
						// A null or empty array only shows a toast; nothing is saved, so the next
						// visit requests again.
						ToastUtils.show(getApplicationContext(), "无车辆时刻表");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
