/*
 * Shows the about screen and fills the partner text with the current city's provider from the
 * local city store, leaving the layout's own text when no city is set.
 */
package cn.com.calrenia.view.more;

import android.widget.TextView;

import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;
import cn.tcps.jyg.R;

public class AboutActivity extends BaseActivity{
	private TextView tv;
	private CityDao cityDao=new CityDao();
	
	public AboutActivity(){
		layoutId=R.layout.more_layout_about;
	}
	
	@Override
	public void excute() {
		tv=(TextView) findViewById(R.id.aboutUs_tv_partner);
		CityEntity cityBean=cityDao.getCurrentCity();
		if(null!=cityBean){
			tv.setText(cityBean.getProvider());
		}
	}
	
}
