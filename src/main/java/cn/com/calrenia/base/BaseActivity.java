/*
 * Base screen that removes the window title, inflates the layout the subclass chose, and builds a
 * custom title bar from the launching Intent's extras: the title text and which of four action
 * buttons show. Subclasses set layoutId and implement excute, which runs after the title bar is
 * set up. It reports each page's start and end to UmsAgent on resume and pause, and onBack
 * finishes the screen.
 */
package cn.com.calrenia.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.tcps.jyg.R;

import com.wbtech.ums.UmsAgent;

public abstract class BaseActivity extends Activity {
	
	public int layoutId;
	public Intent mIntent;
	public TextView tv;
	public ImageButton ib_back;
	public ImageButton ib_table;
	public ImageButton ib_collect;
	public ImageButton ib_share;
	public ImageButton ib_text;
	// 用于记录屏幕是否发生方向变化：每个活动各自记录，不影响其他活动的初始化
	public boolean onrotaion=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, so it precedes even super.onCreate
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The subclass must assign layoutId before this runs, for example in a field initializer.
		setContentView(layoutId);
		// onrotaion starts true on each new instance; setTitle and excute run only while it is
		// still true.
		if(onrotaion){
			setTitle();
			excute();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// When all four action buttons are GONE, the title gets a right padding of one and a half
		// back-button widths; for example, a width of 40 gives 60. This needs setTitle to have
		// found all five views.
		if(ib_table.getVisibility()==View.GONE&&ib_collect.getVisibility()==View.GONE&&ib_share.getVisibility()==View.GONE&&ib_text.getVisibility()==View.GONE){
				tv.setPadding(0, 0, ib_back.getWidth() *3/2, 0);
				}
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onResume() {
		/** 统计开始页面 */
		UmsAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		/** 统计结束页面 */
		UmsAgent.onPause(this);
		super.onPause();
	}

	public void setTitle(){
		/** BaseActivity设置活动的标题的样式 */
		tv = (TextView)findViewById(R.id.activity_title);
		ib_back = (ImageButton)findViewById(R.id.aboutUs_ib_back);
		ib_table = (ImageButton)findViewById(R.id.activity_table);
		ib_collect = (ImageButton)findViewById(R.id.activity_collect);
		ib_share = (ImageButton)findViewById(R.id.activity_share);
		ib_text = (ImageButton)findViewById(R.id.activity_text); 
		
		
		//管理当前Activity的Intent
				mIntent = getIntent();
				// The launching Intent must carry extras, because b is used without a null check;
				// a missing boolean reads as false and hides that button.
				Bundle b = mIntent.getExtras();
					
					if(tv!=null){
						tv.setText(b.getString("activity_title"));
					}
					if (b.getBoolean("activity_table")) {
						ib_table.setVisibility(View.VISIBLE);
					} else{
						ib_table.setVisibility(View.GONE);
					}
					
					if (b.getBoolean("activity_collect")) {
						ib_collect.setVisibility(View.VISIBLE);
					} else{
						ib_collect.setVisibility(View.GONE);
					}
					if (b.getBoolean("activity_share")) {
						ib_share.setVisibility(View.VISIBLE);
					} else{
						ib_share.setVisibility(View.GONE);
					}
					if (b.getBoolean("activity_text")) {
						ib_text.setVisibility(View.VISIBLE);
					} else{
						ib_text.setVisibility(View.GONE);
					}
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onrotaion=true;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Marks that this activity lives through the change without recreation.
		onrotaion=false;
		
		
	}

	/*<-----------------------------------------BackExit------------------------------------------------------->*/
	public void onBack(View view){
		finish();
	}
	
	/*<-----------------------------------------抽象方法------------------------------------------------------->*/
	public abstract void excute();
}
