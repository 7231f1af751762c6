/*
 * Runs the bus transfer-search screen: two buttons hold the start and end stop names, a search
 * button checks them and asks RideHandler for transfer plans, and an expandable list shows saved
 * plans grouped by their start/end stop pair. The fragment calls dao.getTransitCollect() and then
 * reads the shared AppUtil.transitCollectList, both when the view is built and on each resume.
 * Stop names come back from StopHistoryActivity through a "TRANSFER_STOPNAME" broadcast, whose
 * receiver is registered in onCreateView and unregistered in onDestroy. Tapping a saved plan packs
 * it into JSON and opens RideDetailActivity.
 */
package cn.com.calrenia.view.bus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import cn.com.calrenia.adapter.TransitCollectAdapter;
import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.callback.RideCallBack;
import cn.com.calrenia.database.TransferCollectDao;
import cn.com.calrenia.handler.RideHandler;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.ToastUtils;
import cn.com.calrenia.view.RideDetailActivity;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends Fragment implements View.OnClickListener {

	private View contactsLayout;
	private ImageButton ib_start_clear, ib_end_clear, ib_change,
			ib_searchRide;
	private Button bt_start, bt_end;
	ExpandableListView elv;
	TransitCollectAdapter adapter;

	RideHandler rideHandler = new RideHandler();
	private TransferCollectDao dao = new TransferCollectDao();
	/**
	 * Parallel to group: children.get(i) holds every saved plan whose start and end stops match
	 * group.get(i), so the two lists must always be rebuilt together.
	 */
	List<List<TransitCollectEntity>> children;
	/**
	 * Each map has exactly the keys "startStopName" and "endStopName"; the adapter and both
	 * builder methods depend on these keys.
	 */
	List<Map<String, Object>> group;

	/**
	 * Registered in onCreateView and unregistered in onDestroy with the same layout context; these
	 * calls must stay paired.
	 */
	UpdateTransferStopNameBroadcast broadcast = new UpdateTransferStopNameBroadcast();
	
	public TransferFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contactsLayout = inflater.inflate(R.layout.bus_layout_transfer,
				container, false);
		// Called before the group and children data are built from AppUtil.transitCollectList
		// below.
		dao.getTransitCollect();

		bt_start = (Button) contactsLayout
				.findViewById(R.id.search_transit_bt_startStation);
		bt_end = (Button) contactsLayout
				.findViewById(R.id.search_transit_bt_endStation);
		ib_start_clear = (ImageButton) contactsLayout
				.findViewById(R.id.search_transit_im_startStop_clear);
		ib_end_clear = (ImageButton) contactsLayout
				.findViewById(R.id.search_transit_im_endStop_clear);
		ib_change = (ImageButton) contactsLayout
				.findViewById(R.id.search_transit_ib_changeSE);
		ib_searchRide = (ImageButton) contactsLayout
				.findViewById(R.id.search_transit_ib_searchRide);

		bt_start.setOnClickListener(this);
		bt_end.setOnClickListener(this);
		ib_start_clear.setOnClickListener(this);
		ib_end_clear.setOnClickListener(this);
		ib_change.setOnClickListener(this);
		ib_searchRide.setOnClickListener(this);

		elv = (ExpandableListView) contactsLayout
				.findViewById(R.id.search_elv_Transit);
		// 父选项的数据源 
		group = getTransitColletGroupData(AppUtil.transitCollectList);
		// 子选项的数据源
		children = getTransitColletChildrenData(AppUtil.transitCollectList,
				group);
		adapter = new TransitCollectAdapter(contactsLayout.getContext(), group,
				children);
		elv.setAdapter(adapter);
		elv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {
				return false;
			}
		});

		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The JSON shape depends on the plan flag. When getPlan() is false, the plan has
				// nested "start" and "end" line objects plus a "transit" stop. When it is true,
				// the start-line fields are written flat at the top level and the end-line fields
				// are not used.
				JSONObject jobj = new JSONObject();
				JSONObject start;
				JSONObject end;
				try {
					if (children.get(groupPosition).get(childPosition)
							.getPlan() == false) {
						start = new JSONObject();
						start.put("no", children.get(groupPosition)
								.get(childPosition).getStartLineNo());
						start.put("name", children.get(groupPosition)
								.get(childPosition).getStartLineName());
						start.put("upDown", children.get(groupPosition)
								.get(childPosition).getStartUpDown());
						start.put("startSerial", "");
						start.put("stopNum", children.get(groupPosition)
								.get(childPosition).getStartStopNum());
						start.put("lineUpDown", children.get(groupPosition)
								.get(childPosition).getStartLineUpDown());
						jobj.put("start", start);
						jobj.put("transit", children.get(groupPosition)
								.get(childPosition).getTransitStop());
						end = new JSONObject();
						end.put("no", children.get(groupPosition)
								.get(childPosition).getEndLineNo());
						end.put("name", children.get(groupPosition)
								.get(childPosition).getEndLineName());
						end.put("upDown", children.get(groupPosition)
								.get(childPosition).getEndUpDown());
						end.put("startSerial", "");
						end.put("stopNum", children.get(groupPosition)
								.get(childPosition).getEndStopNum());
						end.put("lineUpDown", children.get(groupPosition)
								.get(childPosition).getEndLineUpDown());
						jobj.put("end", end);
					} else {

						jobj.put("no", children.get(groupPosition)
								.get(childPosition).getStartLineNo());
						jobj.put("name", children.get(groupPosition)
								.get(childPosition).getStartLineName());
						jobj.put("upDown", children.get(groupPosition)
								.get(childPosition).getStartUpDown());
						jobj.put("startSerial", "");
						jobj.put("stopNum", children.get(groupPosition)
								.get(childPosition).getStartStopNum());
						jobj.put("lineUpDown", children.get(groupPosition)
								.get(childPosition).getStartLineUpDown());

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(contactsLayout.getContext(),
						RideDetailActivity.class);
				Bundle b1 = new Bundle();
				// activity_collect=true is sent for every entry opened from this saved-plans list.
				b1.putString("activity_title", "方案详情");
				b1.putBoolean("activity_collect", true);
				intent.putExtras(b1);
				// The plan flag is sent as well, so the receiver can tell which of the two JSON
				// shapes is in "data".
				intent.putExtra("plan", children.get(groupPosition)
						.get(childPosition).getPlan());
				intent.putExtra("data", jobj.toString());
				intent.putExtra("start", children.get(groupPosition)
						.get(childPosition).getStartStop());
				intent.putExtra("end", children.get(groupPosition)
						.get(childPosition).getEndStop());
				contactsLayout.getContext().startActivity(intent);
				return false;
			}
		});
		
		// 注册换乘站点名更新的广播接收器
		IntentFilter filter=new IntentFilter();
        filter.addAction("TRANSFER_STOPNAME");
        contactsLayout.getContext().registerReceiver(broadcast, filter);
		
		return contactsLayout;
	}

	@Override
	public void onClick(View v) {
		// Clicks that DoubleClickUtil reports as too fast are dropped silently, so one tap cannot
		// open two search screens or send two requests.
		if (DoubleClickUtil.isFastDoubleClick() == false) {
			switch (v.getId()) {

			// 点击转乘站点对调图标
			case R.id.search_transit_ib_changeSE:
				String temp = bt_start.getText().toString();
				bt_start.setText(bt_end.getText().toString());
				bt_end.setText(temp);

				// The clear buttons follow the swapped texts only when exactly one of them is
				// visible. If both are visible or both are gone, swapping leaves them as they are.
				if (ib_start_clear.getVisibility() == View.VISIBLE
						&& ib_end_clear.getVisibility() == View.GONE) {
					ib_start_clear.setVisibility(View.GONE);
					ib_end_clear.setVisibility(View.VISIBLE);

				} else if (ib_end_clear.getVisibility() == View.VISIBLE
						&& ib_start_clear.getVisibility() == View.GONE) {
					ib_end_clear.setVisibility(View.GONE);
					ib_start_clear.setVisibility(View.VISIBLE);
				}
				break;
			// 点击清空出发框的 X
			case R.id.search_transit_im_startStop_clear:
				bt_start.setText("");
				ib_start_clear.setVisibility(View.GONE);
				break;
			// 点击跳入站点搜索界面的——出发站点框
			case R.id.search_transit_bt_startStation:
				Intent intent1 = new Intent();
				intent1.setClass(contactsLayout.getContext(),
						StopHistoryActivity.class);
				Bundle b1 = new Bundle();
				b1.putString("activity_title", "起始站点搜索");
				// The "transfer" extra marks which field is being chosen: 1 for the start field
				// here, 2 for the end field below.
				b1.putInt("transfer", 1);
				intent1.putExtras(b1);
				contactsLayout.getContext().startActivity(intent1);
				break;
			// 点击清空目的地框的 X
			case R.id.search_transit_im_endStop_clear:
				bt_end.setText("");
				ib_end_clear.setVisibility(View.GONE);
				break;
			// 点击跳入站点搜索界面的——目的地框
			case R.id.search_transit_bt_endStation:
				Intent intent2 = new Intent();
				intent2.setClass(contactsLayout.getContext(),
						StopHistoryActivity.class);
				Bundle b2 = new Bundle();
				b2.putString("activity_title", "终点站点搜索");
				b2.putInt("transfer", 2);
				intent2.putExtras(b2);
				contactsLayout.getContext().startActivity(intent2);
				break;
			case R.id.search_transit_ib_searchRide:
				// 搜索按钮
				ib_searchRide.setEnabled(false);
				String startStopName = bt_start.getText().toString(),
				endStopName = bt_end.getText().toString();
				// Order matters: identical non-empty names are caught first. For example, "A" and
				// "A" gives the "already here" toast. Two empty names give the combined prompt,
				// and only then is each single empty name checked. The last branch is always true
				// when it is reached.
				if (startStopName.equals(endStopName)
						&& !startStopName.equals("")) {
					ToastUtils.show(contactsLayout.getContext(), "您已经在这里了");
					ib_searchRide.setEnabled(true);
				} else if (startStopName.equals("") && endStopName.equals("")) {
					// 起始站名和终点站名都为空时候
					ToastUtils.show(contactsLayout.getContext(), "请输入起点站和终点站名称");
					ib_searchRide.setEnabled(true);
				} else if (startStopName.equals("")) {
					ToastUtils.show(contactsLayout.getContext(), "请输入起点站名称");
					ib_searchRide.setEnabled(true);
				} else if (endStopName.equals("")) {
					ToastUtils.show(contactsLayout.getContext(), "请输入终点站名称");
					ib_searchRide.setEnabled(true);
				} else if (!startStopName.equals("") && !endStopName.equals("")) {
					// The request arguments are the city number from AppUtil.getPreCityNo(), the
					// start name and the end name, in that order.
					rideHandler.getTransitPolicy(contactsLayout.getContext(),
							new RideCallBack(contactsLayout.getContext(),
									startStopName, endStopName, ib_searchRide),
							new Object[] { AppUtil.getPreCityNo(),
									startStopName, endStopName });
				}
				break;
			}
		}

	}

	@Override
	public void onResume() {
		// Reloads on every resume, so plans saved while another screen was in front appear here.
		loadTransitCollect();
		InputMethodManager imm = (InputMethodManager) contactsLayout
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any keyboard that is still open when the fragment comes back into view.
		imm.hideSoftInputFromWindow(contactsLayout.getWindowToken(), 0);
		super.onResume();
	}

	// 读取数据库收藏的转乘方案
	private void loadTransitCollect() {
		dao.getTransitCollect();
		// adapter is null until onCreateView has run. Without a view there is nothing to refresh,
		// because the view build loads the data itself.
		if (adapter != null) {
			group = getTransitColletGroupData(AppUtil.transitCollectList);
			children = getTransitColletChildrenData(AppUtil.transitCollectList,
					group);
			adapter.setGroupAndChildren(group, children);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Uses the same context that was used for registerReceiver in onCreateView.
		contactsLayout.getContext().unregisterReceiver(broadcast);
		super.onDestroy();
	}

	/**
	 * 遍历数据，获取父项数据
	 */
	public ArrayList<Map<String, Object>> getTransitColletGroupData(
			List<TransitCollectEntity> transit) {
		// Removes duplicate start/end stop pairs and keeps the order in which each pair first
		// appears. For example, entries (A,B), (C,D), (A,B) give groups [(A,B), (C,D)]. An empty
		// list gives an empty group list. The i==0 branch acts the same as a pair not yet found,
		// because group is still empty then.
		ArrayList<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
		int size = transit.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> temp = new HashMap<String, Object>();
			if (i != 0) {
				boolean isHave = false;
				// A linear scan over the groups built so far, so the whole method is quadratic in
				// the worst case.
				for (int j = 0; j < group.size(); j++) {
					if (group.get(j).get("startStopName").toString()
							.equals(transit.get(i).getStartStop())
							&& group.get(j).get("endStopName").toString()
									.equals(transit.get(i).getEndStop())) {
						isHave = true;
					}
				}
				if (!isHave) {
					temp.put("startStopName", transit.get(i).getStartStop());
					temp.put("endStopName", transit.get(i).getEndStop());
					group.add(temp);
				}
			} else {
				temp.put("startStopName", transit.get(i).getStartStop());
				temp.put("endStopName", transit.get(i).getEndStop());
				group.add(temp);
			}
		}
		return group;
	}

	/**
	 * 遍历数据，获取子项数据
	 */
	public List<List<TransitCollectEntity>> getTransitColletChildrenData(
			List<TransitCollectEntity> transit,
			List<Map<String, Object>> group) {
		// For each group, scans every entry and keeps the ones whose stop pair matches, in their
		// original order. Since the groups are unique pairs, each entry goes into exactly one
		// child list. With the example above this gives [[e0, e2], [e1]].
		List<List<TransitCollectEntity>> children = new ArrayList<List<TransitCollectEntity>>();
		for (int i = 0; i < group.size(); i++) {
			List<TransitCollectEntity> child = new ArrayList<TransitCollectEntity>();
			for (int j = 0; j < transit.size(); j++) {
				if (group.get(i).get("startStopName").toString()
						.equals(transit.get(j).getStartStop())
						&& group.get(i).get("endStopName").toString()
								.equals(transit.get(j).getEndStop())) {
					child.add(transit.get(j));
				}
			}
			children.add(child);
		}
		return children;
	}
	
	/**
	 * Fills one stop field from the broadcast extras and shows its clear button. "startStopName"
	 * is checked first, so if an intent carries both keys, only the start field is updated.
	 */
	class UpdateTransferStopNameBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("TRANSFER_STOPNAME")) {
				if (intent.getExtras().getString("startStopName") != null) {
					String stopName = intent.getExtras().getString("startStopName");
					bt_start.setText(stopName);
					ib_start_clear.setVisibility(View.VISIBLE);
				} else if (intent.getExtras().getString("endStopName") != null) {
					String stopName = intent.getExtras().getString("endStopName");
					bt_end.setText(stopName);
					ib_end_clear.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
