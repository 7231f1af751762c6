/*
 * Hosts three child fragments for stops, lines and transfers in the bus_content container,
 * switched by a radio group, with a notice bar above them. Each child is created on its first
 * selection and then only hidden or shown, so it keeps its state between tab switches. The notice
 * bar is driven by the NOTICE_ON preference on resume and by NOTICE_READ and NOTICE_NOREAD
 * broadcasts. showNotice puts the first stored notice in the bar and wires its close button. The
 * broadcast receiver is registered on each view creation and released in onDestroyView.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.bus.BusStopFragment;
import cn.com.calrenia.view.bus.LineFragment;
import cn.com.calrenia.view.bus.TransferFragment;
import cn.com.calrenia.view.more.NoticeDetailsActivity;
import cn.tcps.jyg.R;

import java.util.List;

public class BusFragment extends Fragment implements View.OnClickListener {
	private View busStopLayout;
	private View transferLayout;
	private RadioButton bus_line_layout;
	private RadioGroup search_radioGroup;
	private NoticeEntity noticeEntity;
	private RelativeLayout search_rl_nitice;//通知
	private ImageButton search_ib_close;
	private TextView search_tv_notice_title;
	// 用于记录屏幕是否发生方向变化（每个实例各自记录）
	public boolean onrotaion = true;
	/**
	 * Each child stays null until its tab is first selected and is reused afterwards.
	 */
	private TransferFragment transferFargment;
	private BusStopFragment busStopFragment;
	private LineFragment lineFragment;
	
	// 定义一个对象
		private FragmentManager fragmentManager;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
			View settingLayout = inflater.inflate(R.layout.bus_layout, container, false);
			// When this is skipped, the view fields still refer to views from an earlier
			// inflation.
			if (onrotaion) {
			// 获取控件实例
			initViews(settingLayout);
			// This must be set before setTabSelection, which opens its transaction on it.
			fragmentManager = getFragmentManager();
			setTabSelection(1);//设置默认内容
			// 设置选中监听器
			search_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,int checkedId) {
							if (checkedId == R.id.bus_busstop_layout) {
								setTabSelection(0);
							} else if (checkedId == R.id.bus_line_layout) {
								setTabSelection(1);
							} else if (checkedId == R.id.bus_transfer_layout) {
								setTabSelection(2);
							}
						}
					});
			// Checking the line button fires the listener above, which calls setTabSelection(1)
			// again; the line fragment already exists by then, so it is only hidden and shown.
			bus_line_layout.setChecked(true);		
		}
			//广播接收器
		    IntentFilter filter = new IntentFilter();    
		    filter.addAction("NOTICE_READ"); //已读	
		    filter.addAction("NOTICE_NOREAD"); //未读	
			// Registered on the view's context each time a view is created, and released in
			// onDestroyView.
			settingLayout.getContext().registerReceiver(receiveBroadCast, filter);
		
			return settingLayout;
		}
		private void initViews(View settingLayout) {
			search_radioGroup = (RadioGroup)settingLayout .findViewById(R.id.search_radioGroup);
			bus_line_layout = (RadioButton)settingLayout.findViewById(R.id.bus_line_layout);
			busStopLayout = settingLayout.findViewById(R.id.bus_busstop_layout);
			transferLayout = settingLayout.findViewById(R.id.bus_transfer_layout);
			search_rl_nitice = (RelativeLayout)settingLayout.findViewById(R.id.search_rl_nitice);
			//通知
			search_tv_notice_title = (TextView)settingLayout.findViewById(R.id.search_tv_notice_title);
			search_tv_notice_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(DoubleClickUtil.isFastDoubleClick()){
						return ;
					}			
					// The extras come from the notice that showNotice last loaded.
					Intent detailsIntent = new Intent(settingLayout.getContext(), NoticeDetailsActivity.class);
					detailsIntent.putExtra("activity_title", noticeEntity.getTitle());
					detailsIntent.putExtra("NoticeId", noticeEntity.getId());
					startActivity(detailsIntent);							
				}
			});		
			//关闭通知
			search_ib_close = (ImageButton)settingLayout.findViewById(R.id.search_ib_close);
			// Taps on the tabs also go through onClick, which applies the fast-click guard before
			// choosing the same index.
			busStopLayout.setOnClickListener(this);
			bus_line_layout.setOnClickListener(this);
			transferLayout.setOnClickListener(this);
		}

		/**
		 * 根据传入的index参数来设置选中的tab页。
		 * 
		 * @param index
		 *            每个tab页对应的下标。0表示站点，1表示线路，2表示换乘。
		 */
		private void setTabSelection(int index) {
			// 开启一个Fragment事务
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
			hideFragments(transaction);
			// Indexes 0 to 2 pick a child; any other value commits with every child hidden.
			switch (index) {
			case 0:
				// The first visit adds a new instance; later visits only show it, because
				// hideFragments has already hidden the rest.
				if (busStopFragment == null) {
					busStopFragment = new BusStopFragment();
					transaction.add(R.id.bus_content, busStopFragment);
				} else {
					transaction.show(busStopFragment);
				}
				break;
			case 1:
				if (lineFragment == null) {
					lineFragment = new LineFragment();
					transaction.add(R.id.bus_content, lineFragment);
				} else {
					transaction.show(lineFragment);
				}
				break;
			case 2:
				if (transferFargment == null) {
					transferFargment = new TransferFragment();
					transaction.add(R.id.bus_content, transferFargment);
				} else {
					transaction.show(transferFargment);
				}
				break;
			default:
				break;
			}
			transaction.commit();
		}
		@Override
		public void onClick(View v) {
			//防止重复点击
			if(DoubleClickUtil.isFastDoubleClick()){
				return ;
			}
			switch (v.getId()) {
				case R.id.bus_busstop_layout:
					setTabSelection(0);
					break;
				case R.id.bus_line_layout:
					setTabSelection(1);
					break;
				case R.id.bus_transfer_layout:
					setTabSelection(2);
					break;
				// This listener is attached only in showNotice, so this case is reachable only
				// after a notice has been shown.
				case R.id.search_ib_close:
					search_rl_nitice.setVisibility(View.GONE);
					// The preference is cleared so that onResume does not bring the bar back.
					PreferencesUtils.putBoolean(getActivity(), "NOTICE_ON", false);
					break;
				default:
					break;
			}
		}
			/**
			 * 将所有的Fragment都置为隐藏状态。
			 * 
			 * @param transaction
			 *            用于对Fragment执行操作的事务
			 */	
		
			private void hideFragments(FragmentTransaction transaction) {
				// Children that were never created are skipped, so the first call, before any
				// child exists, hides nothing.
				if (busStopFragment != null) {
					transaction.hide(busStopFragment);
				}
				if (lineFragment != null) {
					transaction.hide(lineFragment);
				}
				if (transferFargment != null) {
					transaction.hide(transferFargment);
				}		
			}
			
			//广播接收者
			 private BroadcastReceiver receiveBroadCast = new BroadcastReceiver()   
			 {   
				   @Override  
				    public void onReceive(Context context, Intent intent)   
				    {   
				    	// A read notice hides the bar but leaves NOTICE_ON unchanged.
				    	if(intent.getAction().equals("NOTICE_READ")){//通知已读，关闭条
				    		search_rl_nitice.setVisibility(View.GONE);
				    	}
				    	if(intent.getAction().equals("NOTICE_NOREAD")){//未读,打开条，打开内容
				    		showNotice();
				    	}
				   }

		
		 };

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			onrotaion = false;
		}

		@Override
		public void onDestroyView() {
			// 注销 onCreateView 中注册的广播
			getActivity().unregisterReceiver(receiveBroadCast);
			super.onDestroyView();
		}

		@Override
		public void onResume() {
			// The bar is refreshed on every resume while the preference stays true.
			if(PreferencesUtils.getBoolean(getActivity(), "NOTICE_ON")){//设置
				showNotice();
			}
			super.onResume();
		}
		/**
		 * 未读，显示通知条数据
		 */
		private void showNotice() {
			// Only the first entry of getAllNotice is shown; an empty list leaves the bar's
			// visibility as it was.
			NoticeDao noticedao= new NoticeDao();
			List<NoticeEntity> list = noticedao.getAllNotice();
			if(!list.isEmpty()){//通知不为空
				 noticeEntity = list.get(0); 			
				 search_rl_nitice.setVisibility(View.VISIBLE);
				 search_tv_notice_title.setText(noticeEntity.getTitle());
				 // Clicks on the bar itself reach the default branch in onClick and do nothing.
				 search_rl_nitice.setOnClickListener(this);
				 search_ib_close.setOnClickListener(this);		
			}
		}
}
