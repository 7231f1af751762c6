/*
 * Lists places near the device instead of drawing them on a map. onCreateView inflates the list
 * and the empty-state text, registers for "LOCATION" broadcasts and asks the application's shared
 * location client for a fix. When a fix arrives, its BDLocation is passed to AroundHandler. The
 * AroundCallBack is given the list view and the no-result view to fill. The receiver is released
 * in onDestroy.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.callback.AroundCallBack;
import cn.com.calrenia.handler.AroundHandler;
import cn.tcps.jyg.R;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class ArroudFragment extends Fragment {

	private ListView aroundText_lv;
	private LocationClient mLocationClient;
	AroundHandler aroundHandler = new AroundHandler();
	TextView no_around;//无站点标记

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contactsLayout = inflater.inflate(R.layout.around_text, container,
				false);
		aroundText_lv = (ListView) contactsLayout
				.findViewById(R.id.aroundText_lv);
		no_around = (TextView) contactsLayout.findViewById(R.id.around_no);
		// The receiver is registered on the hosting activity before the request, so the resulting
		// broadcast reaches it.
		IntentFilter filter = new IntentFilter("LOCATION");
		getActivity().registerReceiver(receiver, filter);
		mLocationClient = ((BusApplication) getActivity().getApplication()).mLocationClient;
		mLocationClient.requestLocation();
		return contactsLayout;
	}

	// 定位后的回调接口
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("LOCATION")) {
				BDLocation location = (BDLocation) intent
						.getExtras().get("GPS_DATA");
				// The callback is built per fix with the current list and empty-text views, so
				// repeated fixes refill the same list.
				aroundHandler.getAround(context, new AroundCallBack(context,
						aroundText_lv, no_around, location), location);
			}
		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
}
