/*
 * Shows the welcome layout without a title bar and, on the enter button, opens MainActivity and
 * finishes itself.
 */
package cn.com.calrenia.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.tcps.jyg.R;

/**
 * 首次运行的欢迎页，点击“进入”打开主界面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		Button enter = (Button) findViewById(R.id.welcome_enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				// finish keeps Back in MainActivity from returning here.
				finish();
			}
		});
	}
}
