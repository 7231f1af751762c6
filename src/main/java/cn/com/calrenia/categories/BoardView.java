/*
 * Shows one bus line as a horizontally scrolled board. A row of bus icons sits above a row of stop
 * columns, and each column is a vertical-text stop sign with a reminder toggle under it. excute
 * stores the line and direction, then loadBusStop fills the shared AppUtil.busStopData from the
 * local DAO or from the network through BusStopCallback. initBoardView picks the current stop, and
 * sendBusStopLoadOK draws, scrolls and broadcasts. A Timer periodically calls loadBus through
 * timeHandler, and BusCallback refills the shared AppUtil.busData, updates the tip text and
 * redraws the buses. setBusTipView and setmLocationClient must be called before excute, because
 * clearUI and initBoardView dereference those fields.
 */
package cn.com.calrenia.categories;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.BitmapCommon;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.LoadingDialog;
import cn.com.calrenia.database.BusStopDao;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.handler.BusHandler;
import cn.com.calrenia.handler.BusStopHandler;
import cn.com.calrenia.handler.LineHandler;
import cn.com.calrenia.model.BusEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.service.DownSchedule;
import cn.com.calrenia.util.DisplayTool;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.JsonUtils;
import cn.com.calrenia.util.MathFunction;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardView extends LinearLayout {
	/**
	 * 显示器横向DP尺寸
	 */
	private int dispalyWidth = DisplayTool.getInstance(getContext())
			.getDisplayWidthDPSize();
	/**
	 * 站牌view的宽度
	 */
	private int busStopWidth = 150;
	/**
	 * 车辆实际宽度
	 */
	private int busWidth = BitmapCommon.getinstance().getWidth();
	/**
	 * 车辆实际高度
	 */
	private int busHeight = BitmapCommon.getinstance().getHeight();

	/**
	 * Default stop colour; it is used for stops after the current one, for every stop when none is
	 * current, and for the connecting line in BusStopView.draw.
	 */
	int GRAY = Color.parseColor("#dbdbdb");

	/** 当前线路号 */
	private int lineNo;

	/** 当前站点 */
	private StopEntity currentBusStop;

	/** 上下行 */
	private int updown;

	private LineHandler lineHandler = new LineHandler();

	private BusHandler busHandler = new BusHandler();

	private BusStopHandler busStopHandler = new BusStopHandler();
	
	private ReminderDao reminderDao = new ReminderDao();	
	
	private BusStopDao busStopDao = new BusStopDao();

	/**
	 * Each BoardView owns one Timer. Once stop() cancels it, a java.util.Timer cannot schedule
	 * again, so bus refreshing ends for this instance.
	 */
	private Timer timer = new Timer();

	/**
	 * Each stop column is busStopWidth pixels wide, and coverBusData uses the same busStopWidth as
	 * its unit, so bus icons line up with their stop columns.
	 */
	ViewGroup.LayoutParams boardViewLP = new LayoutParams(busStopWidth,
			LayoutParams.MATCH_PARENT);
	/**
	 * The bus row is 10 px taller than the bus image, and its BOTTOM gravity keeps icons resting
	 * against the stop row.
	 */
	ViewGroup.LayoutParams busLP = new LayoutParams(LayoutParams.MATCH_PARENT,
			busHeight + 10);
	/**
	 * Weight 1.0 lets the stop row take the height left under the bus row.
	 */
	ViewGroup.LayoutParams busStopLP = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

	/**
	 * 车辆容器
	 */
	RelativeLayout bus = new RelativeLayout(getContext());
	/**
	 * 站牌容器
	 */
	LinearLayout busStop = new LinearLayout(getContext());

	/**
	 * 公共汽车管线最上方的文字显示
	 */
	private TextView busTipView;

	private LocationClient mLocationClient;
	
	/**
	 * 开启或者关闭推送通知
	 *
	 */
	class AlarmView extends ImageButton{
		private ReminderEntity reminder;
		
		public ReminderEntity getReminder() {
			return reminder;
		}

		/**
		 * This handler is created on the thread that builds the view (the UI thread), so UIThread
		 * runnables posted from the worker thread touch views on the main thread.
		 */
		Handler handler = new Handler();

		private void startService(){
			LoadingDialog.close();
	        getContext().startService(new Intent(getContext(), DownSchedule.class ));
		}
		private void stopService(){
			LoadingDialog.close();
	        getContext().stopService(new Intent(getContext(), DownSchedule.class ));
		}
		
		/**
		 * flag is true only after a user toggle; that path shows a toast and, when a drop-off
		 * reminder is switched off, stops the background service. drawAlarm passes false for a
		 * silent redraw. A reminder counts as on only when getFlag() is 1. Type 0 hides the
		 * button, and types other than 0, 2 and 4 leave image and visibility unchanged.
		 */
		public void setReminder(ReminderEntity reminder , boolean flag) {
			LoadingDialog.close();
			this.reminder = reminder;
			boolean on = reminder.getFlag() == 1;
			switch(reminder.getMessageType()){				
				case 0:
					setImageResource(R.drawable.shangchetixing_g);
					setVisibility(View.INVISIBLE);
					break;	
				case 2://下车提醒
					if(on){
						setImageResource(R.drawable.xiachetixing);
						if(flag){
							ToastUtils.show(getContext(), "下车提醒开启");
						}
					}else{
						setImageResource(R.drawable.xiachetixing_g);
						if(flag){
							ToastUtils.show(getContext(), "下车提醒关闭");
							stopService();
						}
					}
					setVisibility(View.VISIBLE);							
					break;
				case 4://上车提醒
					if(on){
						setImageResource(R.drawable.shangchetixing);
						if(flag){
							ToastUtils.show(getContext(), "上车提醒开启");			
						}
					}else{
						setImageResource(R.drawable.shangchetixing_g);
						if(flag){
							ToastUtils.show(getContext(), "上车提醒关闭");
						}
					}
					setVisibility(View.VISIBLE);
				break;
			}			
		}
		
		/**
		 * 创建提醒按钮
		 * @param context
		 */
		public AlarmView(Context context) {			
			super(context);
			
			setBackgroundColor(Color.TRANSPARENT);
			
			// The override ignores its argument, so passing null still installs the toggle
			// listener below.
			this.setOnClickListener(null);
		}

		@Override
		public void setOnClickListener(OnClickListener l) {	
			OnClickListener l1 = new OnClickListener(){
				@Override
				public void onClick(View v) {
					//防止重复点击
					if(DoubleClickUtil.isFastDoubleClick()){
						return ;
					}					
					LoadingDialog.show(getContext());
					
					// The flag is flipped before the request and restored if updateReminder
					// returns false. A flag other than 1 or 2 is sent unchanged.
					new Thread(){
						public void run() {
							Integer oldFlag = reminder.getFlag();
							switch(reminder.getFlag()){
								case 1: 
									reminder.setFlag(2);//关掉
									if(reminder.getMessageType() == 2){//下车提醒需要后台开启服务，这里关闭后台服务
										stopService();
									}
									break;
								case 2:
									reminder.setFlag(1);//开启
									if(reminder.getMessageType() == 2){//下车提醒需要后台开启服务，这里开启后台服务
										startService();
									}
									break;
							}
							MinaService minaService = new MinaService();
							boolean result = minaService.updateReminder(reminder);			
							// 更新失败时恢复原状态
							if(!result){
								reminder.setFlag(oldFlag);
							}
							// The request result is carried to the UI thread; on success
							// setReminder is re-applied with flag true, so the new icon and toast
							// appear.
							UIThread r = new UIThread();
							r.setResult(result);;
							handler.post(r);
						}				
					}.start();
				}
				
			};
			super.setOnClickListener(l1);
		}
		class UIThread implements Runnable{
			boolean result;						
			
			public void setResult(boolean result) {
				this.result = result;
			}

			@Override
			public void run() {	
				if( result ){
					setReminder(reminder , true);
				}else{
					// On failure only the dialog closes; drop-off reminders (type 2) show no
					// failure toast.
					LoadingDialog.close();
					if(reminder.getMessageType() != 2)
						ToastUtils.show(getContext(), "更新失败");
				}		
			}
			
		}
	} 

	/**
	 * 实时监听GPS数据
	 */
	BDLocation location = null;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A GPS fix only picks the nearest stop when no stop is current yet, so a user click
			// or a name match is never overridden. The board is redrawn and rescrolled on every
			// broadcast.
			if (intent.getAction().equals("LOCATION")) {
				BoardView.this.location = (BDLocation) intent.getExtras()
						.get("GPS_DATA");
				if (location != null && currentBusStop == null)
					currentBusStop = getCurNOByGPS(location.getLatitude(),
							location.getLongitude());
				sendBusStopLoadOK();
			}
		}

	};

	public String getBusStopName() {
		return busStopName;
	}

	private String busStopName;

	public void setBusStopName(String busStopName) {
		this.busStopName = busStopName;
	}

	public void setmLocationClient(LocationClient mLocationClient) {
		this.mLocationClient = mLocationClient;
	}

	public int getUpdown() {
		return updown;
	}

	public void setUpdown(int updown) {
		this.updown = updown;
	}

	/**
	 * Builds the bus row above the stop row. The TimerTask runs on the timer thread, so it only
	 * posts a message, and timeHandler does the view work on the UI thread. The first refresh
	 * comes after 1 s, then one every AppUtil.getBusSpeed() ms.
	 */
	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

		bus.setGravity(Gravity.BOTTOM);
		busStop.setOrientation(LinearLayout.HORIZONTAL);

		this.addView(bus, busLP);
		this.addView(busStop, busStopLP);

		task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				timeHandler.sendMessage(message);
			}

		};

		timer.schedule(task, 1000l, AppUtil.getBusSpeed());

	}

	public void setCurrentBusStop(StopEntity curBusStop) {
		this.currentBusStop = curBusStop;
	}

	public StopEntity getCurrentBusStop() {
		return currentBusStop;
	}

	public void setBusTipView(TextView busTipView) {
		this.busTipView = busTipView;
	}

	/**
	 * The receiver is registered only while attached and unregistered on detach, so the two calls
	 * always come in pairs.
	 */
	@Override
	protected void onAttachedToWindow() {
		IntentFilter filter = new IntentFilter("LOCATION");
		this.getContext().registerReceiver(receiver, filter);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}

	/**
	 * 停止加载车辆
	 */
	public void stop() {
		if (timer != null)
			timer.cancel();
	}

	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message reloads buses regardless of msg.what.
			loadBus();
			super.handleMessage(msg);
		}

	};

	private TimerTask task;

	/**
	 * 滚动屏幕显示当前站点
	 */
	public void scrollToBusStop() {
		// The parent must be a HorizontalScrollView, or the cast throws. When no stop is current,
		// the stop matching busStopName is used. If neither is found, index stays 0 and the board
		// scrolls to the start.
		HorizontalScrollView hv = (HorizontalScrollView) getParent();
		int index = 0;
		if (currentBusStop != null) {
			index = getBusStopIndex(currentBusStop.getNo());
		}else{
			// 找到当前搜索的站牌
			StopEntity bean = getBusStopByName(busStopName);
			if(bean != null)
			index = getBusStopIndex(bean.getNo());
		}
		// Example: index 5, busStopWidth 150, dispalyWidth 360 at density 2 gives 750 − 720 = 30
		// px. Any stop within the first screen width clamps to 0.
		int x = busStopWidth * index - (int) (dispalyWidth * getResources().getDisplayMetrics().density);
		if (x < 0)
			x = 0;
		hv.scrollTo(x, 0);
	}

	private void loadBusStop() {
		// The DAO result replaces the shared stop list. When it is empty, BusStopCallback appends
		// the fetched stops to it and then calls initBoardView itself, so both branches end in
		// initBoardView.
		AppUtil.busStopData = busStopDao.getBusStop(lineNo , updown);
		if(AppUtil.busStopData.isEmpty()){
			busStopHandler.getBusStopInfo(getContext(),
					new BusStopCallback(), new int[] { PreferencesUtils.getInt(
							getContext(), "CITYNO"), lineNo, updown });
		}else{
			initBoardView();
		}
	}

	/**
	 * 加载所有车辆。
	 */
	private void loadBus() {
		// The tip, the bus icons and the shared bus list are cleared before the asynchronous
		// request; BusCallback refills them. With a current stop, the query adds that stop's
		// serial so the server can report how far the nearest bus is.
		clearUI();
		AppUtil.busData.clear();
		if (currentBusStop != null) {
			busHandler.getAllBusByStop(getContext(), new BusCallback(),
					new int[] { PreferencesUtils.getInt(getContext(), "CITYNO"),
							lineNo, updown, currentBusStop.getSerial() });
		} else {
			busHandler.getBusInfo(getContext(), new BusCallback(), new int[] {
					PreferencesUtils.getInt(getContext(), "CITYNO"), lineNo,
					updown });
		}
	}

	public void excute(int lineNo, int updown) {
		clearUI();
		// Line and direction must be stored before loadBusStop, because the DAO query, the network
		// request and the callbacks all read these fields.
		this.lineNo = lineNo;
		this.updown = updown;
		loadBusStop();
	}

	public void clearUI() {
		busTipView.setText("加载车辆中...");
		bus.removeAllViews();
	}

	/**
	 * 请求定位，按站点名称确定当前站点并绘制站牌
	 */
	public void initBoardView() {
		// The location fix arrives later as a LOCATION broadcast. A non-blank name sets
		// currentBusStop now, or sets it to null if no stop matches. Without a name, the earlier
		// currentBusStop is kept.
		mLocationClient.requestLocation();
		if (busStopName != null && !busStopName.trim().equals("")) {
			currentBusStop = getBusStopByName(busStopName);
		}
		sendBusStopLoadOK();
	}

	/**
	 * 绘制站牌控件。
	 */
	public void drawBusStop(int no) {
		/* 根据当前站点绘制背景 */
		busStop.removeAllViewsInLayout();

		// Null when no stop has this number, for example the -1 passed by sendBusStopLoadOK; then
		// every column stays gray.
		Integer index = getBusStopIndex(no);

		for (int i = 0; i < AppUtil.busStopData.size(); i++) {

			StopEntity busStopEntity = AppUtil.busStopData.get(i);

			LinearLayout ll = new LinearLayout(getContext());
			ll.setOrientation(LinearLayout.VERTICAL);

			BusStopView busStopView = new BusStopView(getContext());
			busStopView.setLayoutParams(busStopLP);
			// The serial here is the list position, and the sign shows position + 1, not the
			// stop's own serial.
			busStopView.setSerial(i);
			busStopView.setBusStopInfo(busStopEntity);
			busStopView.setTextColor(Color.WHITE);
			ll.addView(busStopView);

			AlarmView alarmView = new AlarmView(getContext());
			// The AlarmView id equals the list position. clearAlarm and showAlarm find buttons by
			// this id, so ids 0..n-1 must stay unique among this view's descendants.
			alarmView.setId(i);
			ll.addView(alarmView);

			busStop.addView(ll, boardViewLP);

			// Example with index 2: columns 0 and 1 turn green, column 2 turns orange and triggers
			// loadOtherLine, and columns 3 onward stay gray.
			int color = GRAY;
			if (index != null) {
				if (i < index) {
					color = getContext().getResources().getColor(
							R.color.textColor_Green);
				} else if (i == index) {
					color = getContext().getResources().getColor(
							R.color.textColor_Orange);
					loadOtherLine(busStopEntity.getName());
					setBusStopName(busStopEntity.getName());
				}
			}
			busStopView.setBackgroundColor(color);

		}
		// Runs after every column exists, so findViewById can reach each AlarmView.
		drawAlarm();
	}

	public void drawBus() {
		bus.removeAllViews();
		// Buses are grouped by pixel x, and one BusView is added per distinct x. addView with no
		// params picks up BusView's own params, which carry the left margin.
		HashMap<Integer, List<BusEntity>> busMap = coverBusData();
		Set<Integer> keys = busMap.keySet();
		for (Integer x : keys) {
			List<BusEntity> list = busMap.get(x);
			BusView busView = new BusView(getContext());
			busView.setBusX(x);
			busView.setBusInfo(list);
			bus.addView(busView);
		}
	}
	
	/**
	 * 显示最近车辆相对当前站点的提示信息。
	 * @param stopNum
	 * @param timeDis
	 * @param lat
	 * @param lng
	 */
	private void updateBusInfoView(Integer stopNum , Integer timeDis , Double lat , Double lng) {
		// stopNum null means no bus before this stop, -1 means a bus is at the stop, and 0 means
		// the next bus is one stop away. A positive count is shown with minutes when timeDis is
		// present. Without a current stop the tip is emptied.
		String content = "";	
		if(currentBusStop != null){
			if (stopNum == null) {
				content = "该站点前暂无车辆";
			} else if (stopNum == -1) {
				content = "车辆进站";
			} else if (stopNum == 0) {
				content = "最近一辆车即将到站";
				if (lat != null && lng != null) {
					Integer busStopX = getBusStopIndex(currentBusStop.getNo());
					if (busStopX != null) {
						StopEntity busStop = AppUtil.busStopData.get(busStopX);
						double busStopLat = busStop.getLat();
						double busStopLng = busStop.getLng();
						// Arguments are passed longitude first, bus then stop. A distance of
						// 1234.7 m is shown as 1234 because intValue truncates, and distances of
						// 5000 m or more are omitted.
						Double distance = MathFunction.calcDistance(lng, lat,
								busStopLng, busStopLat);
						if (distance < 5000) {
							content += ",大约" + distance.intValue() + "米";
						}
					}
				}
			} else {
				content = "最近一辆车还差" + stopNum + "站";
				content += (timeDis == null ? "" : ",大约" + timeDis + "分钟");
			}
		}
		busTipView.setText(content);
	}

	/**
	 * 绘制警告
	 */
	public void drawAlarm() {
		clearAlarm();
		// 查询推送提醒
		List<ReminderEntity> list = reminderDao.getReminder(lineNo, updown, null);
		if (list != null) {
				for(ReminderEntity reminder : list){
					showAlarm(reminder);
				}
		}
	}

	/**
	 * 清除报警提醒
	 */
	private void clearAlarm() {
		// Every button is hidden first, so only stops with a reminder in the fresh list become
		// visible.
		for (int i = 0; i < AppUtil.busStopData.size(); i++) {
			AlarmView alarmView = (AlarmView) findViewById(i);
			if(alarmView != null ){
				alarmView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置警告气泡
	 * @param reminder
	 */
	private void showAlarm(ReminderEntity reminder) {		
		// The reminder's stop serial is mapped to a list position, which is also the AlarmView id
		// assigned in drawBusStop.
		int busStopIndex = getBusStopIndexBySerial(reminder.getStopSerial());
		AlarmView alarm = (AlarmView) findViewById(busStopIndex);
		alarm.setReminder(reminder, false);
	}

	/**
	 * 获取终点站
	 */
	public StopEntity getLastBusStop() {
		// Returns null when no stops are loaded.
		return AppUtil.busStopData.isEmpty() ? null : AppUtil.busStopData
				.get(AppUtil.busStopData.size() - 1);
	}

	/**
	 * 获取起点站
	 */
	public StopEntity getFirstBusStop() {
		// Returns null when no stops are loaded.
		return AppUtil.busStopData.isEmpty() ? null : AppUtil.busStopData
				.get(0);
	}

	/**
	 * 获取某个站点的遍历索引。
	 * 
	 * @param no
	 * @return
	 */
	private Integer getBusStopIndex(int no) {
		// Linear scan by stop number that returns the first matching position, or null. The serial
		// lookup below matches a different field.
		for (int i = 0; i < AppUtil.busStopData.size(); i++) {
			StopEntity bean = AppUtil.busStopData.get(i);
			if (bean.getNo() == no) {
				return i;
			}
		}
		return null;
	}
	/**
	 * 根据站点序号获取站点的遍历索引。
	 * @param serial
	 * @return
	 */
	private Integer getBusStopIndexBySerial(int serial) {
		for (int i = 0; i < AppUtil.busStopData.size(); i++) {
			StopEntity bean = AppUtil.busStopData.get(i);
			if (bean.getSerial() == serial) {
				return i;
			}
		}
		return null;
	}
	/**
	 * 根据站点名称获取StopEntity实例。
	 * @param name
	 * @return
	 */
	private StopEntity getBusStopByName(String name) {
		// Case-insensitive first match. A null name never matches, because equalsIgnoreCase(null)
		// is false, so the result is null.
		StopEntity result = null;
		for (int i = 0; i < AppUtil.busStopData.size(); i++) {
			StopEntity bean = AppUtil.busStopData.get(i);
			if (bean.getName().equalsIgnoreCase(name)) {
				return bean;
			}
		}
		return result;
	}

	/**
	 * 按车辆在界面上的横坐标对获取到的车辆数据分组。
	 * 
	 * @return
	 */
	private HashMap<Integer, List<BusEntity>> coverBusData() {
		HashMap<Integer, List<BusEntity>> busMap = new HashMap<Integer, List<BusEntity>>();
		for (int i = 0; i < AppUtil.busData.size(); i++) {
			BusEntity busInfo = AppUtil.busData.get(i);
			// Buses whose stop is not in the loaded list are skipped.
			Integer busStopX = getBusStopIndex(busInfo.getCurBusStop());
			if (busStopX == null)
				continue;
			int x = busStopX;
			if (busInfo.getArrived() == 1) {
				// An arrived bus is centred on its stop column. Example with column 2, width 150
				// and bus width 40: 5*150/2 − 20 = 355.
				x = (busStopX * 2 + 1) * busStopWidth / 2 - busWidth / 2;
			} else {
				// A bus between stops is centred on the boundary after its stop. With the same
				// numbers: 3*150 − 20 = 430.
				x = (busStopX + 1) * busStopWidth - busWidth / 2;
			}
			if (busMap.containsKey(x)) {
				List<BusEntity> list = busMap.get(x);
				list.add(busInfo);
				busMap.put(x, list);
			} else {
				List<BusEntity> list = new ArrayList<BusEntity>();
				list.add(busInfo);
				busMap.put(x, list);
			}
		}
		return busMap;
	}

	/**
	 * Stacks the bus image and a count label at the same spot; its position inside the bus row
	 * comes only from params.leftMargin.
	 */
	class BusView extends AbsoluteLayout {

		private List<BusEntity> busInfo;
		private int busX;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				busWidth, busHeight);

		ImageView iv = null;
		TextView tv = null;

		public BusView(Context context) {
			super(context);

			iv = new ImageView(context);
			addView(iv, params);
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			addView(tv, params);
			
			this.setOnClickListener(null);
		}

		public int getBusX() {
			return busX;
		}

		public void setBusX(int busX) {
			// The margin is written into params, which getLayoutParams returns, so adding the view
			// without params places it at busX.
			params.leftMargin = this.busX = busX;

		}

		public List<BusEntity> getBusInfo() {
			return busInfo;
		}

		/**
		 * Whatever params are passed, this view always keeps its own, with bottomMargin reset to
		 * 0.
		 */
		public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
			this.params.bottomMargin = 0;
			super.setLayoutParams(this.params);
		}

		public RelativeLayout.LayoutParams getLayoutParams() {
			return params;
		}

		public void setBusInfo(List<BusEntity> busInfo) {
			this.busInfo = busInfo;
			// The count appears only for two or more buses, and the icon follows the first bus's
			// arrived flag.
			if (busInfo.size() > 1) {
				tv.setText(String.valueOf(busInfo.size()));
			}
			if (busInfo != null && !busInfo.isEmpty()) {
				BusEntity bus = busInfo.get(0);
				if (bus.getArrived() == 1) {
					iv.setBackgroundResource(R.drawable.daozhan);
				} else {
					iv.setBackgroundResource(R.drawable.tuzhong);
				}
			}
		}
		@Override
		public void setOnClickListener(OnClickListener l) {
			// The empty listener makes the view clickable without any action.
			OnClickListener l1 = new OnClickListener(){

				@Override
				public void onClick(View v) {		
					
				}

				
			};
			super.setOnClickListener(l1);
		}
		
	}

	/**
	 * Draws the stop sign by hand. setBackgroundColor is overridden to set only the paint colour,
	 * so the state colour chosen in drawBusStop reaches the circle and the name text.
	 */
	class BusStopView extends TextView {

		private Paint mBgPaint = new Paint();
		private int serial;
		private StopEntity busStopInfo;
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		public BusStopView(Context context) {
			super(context);
			mBgPaint.setColor(GRAY);
			mBgPaint.setAntiAlias(true);
			this.setOnClickListener(null);
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			
			// The software layer type is set through reflection. All listed exceptions are
			// swallowed, so if the method is missing the default layer is kept.
			try {
				// 通过反射将图层类型设为软件绘制
				@SuppressWarnings("rawtypes")
				Class clazz = View.class;
				@SuppressWarnings("unchecked")
				Method setLayerTypeMethod = clazz.getMethod("setLayerType",
						new Class[] { int.class, Paint.class });
				if (setLayerTypeMethod != null) {
					setLayerTypeMethod.invoke(this,
							new Object[] { View.LAYER_TYPE_SOFTWARE, null });
				}
			} catch (NoSuchMethodException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}

		}

		public int getSerial() {
			return serial;
		}

		public void setSerial(int serial) {
			this.serial = serial;
		}

		public StopEntity getBusStopInfo() {
			return busStopInfo;
		}

		public void setBusStopInfo(StopEntity busStopInfo) {
			this.busStopInfo = busStopInfo;
		}
		
		@Override
		public void setOnClickListener(OnClickListener l) {
			OnClickListener l1 = new OnClickListener(){
				@Override
				public void onClick(View v) {
					//防止重复点击
					if(DoubleClickUtil.isFastDoubleClick()){
						return ;
					}		
					// Clicking a different stop makes it current, recolours the columns and
					// reloads buses at once. Clicking the current stop does nothing, since the
					// comparison is by reference.
					StopEntity busStop = BusStopView.this.busStopInfo;				
					//当前站点有变化，重新调用接口绘图
					if(currentBusStop != busStop ){
						currentBusStop = busStop;
						drawBusStop(busStopInfo.getNo());
						busTipView.setText("");
						bus.removeAllViews();
						loadBus();
					}
				}
				
			};
			super.setOnClickListener(l1);
		}

		@Override
		public void setBackgroundColor(int color) {
			mBgPaint.setColor(color);
		}

		public void draw(Canvas canvas) {
			String serialText = String.valueOf(serial + 1);
			String busStopText = busStopInfo.getName();

			// Example with text size 20: the paint uses 25, the line runs at y=20, the circle has
			// radius 20 at mid-width, and the number baseline is 20/4 + 20 + 5 = 30, shifted 1 px
			// left of centre.
			float r = getTextSize();
			float textSize = r + 5;
			float y = r;
			float py = 0;
			float px = 0;
			float textWidth = 0;
			int lenght = getWidth();

			mBgPaint.setTextSize(textSize);
			canvas.setDrawFilter(pfd);
			int oldColor = mBgPaint.getColor();

			// 画单根线
			mBgPaint.setColor(GRAY);
			canvas.drawLine(px, y, lenght, y, mBgPaint);
			// The line is drawn in gray, then the state colour is restored for the circle; the
			// number is drawn in black and the name in the state colour.
			setBackgroundColor(oldColor);

			// 画圆
			canvas.drawCircle(lenght / 2, y, r, mBgPaint);
			setBackgroundColor(Color.BLACK);

			textWidth = mBgPaint.measureText(serialText);
			float no_y = py + r / 4 + y + 5;
			float draw_b = 1;
			canvas.drawText(serialText, ((float) getWidth() - textWidth) / 2
					- draw_b, no_y, mBgPaint);
			setBackgroundColor(oldColor);

			int len = busStopText.length();
			// Name text starts 2r below the top (40 for r=20), and each character advances py by
			// its measured width.
			py += r;
			py += y;

			// 写站点名字
			for (int i = 0; i < len; i++) {
				char c = busStopText.charAt(i);

				float w = mBgPaint.measureText(busStopText, i, i + 1);
				StringBuffer b = new StringBuffer();
				b.append(c);

				// CJK characters are drawn upright and centred. Other characters are drawn along a
				// vertical path, so they appear rotated and stacked in the same column.
				if (isChinese(c)) {

					px = (lenght - textSize) / 2;
					py += w;

					canvas.drawText(b.toString(), px, py, mBgPaint);

				} else { // 画英文
					Path path = new Path();
					path.lineTo(0, 1000);// 竖直路径，字符沿路径旋转绘制
					float x1 = py + 4;
					float y1 = (lenght - w) / 2;
					canvas.drawTextOnPath(b.toString(), path, x1, -y1, mBgPaint);
					py += w;
				}
			}

			super.draw(canvas);
		}

		// 根据UnicodeBlock方法判断中文字符及中文标点符号
		private boolean isChinese(char ch) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
			if ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
					|| (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
					|| (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
					|| (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
					|| (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
					|| (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
				return true;
			}
			return false;
		}
	};

	class OtherLineCallback implements AppCallback<Object> {

		@Override
		public void call(Object result) {
			// Builds a lineNo-to-lineName map and skips entries that fail to parse. When parsing
			// yields null, an empty map is still broadcast.
			JSONArray temp = (JSONArray) DataParse.parse(result);
			HashMap<Integer, String> otherLine = new HashMap<Integer, String>();
			if (temp != null) {
				for (int i = 0; i < temp.length(); i++) {
					try {
						JSONObject o = temp.getJSONObject(i);
						int no = o.getInt("lineNo");
						String name = o.getString("lineName");
						otherLine.put(no, name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			sendOtherLineOK(otherLine);
		}
	}

	class BusStopCallback implements AppCallback<Object> {

		@Override
		public void call(Object result) {
			// Each stop is saved to the DAO, so the next loadBusStop for this line and direction
			// finds it locally. Any exception ends the loop before initBoardView runs.
			JSONArray temp = (JSONArray) DataParse.parse(result);
			if (temp != null) {
				try {
					for (int i = 0; i < temp.length(); i++) {
						StopEntity bean = (StopEntity) JsonUtils.jsonToBean(
								temp.getJSONObject(i), StopEntity.class);
						bean.setCityNo(AppUtil.getPreCityNo());
						bean.setLineNo(lineNo);
						bean.setUpDown(updown);
						busStopDao.saveBusStop(bean);
						AppUtil.busStopData.add(bean);
					}
					// 初始化数据，绘图
					initBoardView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class BusCallback implements AppCallback<Object> {

		@Override
		public void call(Object result) {
			try {
				// The list is cleared again here because refreshes can overlap. When stopNum is
				// present, lat and lng are required; if either is missing, a JSONException skips
				// both the tip and the drawing.
				AppUtil.busData.clear();
				JSONObject obj = new JSONObject(result.toString());
				Integer stopNum = null;
				Integer  timeDis = null;
				Double lat = null;
				Double lng = null;
				if(obj.has("stopNum")){
					stopNum = obj.getInt("stopNum");
					lat = obj.getDouble("lat");
					lng = obj.getDouble("lng");
				}	
				if(obj.has("timeDis")){
					timeDis = obj.getInt("timeDis");
				}				
				updateBusInfoView(stopNum,timeDis,lat,lng);
				
				JSONArray temp = (JSONArray) DataParse.parse(result, false);
				if (temp != null) {
					for (int i = 0; i < temp.length(); i++) {
						BusEntity busEntity = (BusEntity) JsonUtils.jsonToBean(
								temp.getJSONObject(i), BusEntity.class);
						AppUtil.busData.add(busEntity);
					}
					// The sort runs before drawing, so within each x group BusView takes its icon
					// from the bus with the lowest stop serial.
					this.sortBus(AppUtil.busData);//车辆按站点排序
					drawBus();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		//车辆按站点排序
		private Vector<BusEntity> sortBus(Vector<BusEntity> busData) {
			 
			  // In-place bubble sort ascending by busStopSerial; only strictly smaller values
			  // swap, so equal serials keep their order. Example: [5,3,4] becomes [3,4,5].
			  try{
			   for(int i = 0;i<busData.size();i++){
			    for(int j = 1;j<busData.size()-i;j++){
			     BusEntity A= busData.get(j);  //得到后一辆车
			     BusEntity B= busData.get(j-1);  //得到前一辆车
			    
			     if (A.getBusStopSerial()<B.getBusStopSerial()){
			    	 busData.set(j-1, A);
			    	 busData.set(j, B);
			     }
			    }
			   }
			  }catch (Exception e){
				  e.printStackTrace();
			  }
			
			  return busData;
			 }
	}
	
	/**
	 * 加载经过该站点的其他线路
	 * @param busStopName
	 */
	public void loadOtherLine(String busStopName) {
		// Called from drawBusStop for every redraw that has a current stop. The reply goes to
		// OtherLineCallback, which broadcasts OTHERLINE_LOAD_OK.
		lineHandler.getOtherLineInfoByBusStopName(getContext(),
				new OtherLineCallback(), new Object[] {
						AppUtil.getPreCityNo(), lineNo, busStopName });
	}

	/**
	 * Returns the stop nearest the fix. Ties keep the earlier stop, and an empty stop list returns
	 * null.
	 */
	private StopEntity getCurNOByGPS(double lat, double lng) {
		StopEntity result = null;
		for (StopEntity busStop : AppUtil.busStopData) {
			if (result == null) {
				result = busStop;
			} else {
				double[] A = getLngLat(busStop);
				double distance1 = MathFunction.calcDistance(lng, lat, A[0],
						A[1]);

				double[] B = getLngLat(result);
				double distance2 = MathFunction.calcDistance(lng, lat, B[0],
						B[1]);
				if (distance1 < distance2) {
					result = busStop;
				}
			}
		}
		return result;
	}

	private double[] getLngLat(StopEntity busStop) {
		double busStopLng = busStop.getLng();
		double busStopLat = busStop.getLat();
		// Longitude comes first, matching the argument order passed to calcDistance in
		// getCurNOByGPS.
		return new double[] { busStopLng, busStopLat };
	}

	/**
	 * 站点加载成功后绘制站牌并发送通知
	 */
	private void sendBusStopLoadOK() {
		// Passes -1 when no stop is current. The broadcast is limited to this app's package by
		// setPackage.
		drawBusStop(currentBusStop == null ? -1 : currentBusStop.getNo());
		scrollToBusStop();
		Intent intent = new Intent();
		intent.setAction("BUSSTOP_LOAD_OK");
		intent.setPackage(getContext().getPackageName());
		getContext().sendBroadcast(intent);
	}

	/**
	 * 通知经过当前站点的其他路线
	 * 
	 * @param otherLine
	 */
	private void sendOtherLineOK(HashMap<Integer, String> otherLine) {
		Intent intent = new Intent();
		// HashMap is Serializable, so it travels as a serializable extra.
		intent.putExtra("otherline", otherLine);
		intent.setAction("OTHERLINE_LOAD_OK");
		intent.setPackage(getContext().getPackageName());
		getContext().sendBroadcast(intent);
	}
}
