/*
 * Lists selectable cities, fetching them through the city handler when the local store is empty,
 * and lets the user switch city only when the current network fits that city's mobile setting. A
 * valid choice is stored as current, CHANGE_CITY is broadcast and the screen closes. The receiver
 * registered in excute resets the list adapter on that broadcast. The back key and the back button
 * repeat the network check against the already current city and close only when it passes.
 */
package cn.com.calrenia.view.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.CityCallBack;
import cn.com.calrenia.categories.RTPullListView;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.handler.CityHandler;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.GetNet;
import cn.com.calrenia.util.SimUtil;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import java.util.ArrayList;

public class CityActivity extends BaseActivity {
	private RTPullListView pullListView;
	private CityHandler cityHandler = new CityHandler();

	public CityActivity() {
		layoutId = R.layout.more_layout_city;
	}

	@Override
	public void excute() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("CHANGE_CITY");
		registerReceiver(receiveBroadCast, filter);

		pullListView = (RTPullListView) findViewById(R.id.city_list);
		// A refresh refetches only when the local store is empty, and the refresh is marked
		// complete as soon as loadCity returns.
		pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCity();
				pullListView.onRefreshComplete();
			}
		});
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				CityEntity selectCity = (CityEntity) adapter
						.getItemAtPosition(position);

				// 判断当前网络和选中城市是否符合
				ArrayList<Integer> result = GetNet.getResult(selectCity
						.getMobile());
				// flag becomes true if the network type is in the list derived from the city's
				// mobile value, or on Wi-Fi or another network. For city 415, a provider name
				// other than the required one, or an empty one, turns it back to false. Example:
				// on Wi-Fi with an empty provider name, city 415 ends false and shows the error
				// toast.
				Boolean flag = false;
				int net = SimUtil.checkNetworkType(getApplicationContext());
				if (result.contains(net)) {
					flag = true;
				}
				if (net == SimUtil.TYPE_WIFI || net == SimUtil.TYPE_OTHER_NET) {
					flag = true;
				}
				if (net == SimUtil.TYPE_NET_WORK_DISABLED) {
					ToastUtils.show(CityActivity.this, "网络不可用");
				} else {
					// 城市415只支持中国移动
					if (selectCity.getNo() == 415) {
						if (!SimUtil.getProvidersName(CityActivity.this).equals(
								"中国移动")
								|| SimUtil.getProvidersName(CityActivity.this)
										.equals("")) {
							flag = false;
						}
					}
					if (flag) {
						CityCommon.setCurrentCity(selectCity.getNo());

						Intent intent = new Intent();
						intent.setAction("CHANGE_CITY");
						// This activity's own receiver also gets the broadcast and resets the list
						// adapter.
						sendBroadcast(intent);
						finish();
					} else {
						ToastUtils.show(getApplicationContext(),
								"所选城市运营商不支持,请重新选择");
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume, so a missing city list is requested each time the screen
		// comes back.
		loadCity();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Balances the registration in excute; the field is set at construction, so the null check
		// passes.
		if (null != receiveBroadCast)
			unregisterReceiver(receiveBroadCast);
		super.onDestroy();
	}

	private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CHANGE_CITY")) {
				pullListView.setAdapter();
			}
		}
	};

	/**
	 * The network fetch happens only when the stored list is empty, so cities already stored are
	 * not refetched from here.
	 */
	private void loadCity() {
		CityDao cityDao = new CityDao();
		if (cityDao.getCityList().size() == 0) {
			cityHandler.getCityInfo(this, new CityCallBack(this));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True is returned for every key, so all keys are consumed. Only back acts, and it closes
		// the screen only when the current city passes the same check as a list selection.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断当前网络和选中城市是否符合
			ArrayList<Integer> result = GetNet
					.getResult(CityCommon.currentCity.getMobile());
			Boolean flag = false;
			int net = SimUtil.checkNetworkType(getApplicationContext());
			if (result.contains(net)) {
				flag = true;
			}
			if (net == SimUtil.TYPE_NET_WORK_DISABLED) {
				ToastUtils.show(this, "网络不可用");
			} else {
				if (net == SimUtil.TYPE_WIFI || net == SimUtil.TYPE_OTHER_NET) {
					flag = true;
				}
				// 城市415只支持中国移动
				if (CityCommon.currentCity.getNo() == 415) {
					if (!SimUtil.getProvidersName(CityActivity.this).equals(
							"中国移动")
							|| SimUtil.getProvidersName(CityActivity.this)
									.equals("")) {
						flag = false;
					}
				}
				if (!flag) {
					ToastUtils.show(this, "所选城市运营商不支持,请重新选择");
				} else {
					finish();
				}
			}
		}
		return true;
	}

	/**
	 * Same check as the back key, with a longer unavailable-network message. The screen stays open
	 * while the current city fails.
	 */
	@Override
	public void onBack(View view) {
		// 判断当前网络和选中城市是否符合
		ArrayList<Integer> result = GetNet.getResult(CityCommon.currentCity
				.getMobile());
		Boolean flag = false;
		int net = SimUtil.checkNetworkType(getApplicationContext());
		if (result.contains(net)) {
			flag = true;
		}
		if (net == SimUtil.TYPE_NET_WORK_DISABLED) {
			ToastUtils.show(this, "网络不可用，请确保网络通畅");
		} else {
			if (net == SimUtil.TYPE_WIFI || net == SimUtil.TYPE_OTHER_NET) {
				flag = true;
			}
			// 城市415只支持中国移动
			if (CityCommon.currentCity.getNo() == 415) {
				if (!SimUtil.getProvidersName(CityActivity.this).equals("中国移动")
						|| SimUtil.getProvidersName(CityActivity.this).equals(
								"")) {
					flag = false;
				}
			}
			if (!flag) {
				ToastUtils.show(this, "所选城市运营商不支持,请重新选择");
			} else {
				finish();
			}
		}
	}
}
