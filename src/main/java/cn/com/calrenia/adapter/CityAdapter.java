/*
 * Lists the cities that CityDao.getCityList() returns, read once in the constructor. Each row
 * shows the city number and name, and the row whose number equals AppUtil.getPreCityNo() is
 * grayed.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.LogUtils;
import cn.tcps.jyg.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private static final String TAG = CityAdapter.class.getSimpleName();
	private List<CityEntity> mList;
	private Context mContext;
	private CityDao cityDao = new CityDao();

	public CityAdapter(Context pContext) {
		mContext = pContext;
		mList = cityDao.getCityList();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so nothing carries
		// over from a recycled row; this is also why the gray background never needs resetting.
		View view = LayoutInflater.from(mContext).inflate(R.layout.city_item,
				null);
		if (view != null) {
			CityEntity city = mList.get(position);
			LogUtils.d(TAG, city.toString());
			TextView cityNo = (TextView) view.findViewById(R.id.CityNo);
			TextView cityTitle = (TextView) view.findViewById(R.id.CityTitle);
			cityNo.setText(String.valueOf(city.getNo()));
			// An isTest of 0 shows the plain name; any other value appends "(测试)" to it.
			if (city.getIsTest() == 0) {
				cityTitle.setText(city.getCityName());
			} else {
				cityTitle.setText(city.getCityName() + "(测试)");
			}
			if (AppUtil.getPreCityNo() == city.getNo()) {
				view.setBackgroundColor(Color.GRAY);
			}
		}
		return view;
	}
}
