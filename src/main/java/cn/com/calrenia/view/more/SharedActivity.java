/*
 * Only shows the share layout. excute adds no behaviour, so everything on screen comes from the
 * layout.
 */
package cn.com.calrenia.view.more;

import cn.com.calrenia.base.BaseActivity;
import cn.tcps.jyg.R;

/*
 * 更多页面 》分享应用
 */
public class SharedActivity extends BaseActivity {

	public SharedActivity() {
		layoutId = R.layout.more_layout_shared;
	}

	@Override
	public void excute() {
	}

}
