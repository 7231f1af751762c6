/*
 * Shows a fixed service web page inside a WebView.
 */
package cn.com.calrenia.view.more;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.calrenia.base.BaseActivity;
import cn.tcps.jyg.R;

public class ServiceActivity extends BaseActivity {
	public ServiceActivity() {
		layoutId = R.layout.more_layout_service;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void excute() {
		WebView wView = (WebView) findViewById(R.id.wv_service);
		WebSettings wSet = wView.getSettings();
		// A single-column layout reflows the content to the screen width, and JavaScript is
		// enabled for the loaded page.
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setJavaScriptEnabled(true);
		wView.loadUrl("http://www.transit-info.example/service/service.html");

	}
}
