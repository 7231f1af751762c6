/*
 * Settings screen fragment: shows the current city, an unread-notice marker, the refresh interval
 * and the app version, and routes row taps. One shared listener compares the tapped view with each
 * row. Rows that open a screen set a target class and a title sent as "activity_title". The rest
 * run inline actions: the refresh dialog, sharing, the update check and cache clearing. The
 * interval is saved as the int preference "SPEED", an index 0–2 that both initView and the dialog
 * read.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.util.DataCleanUtils;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.ShareUitl;
import cn.com.calrenia.util.ToastUtils;
import cn.com.calrenia.view.more.AboutActivity;
import cn.com.calrenia.view.more.AdviceActivity;
import cn.com.calrenia.view.more.CityActivity;
import cn.com.calrenia.view.more.HelpActivity;
import cn.com.calrenia.view.more.NoticeActivity;
import cn.com.calrenia.view.more.ServiceActivity;
import cn.tcps.jyg.R;

import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.CommonUtil;

public class SettingFragment extends Fragment {

	private NoticeDao noticeDao = new NoticeDao();

	private View cityView;// 切换城市
	private TextView tv_cityName;// 城市名称
	private View paramView;// 设置
	private TextView set_tv_flush;
	private View noticeView;// 公告资讯
	private ImageView newImageView;// 未阅读的标记图
	private View shardView;// 分享
	private View aboutView;// 关于我们
	private View adviceView;// 意见反馈
	private View updateView;// 检查更新
	private View cacheView;// 清除缓存
	private View helpView;// 使用帮助
	private View serviceView;// 服务条款

	private Dialog dialog;

	/**
	 * Index i pairs the label flush_str[i] with the saved value which_int[i]; a saved 1 shows
	 * "20秒".
	 */
	private String[] flush_str = { "10秒", "20秒", "30秒" };
	private int[] which_int = {0, 1, 2};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View settingLayout;
		settingLayout = inflater.inflate(R.layout.more_layout, container, false);
		// initView must run before initClickEvent, which attaches the listener to the views it
		// finds.
		initView(settingLayout);
		initClickEvent();
		setVersion(settingLayout);// in order to get Version
		return settingLayout;
	}

	private void initView(View settingLayout) {
		cityView = settingLayout.findViewById(R.id.more_rl_changeCity);
		paramView = settingLayout.findViewById(R.id.more_rl_set);
		set_tv_flush = (TextView) settingLayout.findViewById(R.id.set_tv_flush);
		// The saved SPEED is used directly as the label index; with nothing saved, 0 shows "10秒".
		set_tv_flush.setText(flush_str[PreferencesUtils.getInt(getActivity(),"SPEED", 0)]);
		noticeView = settingLayout.findViewById(R.id.more_rl_notice);
		shardView = settingLayout.findViewById(R.id.more_rl_share);
		adviceView = settingLayout.findViewById(R.id.more_rl_advice);
		serviceView = settingLayout.findViewById(R.id.more_rl_service);
		helpView = settingLayout.findViewById(R.id.more_rl_userHelp);
		updateView = settingLayout.findViewById(R.id.more_rl_upDate);
		cacheView = settingLayout.findViewById(R.id.more_rl_removeHistory);
		aboutView = settingLayout.findViewById(R.id.more_rl_aboutUs);

		tv_cityName = (TextView) settingLayout
				.findViewById(R.id.more_tv_changeCity_cityName);
		newImageView = (ImageView) settingLayout
				.findViewById(R.id.more_iv_new);
	}

	private void initClickEvent() {
		cityView.setOnClickListener(listener);
		paramView.setOnClickListener(listener);
		noticeView.setOnClickListener(listener);
		shardView.setOnClickListener(listener);
		adviceView.setOnClickListener(listener);
		serviceView.setOnClickListener(listener);
		helpView.setOnClickListener(listener);
		updateView.setOnClickListener(listener);
		cacheView.setOnClickListener(listener);
		aboutView.setOnClickListener(listener);
	}
	
	/**
	 * Refreshes the city name and the unread marker on every resume, not only at creation, so
	 * changes made on another screen show after returning.
	 */
	@Override
	public void onResume() {
		// 城市名称
		tv_cityName.setText(AppUtil.getCityName());
		
		// 是否有未浏览的公告 和 优惠资讯
		if (noticeDao.haveUnRead()) {
			newImageView.setVisibility(View.VISIBLE);
		} else {
			newImageView.setVisibility(View.GONE);
		}
		super.onResume();
	}

	// 以下为View.OnClickListener监听器
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!DoubleClickUtil.isFastDoubleClick()) {
				// c stays null for rows handled inline, so no activity is started for them.
				Class<?> c = null;
				String title = "";
				if (v == cityView) {
					c = CityActivity.class;
					title = "切换城市";
				}
				if (v == paramView) {// 参数设置
					flushDialog();
				}
				if (v == noticeView) {
					c = NoticeActivity.class;
					title = "公告资讯";
				}
				if (v == shardView) {// 分享
					ShareUitl.shareLink(getActivity(),"和包通卡实时公交，查询车辆实时信息，合理安排出行时间，等车不再烦恼。点击下载：http://www.bus-app.example/download");
				}
				if (v == adviceView) {
					c = AdviceActivity.class;
					title = "意见反馈";
				}
				if (v == serviceView) {
					c = ServiceActivity.class;
					title = "服务条款";
				}
				if (v == helpView) {
					c = HelpActivity.class;
					title = "使用帮助";
				}
				if (v == updateView) {// 检查更新
					update();
				}
				if (v == cacheView) {
					cleanCache();
				}
				if (v == aboutView) {
					c = AboutActivity.class;
					title = "关于我们";
				}
				if (c != null) {
					Intent intent = new Intent();
					intent.setClass(v.getContext(), c);
					Bundle b = new Bundle();
					b.putString("activity_title", title);
					intent.putExtras(b);
					startActivity(intent);
				}
			}

		}
	};

	/**
	 * @description: 清理缓存
	 */
	private void cleanCache() {

		// The success toast is shown once the clean call returns, without checking its result.
		DataCleanUtils.cleanCurDatabases(getActivity());

		Intent intent = new Intent();
		// Other components registered for this action string can react to the clear.
		intent.setAction("CLEARN_DATA");

		getActivity().sendBroadcast(intent);

		ToastUtils.show(getActivity(),"清除缓存成功");

	}

	/**
	 * @description 检查更新
	 */
	private void update() {
		ToastUtils.show(getActivity(),"检查更新");
		try {
			// Any exception from the update check is only printed; the toast above has already
			// been shown.
			UmsAgent.update2(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description: 设置版本
	 * @param settingLayout
	 *            视图
	 */
	private void setVersion(View settingLayout) {

		TextView tv_version = (TextView) settingLayout
				.findViewById(R.id.more_tv_upDate);
		tv_version.setText("V "+ CommonUtil.getVersion(getActivity()));
	}
	
	/**
	 * Pre-selects the entry whose value equals the saved SPEED, with 0 if none matches. Picking an
	 * entry updates the label, saves the paired value and dismisses. A pick ignored as a fast
	 * double click leaves the dialog open.
	 */
	private void flushDialog(){
		int choose = 0;
		for(int i=0;i<which_int.length;i++){
			if(PreferencesUtils.getInt(getActivity(),"SPEED", 0)==which_int[i]){
				choose = i;
			}
		}
		  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
          builder.setTitle("刷新频率设置");  
          builder.setSingleChoiceItems(flush_str, choose,  
                  new DialogInterface.OnClickListener() {  
  
                      @Override  
                      public void onClick(DialogInterface dialog, int which) {  
                    	  if(!DoubleClickUtil.isFastDoubleClick()){
                    		  set_tv_flush.setText(flush_str[which]);
                    		  PreferencesUtils.putInt(getActivity(), "SPEED", which_int[which]);
                    		  if (dialog != null) {  
                                  dialog.dismiss();  
                              }  

                    	  }
                      }  
                  });  
          // The empty listener adds nothing beyond the dialog's own dismissal on a button tap.
          builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
  
                      @Override  
                      public void onClick(DialogInterface dialog, int which) {  
  
                      }  
                  });  

		
		dialog = builder.create();
		
		dialog.show();
        // A tap outside closes the dialog without saving.
        dialog.setCanceledOnTouchOutside(true);
	}
}
