/*
 * Lets the user pick one stop of a bus line for a reminder and hands that stop back to the screen
 * that opened it. The caller passes a line number and a direction string. Line details and stops
 * are read from the local database first and are fetched from the server only when the database
 * has none, and each fetched result is saved back. The current direction, upDown, decides both the
 * mileage and time text and which stop list is loaded; the toggle button flips it and reruns the
 * line load. Picking a stop ends the screen with result code 200, carrying the stop, its direction
 * and the terminus names.
 */
package cn.com.calrenia.view.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.JSONObjectPaser;
import cn.com.calrenia.database.BusStopDao;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.handler.BusStopHandler;
import cn.com.calrenia.handler.LineHandler;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.util.BeanMapUtil;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.JsonUtils;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约提醒选择站点
 *
 */
public class BRChooseStopActivity extends BaseActivity {

	// 起点站终点站View
	TextView tv_start, tv_end, tv_info;
	ListView lv; // 站点列表
	Button bt;

	LineEntity lineInfo;
	int lineNo; // 线路编号
	String updownStr; // 上下行
	Bundle b; // 接收上个Activity传递的bundle
	/**
	 * When the direction string has a comma, up and down hold its two parsed values. upDown is the
	 * direction currently shown and is the one passed to the stop query.
	 */
	Integer up, down, upDown; // 上下行

	// 数据库
	private LineDao lineDao = new LineDao();
	// 站点数据
	private List<StopEntity> busStopData = new ArrayList<StopEntity>(); // 站点信息
	/**
	 * Created in loadBusStop before any remote request is made, so BusStopCallback can save the
	 * fetched stops through it.
	 */
	private BusStopDao busStopDao;
	// handler
	private LineHandler lineHandler = new LineHandler();
	private BusStopHandler busStopHandler = new BusStopHandler();

	/**
	 * 加载布局
	 */
	public BRChooseStopActivity() {
		layoutId = R.layout.br_choose_stop;
	}

	@Override
	public void excute() {

		// 加载跳转界面过来的bundle数据
		b = mIntent.getExtras();
		lineNo = b.getInt("lineNo");
		// The direction string is either a single value such as "1" or a comma pair such as "1,2".
		// initUpdown must parse it before loadLineInfo runs, because both the line load and the
		// stop load read upDown.
		updownStr = b.getString("upDown");

		// 初始化布局信息
		initView();
		initUpdown(updownStr);
		loadLineInfo();

		// 切换线路方向
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DoubleClickUtil.isFastDoubleClick()) {
					if (updownStr != null) {
						if (updownStr.contains(",")) {
							// Flips between the two directions. For example, with "1,2" one press
							// moves upDown from 1 to 2, and loadLineInfo then refreshes the info
							// text and reloads the stops for direction 2.
							if (up == upDown) {
								upDown = down;
								loadLineInfo();
							} else {
								upDown = up;
								loadLineInfo();
							}
						} else {
							ToastUtils.show(BRChooseStopActivity.this, "该条线路为单行线");
						}
					}
				}
			}
		});

	}

	private void initView() {
		tv_start = (TextView) findViewById(R.id.br_choose_stop_tv_startStation);
		tv_end = (TextView) findViewById(R.id.br_choose_stop_tv_endStation);
		tv_info = (TextView) findViewById(R.id.br_choose_stop_tv_lineInfo);
		lv = (ListView) findViewById(R.id.br_stop_lv);
		bt = (Button) findViewById(R.id.br_choose_stop_bt);
	}

	private void showInfo() {
		String info = "";
		// Direction 1 shows the up mileage and time, and 2 shows the down ones; any other value
		// leaves the text empty.
		switch (upDown) {
		case 1:
			info += lineInfo.getUpMile() + "\n" + lineInfo.getUpTime();
			break;
		case 2:
			info += lineInfo.getDownMile() + "\n" + lineInfo.getDownTime();
			break;
		}
		tv_info.setText(info);
	}

	/**
	 * 初始化上下行
	 */
	private void initUpdown(String updownStr) {
		if (updownStr != null) {
			// 按照逗号分隔上下行
			if (updownStr.contains(",")) {
				String[] updowns = updownStr.split(",");
				up = Integer.valueOf(updowns[0]);
				upDown = up;
				if (updowns.length > 1) {
					down = Integer.valueOf(updowns[1]);
				}
			} else {
				// A single direction leaves up and down unset, so the toggle button only shows the
				// one-way notice.
				upDown = Integer.valueOf(updownStr);
			}
		}
	}

	/**
	 * 从数据库或服务端获取线路信息
	 */
	private void loadLineInfo() {
		// Both branches end in showInfo followed by loadBusStop: directly on a database hit, or
		// through LineCallback once the server replies.
		List<LineEntity> lineList = lineDao.getLine(lineNo);
		if (lineList != null && !lineList.isEmpty()) {
			lineInfo = lineList.get(0);
			showInfo();
			loadBusStop();
		} else {
			lineHandler.getLineInfoByNo(this, new LineCallback(), new int[] {
					AppUtil.getPreCityNo(), lineNo }, true);
		}
	}

	private void loadBusStop() {
		// 获取数据库中存储的站点信息
		busStopDao = new BusStopDao();
		// Stops are stored per line and direction, so switching direction queries a different set.
		busStopData = busStopDao.getBusStop(lineNo, upDown);
		// 如果存在站点信息则直接填充，否则远程获取
		if (busStopData != null && !busStopData.isEmpty()) {
			setStopData();
		} else {
			busStopHandler.getBusStopInfo(this, new BusStopCallback(),
					new int[] { PreferencesUtils.getInt(this, "CITYNO"),
					lineNo, upDown });
		}
	}

	private void setStopData() {
		// The first and last stops in list order are shown as the terminals and are passed back as
		// start and end along with the chosen stop.
		final String start = busStopData.get(0).getName();
		final String end = busStopData.get(busStopData.size() - 1).getName();
		tv_start.setText(start);
		tv_end.setText(end);

		// Each stop becomes a map, and the adapter binds that map's "name" entry to the stop-name
		// view in each row.
		List<Map<String, Object>> temp = BeanMapUtil
				.convertListBeanToListMap(busStopData);
		SimpleAdapter adapter = new SimpleAdapter(this, temp,
				R.layout.item_lv_br_stop, new String[] { "name" },
				new int[] { R.id.item_lv_br_stop_stopName });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("stopName", busStopData.get(position).getName());
				bundle.putInt("serial", busStopData.get(position).getSerial());
				// The direction goes back as one value, and the caller uses it as the reminder's
				// direction.
				bundle.putString("upDown", String.valueOf(upDown));
				bundle.putString("start", start);
				bundle.putString("end", end);
				intent.putExtras(bundle);
				setResult(200, intent);
				finish();
			}
		});
	}

	/**
	 * 回退到选择预约界面
	 */
	@Override
	public void onBack(View view) {
		// Returns code 200 without a data intent; the caller ignores results whose data is null,
		// so its earlier choices stay in place.
		setResult(200);
		super.onBack(view);
	}

	/******************************************************************************************************************
	 ***************************************************** Call Back **************************************************
	 ******************************************************************************************************************/
	class BusStopCallback implements AppCallback<Object> {

		@Override
		public void call(Object result) {
			JSONArray temp = (JSONArray) DataParse.parse(result);
			if (temp != null) {
				// The fetched array replaces the list contents, and the list is saved before
				// rendering so the next visit is served from the database.
				busStopData.clear();
				try {
					for (int i = 0; i < temp.length(); i++) {
						StopEntity bean = (StopEntity) JsonUtils.jsonToBean(
								temp.getJSONObject(i), StopEntity.class);
						busStopData.add(bean);
					}
					// 远程获取数据后保存数据
					busStopDao.saveBusStop(busStopData);
					setStopData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class LineCallback implements AppCallback<Object> {

		@Override
		public void call(Object result) {
			if (result != null) {
				JSONObject data = (JSONObject) DataParse.parse(result);
				try {
					lineInfo = (LineEntity) JSONObjectPaser.parseItem(data,
							LineEntity.class);
					// The parsed line is saved and then handled exactly like a database hit.
					lineDao.saveLine(lineInfo);
					showInfo();
					loadBusStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
