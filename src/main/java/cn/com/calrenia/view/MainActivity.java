/*
 * Hosts four tabs that are swapped into main_content, a first-run terms dialog, a broadcast
 * receiver for city, notice and clear-data events, and an exit confirmation. onCreate runs its
 * setup only while onrotaion is true. That setup starts the location client, initialises the SDKs,
 * builds the views, selects tab 0, shows the terms, registers the receiver, requests the city list
 * and configures statistics reporting. Each tab switch removes every existing tab fragment and
 * adds a newly created one, so no tab keeps its state across switches. The push service is started
 * on each window focus change, after a device id has been stored.
 */
package cn.com.calrenia.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.callback.CityCallBack;
import cn.com.calrenia.callback.NoticeTipCallBack;
import cn.com.calrenia.categories.BusStopAutoCompleteView;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.handler.CityHandler;
import cn.com.calrenia.handler.NoticeHandler;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service.PushService;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.GetNet;
import cn.com.calrenia.util.LogUtils;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.SimUtil;
import cn.com.calrenia.view.more.CityActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.tcps.jyg.R;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 界面的主方法
 */
@SuppressLint("SetJavaScriptEnabled") public class MainActivity extends FragmentActivity implements
		View.OnClickListener {
	// 用于记录屏幕是否发生方向变化（每个实例各自记录）
	public boolean onrotaion = true;
	// 周边
	private View arroudLayout;
	// 站牌
	private View busLayout;
	// 提醒
	private View favoritesLayout;
	// 更多
	private View moreLayout;
	private ImageView moreImage;
	ReminderDao reminderDao = new ReminderDao();
	// 标题
	private TextView appTitle;
	private ImageView more_new;

	List<NoticeEntity> list;
	// 周边信息
	private ImageView arroudImage;

	private ImageView busImage;

	// 周边地图
	private ImageButton around_map;

	private ImageView reminderImage;

	private FragmentManager fragmentManager;

	private ArroudFragment aroudFragment;

	private BusFragment busFragment;

	private RemindersFragment remindersFragment;

	private SettingFragment moreFragment;
	// 发生变更时的广播
	private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// 城市变更时，若当前网络不支持该城市的实时查询，提示用户切换城市
			if (intent.getAction().equals("CHANGE_CITY")) {
				appTitle.setText(AppUtil.getCityName());
				loadNotice();
				// 可切换的网络
				if (CityCommon.currentCity != null) {
					CityEntity selectCity = CityCommon.currentCity;
					ArrayList<Integer> result = GetNet.getResult(selectCity
							.getMobile());
					int net = SimUtil.checkNetworkType(MainActivity.this.getApplicationContext());
					// flag is true when the current network type is in the list GetNet builds from
					// the city's mobile value; for example, if the list holds the value of net,
					// the city counts as usable.
					Boolean flag = result.contains(net);
					// 如果是Wifi或未能识别判断为模拟器
					if (net == SimUtil.TYPE_WIFI || net == SimUtil.TYPE_OTHER_NET) {
						flag = true;
					}
					// For city number 415, this check runs after the Wi-Fi override, so a provider
					// name that differs from the expected string, or is empty, forces flag to
					// false even on Wi-Fi.
					if (selectCity.getNo().intValue() == 415) {
						if (!SimUtil.getProvidersName(MainActivity.this).equals("中国移动") || SimUtil.getProvidersName(MainActivity.this).equals("")) {
							flag = false;
						}
					}
					// 不可实时查询
					if (!flag) {
						// 跳转到城市选择页面
						Intent cityIntent = new Intent();
						cityIntent.setClass(MainActivity.this,
								CityActivity.class);
						Bundle b = new Bundle();
						b.putString("activity_title", "切换城市");
						cityIntent.putExtras(b);
						// 显示
						startActivity(cityIntent);
					}
				}
			}
			if (intent.getAction().equals("NOTICE_READ")) {
				more_new.setVisibility(View.GONE);
			}
			if (intent.getAction().equals("NOTICE_NOREAD")) {
				more_new.setVisibility(View.VISIBLE);
			}
			// 城市变更或清除缓存后重置搜索项，公告广播不影响用户的输入
			if (intent.getAction().equals("CHANGE_CITY") || intent.getAction().equals("CLEARN_DATA")) {
				clearData();
			}
		}
	};
	private NoticeHandler noticeHandler = new NoticeHandler();
	private CityHandler cityHandler = new CityHandler();
	NoticeDao dao;

	// 发生变更之后对数据进行初期化
	private void clearData() {
		// 首页
		Button lineBT = (Button) findViewById(R.id.bus_line_bt);

		if (lineBT != null) {
			lineBT.setText("");
		}

		BusStopAutoCompleteView busStopSearch = (BusStopAutoCompleteView) findViewById(R.id.bus_busstop_search);

		if (busStopSearch != null) {
			busStopSearch.clearData();
		}
		// 搜索换乘
		Button transit_Start = (Button) findViewById(R.id.search_transit_bt_startStation);
		if (transit_Start != null) {
			transit_Start.setText(R.string.please_input_startbusstopname);
		}

		Button transit_End = (Button) findViewById(R.id.search_transit_bt_endStation);
		if (transit_End != null) {
			transit_End.setText(R.string.please_input_endbusstopname);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 设置没有标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 判断设备是否经过旋转
		if (onrotaion) {
			// 初期化分享
			ShareSDK.initSDK(this);
			// The location client is owned by the application object; it is started here and
			// stopped in onDestroy.
			mLocationClient = ((BusApplication) getApplication()).mLocationClient;
			mLocationClient.start();
			// fragmentManager and the views from initViews must be set before setTabSelection uses
			// them.
			fragmentManager = getSupportFragmentManager();
			SDKInitializer.initialize(getApplicationContext());
			// 初期化视图
			initViews();
			// 设置第一个Tab为选中状态
			setTabSelection(0);
			// 免责声明
			showService();
			// 增加广播监听
			IntentFilter filter = new IntentFilter();
			filter.addAction("CHANGE_CITY");
			filter.addAction("CLEARN_DATA");
			filter.addAction("NOTICE_READ");
			filter.addAction("NOTICE_NOREAD");
			// The receiver is unregistered in onDestroy.
			registerReceiver(receiveBroadCast, filter);
			// 获取服务器城市一览
			loadCity();

			// 统计
			UmsAgent.setBaseURL(AppUtil.BASEURL);
			UmsAgent.update(this);
			UmsAgent.onError(this);
			UmsAgent.setDefaultReportPolicy(this, 0);
			UmsAgent.postClientData(this);

		}
	}

	/**
	 * Chooses and saves the device id that PushService uses, then starts the service.
	 */
	private void startPushService() {
		// 初始化数据
		SharedPreferences.Editor editor = getSharedPreferences(
				"ReminderPushService", Context.MODE_PRIVATE).edit();
		// If the platform id is "unknown" or contains "000000", a random id is used instead;
		// otherwise the real id overwrites any saved value.
		if (CommonUtil.getDeviceID(this).equalsIgnoreCase("unknown")
				|| CommonUtil.getDeviceID(this).contains("000000")) {

			if (getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE)
					.getString("deviceID", "") == null
					|| getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE)
							.getString("deviceID", "").equals("")) {
				// The random id is stored only when none is saved yet, so it stays the same across
				// launches; its first 16 characters are 8 hex digits, a hyphen, 4 hex digits, a
				// hyphen and 2 hex digits.
				editor.putString("deviceID", UUID.randomUUID().toString()
						.substring(0, 16));
			}
		} else {
			editor.putString("deviceID", CommonUtil.getDeviceID(this));
		}
		// commit writes synchronously, so the id is saved before the service is started on the
		// next line.
		editor.commit();
		// 打开服务
		PushService.actionStart(this);
	}

	// 窗口焦点变化时回调的方法
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs on every focus gain and every focus loss, so actionStart may be called many
		// times.
		startPushService();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 显示免责声明
	 */
	private void showService() {
		// The dialog appears on every launch until Accept stores this preference as true.
		if (!PreferencesUtils.getBoolean(this, "UESD_1.0.1")) {
			// 自定义对话框
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			// The dialog is shown before its window gets the custom layout, so the layout replaces
			// the default dialog content.
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			// 设置窗口里的内容,加载service_alertdialog.xml文件
			window.setContentView(R.layout.service_alertdialog);
			// 服务条款的内容 标签
			WebView wView = (WebView) window.findViewById(R.id.dio_service);
			WebSettings wSet = wView.getSettings();
			wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wSet.setJavaScriptEnabled(true);
			wView.loadUrl("http://www.transit-terms.example/service/service.html");
			// 选择同意或拒绝
			Button yes = (Button) window.findViewById(R.id.service_yes);
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DoubleClickUtil.isFastDoubleClick()) {
						dialog.cancel();
						PreferencesUtils.putBoolean(MainActivity.this,
								"UESD_1.0.1", true);
					}
				}
			});
			// 不选择 直接退出
			Button no = (Button) window.findViewById(R.id.service_no);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!DoubleClickUtil.isFastDoubleClick()) {
						// Declining the terms ends the process.
						System.exit(0);
					}
				}
			});
			// 屏蔽返回键
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					// Back is swallowed and touches outside are disabled, so only the two buttons
					// can close the dialog.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Toast.makeText(MainActivity.this, "请接受条款", 16)
								.show();
						return true;
					} else {
						return false; // 默认返回 false
					}
				}
			});
		}
	}

	private void initViews() {
		appTitle = (TextView) findViewById(R.id.app_title);
		busLayout = findViewById(R.id.bus_layout);
		arroudLayout = findViewById(R.id.arroud_layout);
		around_map = (ImageButton) findViewById(R.id.around_map);
		favoritesLayout = findViewById(R.id.favorites_layout);
		moreLayout = findViewById(R.id.more_layout);
		busImage = (ImageView) findViewById(R.id.bus_image);
		arroudImage = (ImageView) findViewById(R.id.arroud_image);
		reminderImage = (ImageView) findViewById(R.id.reminder_image);
		moreImage = (ImageView) findViewById(R.id.more_image);
		more_new = (ImageView) findViewById(R.id.more_new);
		busLayout.setOnClickListener(this);
		arroudLayout.setOnClickListener(this);
		favoritesLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		around_map.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!DoubleClickUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			// 站牌
			case R.id.bus_layout:
				setTabSelection(0);
				break;
			// 周边
			case R.id.arroud_layout:
				setTabSelection(1);
				break;
			// 提醒
			case R.id.favorites_layout:
				setTabSelection(2);
				break;
			// 更多
			case R.id.more_layout:
				setTabSelection(3);
				break;
			// 地图上车点查看
			case R.id.around_map:
				// 打开地图画面
				Intent intent = new Intent();
				intent.setClass(this, ArroudActivity.class);
				Bundle b = new Bundle();
				b.putString("activity_title", "周边信息");
				b.putBoolean("activity_text", true);
				intent.putExtras(b);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示实时公交，1表示周边信息，2表示提醒，3表示更多。
	 */
	private void setTabSelection(int index) {
		/*
		 * 每次选中之前先清楚掉上次的选中状态
		 */
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		/*
		 * 先移除掉所有Fragment, 以免造成重叠
		 */
		hideFragments(transaction);
		clearSelection();
		switch (index) {
		case 0:
			busImage.setImageResource(R.drawable.chax1);
			busFragment = new BusFragment();
			transaction.add(R.id.main_content, busFragment);
			appTitle.setText(AppUtil.getCityName());
			// Only tab 0 makes the title open city selection; clearSelection removes that listener
			// on every switch.
			appTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!DoubleClickUtil.isFastDoubleClick()) {
						Intent intent = new Intent();
						intent.setClass(v.getContext(), CityActivity.class);
						Bundle b = new Bundle();
						b.putString("activity_title", "切换城市");
						intent.putExtras(b);
						startActivity(intent);
					}
				}
			});
			break;
		case 1:
			arroudImage.setImageResource(R.drawable.zhoubian1);
			aroudFragment = new ArroudFragment();
			transaction.add(R.id.main_content, aroudFragment);
			appTitle.setText(AppUtil.getCityName());
			// The map button is visible only on tab 1; clearSelection hides it again.
			around_map.setVisibility(View.VISIBLE);
			break;
		case 2:
			reminderImage.setImageResource(R.drawable.tixing1);
			remindersFragment = new RemindersFragment();
			transaction.add(R.id.main_content, remindersFragment);
			appTitle.setText("提醒");
			break;
		case 3:
			moreImage.setImageResource(R.drawable.gengduo_p);
			moreFragment = new SettingFragment();
			transaction.add(R.id.main_content, moreFragment);
			appTitle.setText("更多");
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Resets all four icons to their unselected images before the chosen tab's icon is set.
	 */
	private void clearSelection() {
		appTitle.setOnClickListener(null);
		busImage.setImageResource(R.drawable.chax);
		around_map.setVisibility(View.GONE);
		arroudImage.setImageResource(R.drawable.zhoubian);
		reminderImage.setImageResource(R.drawable.tixing);
		moreImage.setImageResource(R.drawable.gengduo_n);
	}

	/**
	 * The fragments are removed, not hidden, and the fields keep their old references until a new
	 * fragment replaces them.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (busFragment != null) {
			transaction.remove(busFragment);
		}
		if (aroudFragment != null) {
			transaction.remove(aroudFragment);
		}
		if (remindersFragment != null) {
			transaction.remove(remindersFragment);
		}
		if (moreFragment != null) {
			transaction.remove(moreFragment);
		}
	}

	private LocationClient mLocationClient;

	/**
	 * 屏幕发生旋转自动调用方法
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Nothing else is done on a configuration change; onCreate is the only reader of the flag.
		onrotaion = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) opens the exit dialog; repeats from a held
		// key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 提示用户是否关闭程序
			exitApp();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		// 关闭广播
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
		// The client is stopped only if it is still running.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * 程序退出函数
	 * 
	 */
	private void exitApp() {
		// 取得正在定位的提醒
		final ReminderEntity reminder = reminderDao.getDownReminderByType();
		// 确认
		String text = "是否退出程序";
		// 存在定位中的提醒
		if (reminder != null && reminder.getFlag() == 1) {
			text = "存在定位，" + text;
		}
		// 按钮对话框
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提醒").setMessage(text)
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							// 处理确定按钮点击事件
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (!DoubleClickUtil.isFastDoubleClick()) {
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									// Before the process is killed, the home screen is launched,
									// onrotaion is reset, and any reminder is saved with flag 2.
									onrotaion = true;
									if (reminder != null) {
										reminder.setFlag(2);
										reminderDao.updateReminder(reminder);
									}
									android.os.Process.killProcess(android.os.Process
											.myPid());
									System.exit(0);
								}
							}
						})
				.setNegativeButton("取消",// 设置取消按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		// 显示对话框
		alertDialog.show();
	}

	/**
	 * 获取该城市的未读公告信息
	 * 
	 */
	private void loadNotice() {
		// Requests the unread-notice count for the saved city number and notice time;
		// NoticeTipCallBack handles the reply.
		int cityNo = AppUtil.getPreCityNo();
		LogUtils.d("获取公告信息" + cityNo);
		this.noticeHandler.getNoticeCount(this, new NoticeTipCallBack(this),
				new Object[] { cityNo, AppUtil.getNoticeTime() });
	}

	/**
	 * 获取服务器城市列表
	 * 
	 * 
	 */
	private void loadCity() {
		// Requests the server's city list; CityCallBack receives the reply.
		this.cityHandler.getCityInfo(this, new CityCallBack(this));
	}
}
