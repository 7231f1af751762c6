/*
 * Shows a bus line's stop board and lets the user bookmark it, share it, switch direction or jump
 * to a related line, and set boarding and alighting reminders for the selected stop. The line
 * record is read from the local line table, or fetched and saved when missing, and then the board
 * view is loaded for one direction. Broadcasts from that load fill in the first and last stops,
 * times, distance and the related-line strip. Boarding reminders (message type 4) are sent to the
 * server on a background thread and posted back through the handler. Alighting reminders (message
 * type 2) are stored locally and start a foreground distance service.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.categories.BoardView;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.JSONObjectPaser;
import cn.com.calrenia.common.LoadingDialog;
import cn.com.calrenia.database.LineCollectDao;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.handler.LineHandler;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.service.DownSchedule;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.util.ShareUitl;
import cn.com.calrenia.util.TimeUtils;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import com.baidu.location.LocationClient;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BusStopBoardActivity extends BaseActivity {
	private LineDao lineDao = new LineDao();
	private ReminderDao reminderDao = new ReminderDao();
	private LineCollectDao lineCollectDao = new LineCollectDao();
	private LineHandler lineHandler = new LineHandler();
	/**
	 * Main-thread handler that the background reminder threads post their UIThread results to.
	 */
	private Handler handler = new Handler();
	/**
	 * Number of the line being shown; a tap on a related line in the strip replaces it.
	 */
	Integer lineNo;
	private LocationClient mLocationClient = null;
	BoardView boardView;
	ImageButton busTable, storeBtn, shareBtn;
	TextView busTipView;
	Button upBtn, downBtn;
	/**
	 * Whether a boarding or alighting reminder exists for this line and direction, as last read by
	 * changeBtuStatus; the click handlers use it to choose between cancel and set.
	 */
	boolean upBtnStatus, downBtnStatus;
	LineEntity lineInfo;
	LinearLayout otherLineInfoView;
	String updownStr;
	/**
	 * Direction codes parsed from the line's comma-separated direction string, e.g. "1,2" gives
	 * up=1 and down=2.
	 */
	Integer up, down;
	TextView firstBusStopView, lastBusStopView, timeView, distanceView;
	RelativeLayout stopBoard_rl;
	/**
	 * Choice labels for the reminder dialog; the chosen index `which` is stored as stopNum
	 * `which`+1, so the first label means 1 stop.
	 */
	final String[] alarm_str = new String[] {"即将到站","提前1站提醒","提前2站提醒"};

	String lineName;
	String time;
	/**
	 * Launch extras; they are kept so that show() can read a preset direction and the line switch
	 * can remove it.
	 */
	Bundle bundle;
	String stopName = "";

	public BusStopBoardActivity() {
		this.layoutId = R.layout.busstop_board;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Location client shared through the application object; it is passed to the board view in
		// excute().
		mLocationClient = ((BusApplication) this.getApplication()).mLocationClient;
		// 注册站牌相关广播：在 super.onCreate 之前，已存储的线路会在其中加载完站牌并发出 BUSSTOP_LOAD_OK
		IntentFilter filter = new IntentFilter();
		filter.addAction("BUSSTOP_LOAD_OK");
		filter.addAction("OTHERLINE_LOAD_OK");
		filter.addAction("CHANGE_ON_OFF");
		// The receiver is unregistered in onDestroy, so every broadcast delivered to it arrives
		// while the activity exists.
		this.registerReceiver(receiver, filter);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void excute() {
		// 设置左进右出动画
		stopBoard_rl = (RelativeLayout) this.findViewById(R.id.stopBoard_rl);
		this.setInAnimation();

		boardView = (BoardView) this.findViewById(R.id.ct);

		busTable = (ImageButton) this.findViewById(R.id.activity_table);
		storeBtn = (ImageButton) this.findViewById(R.id.activity_collect);
		busTipView = (TextView) this.findViewById(R.id.stopBoard_tv_busInfo);
		upBtn = (Button) this.findViewById(R.id.stopBoard_bt_getUp);
		downBtn = (Button) this.findViewById(R.id.stopBoard_bt_getDown);
		otherLineInfoView = (LinearLayout) this.findViewById(R.id.other_line_info);
		shareBtn = (ImageButton) this.findViewById(R.id.activity_share);
		firstBusStopView = (TextView) this.findViewById(R.id.firstBusStop);
		lastBusStopView = (TextView) this.findViewById(R.id.lastBusStop);
		timeView = (TextView) this.findViewById(R.id.time);
		distanceView = (TextView) this.findViewById(R.id.distance);

		boardView.setBusTipView(busTipView);
		boardView.setmLocationClient(this.mLocationClient);

		// Extras must carry lineNo and activity_title; stopName is optional and preselects a stop
		// on the board.
		bundle = mIntent.getExtras();
		lineNo = bundle.getInt("lineNo");
		lineName = bundle.getString("activity_title");
		if (bundle.containsKey("stopName")) {
			stopName = bundle.getString("stopName");
			boardView.setBusStopName(stopName);
		}

		// 收藏按钮
		storeBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DoubleClickUtil.isFastDoubleClick()) {
					return;
				}
				// Tapping toggles the bookmark for the current direction: it removes the first
				// match if one exists, otherwise it adds one.
				List<LineCollectEntity> list = lineCollectDao.getLineCollectByNo(lineNo, boardView.getUpdown());

				if (list != null && list.size() != 0) {
					lineCollectDao.removeLineCollect(list.get(0).getId());
				} else {
					StopEntity busStop = boardView.getLastBusStop();
					// A bookmark needs the terminal stop name, so nothing is saved before the
					// board has loaded.
					if (busStop != null) {
						LineCollectEntity lineCollect = new LineCollectEntity();
						lineCollect.setCityNo(AppUtil.getPreCityNo());
						lineCollect.setEndStopName(busStop.getName());
						lineCollect.setLineNo(lineNo);
						lineCollect.setLineUpdown(updownStr);
						lineCollect.setUpDown(boardView.getUpdown());
						lineCollect.setUpdateTime(TimeUtils.getCurrentTimeInString());
						lineCollect.setLineName(lineName);
						lineCollectDao.saveLineCollect(lineCollect);
					}
				}
				changeStoreBtnState();
			}
		});

		// 分享按钮
		shareBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 站牌加载完之前没有可分享的方向
				if (DoubleClickUtil.isFastDoubleClick() || boardView.getLastBusStop() == null) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				sb.append(lineName).append("\n");
				sb.append("开往[").append(boardView.getLastBusStop().getName()).append("]方向").append("\n");
				sb.append("首末班").append(timeView.getText().toString());

				// The distance line is added only when a stop is selected on the board.
				if (boardView.getCurrentBusStop() != null && busTipView.getText() != null) {
					sb.append("\n距离[").append(boardView.getCurrentBusStop().getName()).append("]站 ").append(busTipView.getText().toString());
				}

				sb.append("\n截止时间为：").append(TimeUtils.getCurrentTimeInString()).append(" 仅供参考");

				ShareUitl.shareText(v.getContext(), sb.toString());

			}
		});
		try {
			if (CityCommon.currentCity != null) {
				// A plan time of 0 for the current city hides the timetable button; any exception
				// in this check is ignored and leaves the button visible.
				if (CityCommon.currentCity.getPlanTime()==0) {
					busTable.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}

		busTable.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 站牌加载完之前没有首站，不打开时刻表
				if (DoubleClickUtil.isFastDoubleClick() || boardView.getFirstBusStop() == null) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("activity_title", "发车计划时刻表");
				bundle.putString("lineName", lineName);
				bundle.putString("startStop", boardView.getFirstBusStop().getName());
				bundle.putInt("lineNo", lineNo);
				bundle.putInt("upDown", boardView.getUpdown());
				intent.setClass(BusStopBoardActivity.this, BusTableActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		getLineInfo();
	}

	/**
	 * Uses the cached line record when one exists and shows it at once; otherwise LineCallback
	 * saves and shows it after the request returns. The button states are refreshed here with
	 * whatever direction the board holds now, and they are refreshed again when BUSSTOP_LOAD_OK
	 * arrives.
	 */
	private void getLineInfo() {
		List<LineEntity> list = lineDao.getLine(lineNo);
		if (list != null && !list.isEmpty()) {
			lineInfo = list.get(0);
			show();
		} else {
			// 加载base线路数据
			lineHandler.getLineInfoByNo(this, new LineCallback(), new int[] { AppUtil.getPreCityNo(), lineNo }, false);
		}
		changeStoreBtnState();
		changeBtuStatus(0);
	}

	/**
	 * A direction passed in the extras wins; otherwise the first code of the line's direction
	 * string is used, e.g. "1,2" shows direction 1. When there is no direction string, the board
	 * is not loaded.
	 */
	private void show() {
		// 获取上下行走向
		Integer updown = null;
		if (this.bundle.containsKey("updown")) {
			updown = this.bundle.getInt("updown");
			updownStr = bundle.getString("updownStr");
		} else {
			updownStr = lineInfo.getLineUpDown();
			if (updownStr != null) {
				String[] updowns = updownStr.split(",");
				up = Integer.valueOf(updowns[0]);
				if (updowns.length > 1) {
					down = Integer.valueOf(updowns[1]);
				}
				updown = up;
			}
		}
		if (updown != null) {
			boardView.excute(lineNo, updown);
		}
	}

	/**
	 * Direction 1 shows the line's up time and mileage and direction 2 shows the down ones; any
	 * other code leaves the previous text in place.
	 */
	private void changeLineInfo() {
		StopEntity firstBusStop = boardView.getFirstBusStop();
		StopEntity lastBusStop = boardView.getLastBusStop();
		if (firstBusStop != null)
			firstBusStopView.setText(firstBusStop.getName());
		if (lastBusStop != null)
			lastBusStopView.setText(lastBusStop.getName());

		switch (boardView.getUpdown()) {
		case 1:
			timeView.setText(lineInfo.getUpTime());
			distanceView.setText(lineInfo.getUpMile());
			break;
		case 2:
			timeView.setText(lineInfo.getDownTime());
			distanceView.setText(lineInfo.getDownMile());
			break;
		}
	}

	/**
	 * Each entry adds a name label tagged with its line number, followed by an arrow image.
	 * HashMap iteration order is unspecified, so the order of the strip is not fixed.
	 */
	private void changeOtherLineInfo(HashMap<Integer, String> data) {
		otherLineInfoView.removeAllViews();
		Set<Integer> keys = data.keySet();
		for (Integer key : keys) {
			String name = data.get(key);
			TextView tv = new TextView(this);
			tv.setPadding(5, 0, 5, 0);
			tv.setGravity(Gravity.CENTER);
			tv.setText(name);
			tv.setTag(key);
			otherLineInfoView.addView(tv);

			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.jiantou);
			otherLineInfoView.addView(iv);

			tv.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (DoubleClickUtil.isFastDoubleClick()) {
						return;
					}
					TextView tv = (TextView) v;
					// The tag holds the Integer key, so its string form parses back to the line
					// number.
					lineNo = Integer.valueOf(tv.getTag().toString());
					lineName = tv.getText().toString();
					// 设置title
					final TextView title = (TextView) findViewById(R.id.activity_title);
					title.setText(lineName);
					// 传入的方向属于原线路，换线后按新线路的方向显示
					bundle.remove("updown");
					getLineInfo();
				}
			});
		}

	}

	/**
	 * The icon reflects whether a bookmark exists for this line in the board's current direction.
	 */
	public void changeStoreBtnState() {
		List<LineCollectEntity> listCollect = lineCollectDao.getLineCollectByNo(lineNo, boardView.getUpdown());
		if (listCollect.isEmpty())
			storeBtn.setBackgroundResource(R.drawable.unstored);
		else
			storeBtn.setBackgroundResource(R.drawable.stored);
	}

	@Override
	protected void onDestroy() {
		// Stops the board view before the receiver is removed and the activity is torn down.
		boardView.stop();
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * While a reminder is active, a tap cancels it. Otherwise the selected stop must come after
	 * any boarding stop, and only one alighting reminder may exist in total because the count is
	 * by type and not per line.
	 */
	public void downBtnClick(View view) {
		if (downBtnStatus) {
			cancelDownReminder();
		} else {
			StopEntity busStop = boardView.getCurrentBusStop();
			if (busStop != null) {
				// 提醒位置是否合法
				boolean alarm = checkAlarm(false);
				if (alarm) {
					ToastUtils.show(this, "下车站必须在上车站之后");
					return;
				}
				// Type 2 marks alighting reminders.
				if (reminderDao.getReminderCountByType(2) >= 1) {
					ToastUtils.show(this, "您的下车提醒已达到上限1个，请先手动删除再设定");
					return;
				}
				showDialog(false);
			} else {
				ToastUtils.show(this, "请选择下车站点");
			}
		}
	}

	/**
	 * Same flow as the alighting button, except that the boarding stop must come before any
	 * alighting stop and up to three type-4 reminders may exist in total.
	 */
	public void upBtnClick(View view) {
		if (upBtnStatus) {
			cancelUpReminder();
		} else {
			StopEntity busStop = boardView.getCurrentBusStop();
			if (busStop != null) {
				// 提醒位置是否合法
				boolean alarm = checkAlarm(true);
				if (alarm) {
					ToastUtils.show(this, "上车站必须在下车站之前");
					return;
				}
				if (reminderDao.getReminderCountByType(4) >= 3) {
					ToastUtils.show(this, "您的上车提醒已达到上限3个，请先手动删除再设定");
					return;
				}
				showDialog(true);
			} else {
				ToastUtils.show(this, "请选择上车站点");
			}
		}
	}

	/**
	 * Returns true when the selected stop conflicts with the opposite reminder on this line and
	 * direction. For a boarding request with an alighting reminder at serial 5, choosing serial 7
	 * gives 5 <= 7 and is refused. For an alighting request, an existing boarding serial at or
	 * after the selected stop is refused. Callers must make sure a stop is selected.
	 */
	private boolean checkAlarm(boolean flag) {
		boolean result = false;
		StopEntity cur = boardView.getCurrentBusStop();
		if (flag) {
			List<ReminderEntity> list = reminderDao.getReminder(lineNo, boardView.getUpdown(), 2);
			if (!list.isEmpty()) {
				ReminderEntity reminder = list.get(0);
				if (reminder.getStopSerial() <= cur.getSerial()) {
					result = true;
				}
			}
		} else {
			List<ReminderEntity> list = reminderDao.getReminder(lineNo, boardView.getUpdown(), 4);
			if (!list.isEmpty()) {
				ReminderEntity reminder = list.get(0);
				if (reminder.getStopSerial() >= cur.getSerial()) {
					result = true;
				}
			}
		}
		return result;
	}

	public void mapBtnClick(View view) {
		Intent intent = new Intent();
		intent.setClass(BusStopBoardActivity.this, RealMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("activity_title", lineName);
		bundle.putInt("lineNo", lineNo);
		bundle.putInt("upDown", boardView.getUpdown());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Toggles between the two direction codes of the line; a string without a comma is treated as
	 * a one-way line. The selection and the related-line strip are cleared first, since both
	 * belong to the old direction.
	 */
	public void changeBtnClick(View view) {

			if (lineInfo != null)
				updownStr = lineInfo.getLineUpDown();
			if (updownStr != null) {
				// 切换前清除当前站点信息
				boardView.setCurrentBusStop(null);
				// 先清空同站信息
				otherLineInfoView.removeAllViews();
				if (updownStr.contains(",")) {
					String[] updowns = updownStr.split(",");
					up = Integer.valueOf(updowns[0]);
					if (updowns.length > 0) {
						down = Integer.valueOf(updowns[1]);
					}
					// With "1,2" and the board on 1, this loads 2; any other current direction
					// loads 1.
					if (up == boardView.getUpdown()) {
						boardView.excute(lineNo, down);
					} else {
						boardView.excute(lineNo, up);
					}
				} else {
					ToastUtils.show(this, "该条线路为单行线");
				}
			}
			changeStoreBtnState();
	}

	public void errorBtnClick(View view) {
		Intent intent = new Intent();
		intent.setClass(BusStopBoardActivity.this, BugActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("activity_title", "纠错");
		bundle.putString("lineName", lineName);
		bundle.putInt("upDown", boardView.getUpdown());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * BUSSTOP_LOAD_OK refreshes the header and reminder buttons, OTHERLINE_LOAD_OK rebuilds the
	 * related-line strip from a serialized map of line number to name, and CHANGE_ON_OFF redraws
	 * the reminder marks.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// boarview加载完毕
			if (action.equals("BUSSTOP_LOAD_OK")) {
				changeLineInfo();
				// 初始化上车,下车按钮状态
				changeBtuStatus(0);
			}
			// 同站乘车下拉列表加载完毕
			if (action.equals("OTHERLINE_LOAD_OK")) {
				HashMap<Integer, String> data = (HashMap<Integer, String>) intent.getSerializableExtra("otherline");
				changeOtherLineInfo(data);
			}
			if (action.equals("CHANGE_ON_OFF")) {
				boardView.drawAlarm();
			}

		}

	};

	/**
	 * 上下车提醒对话框
	 */
	private void showDialog(final boolean flag) {
		// Each choice immediately builds a reminder for the selected stop and closes the dialog.
		// The cancel button closes it without saving.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择提醒站数");
		builder.setSingleChoiceItems(alarm_str,0,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(DoubleClickUtil.isFastDoubleClick()){
					return;
				}
				if(dialog!=null){
					dialog.dismiss();
				}
				ReminderEntity reminder = new ReminderEntity();
				StopEntity busStop = boardView.getCurrentBusStop();
				reminder.setCityNo(AppUtil.getPreCityNo());
				reminder.setLineNo(lineNo);
				reminder.setLineName(lineName);
				reminder.setUpDown(boardView.getUpdown());
				reminder.setStopName(busStop.getName());
				reminder.setStopSerial(busStop.getSerial());
				// A reminder is marked as that many stops ahead, e.g. choosing "提前2站提醒" (which=2)
				// stores 3.
				reminder.setStopNum(which+1);
				reminder.setFlag(1);
				reminder.setUpdateTime(TimeUtils.getCurrentTimeInString());
				reminder.setEndStop(boardView.getLastBusStop().getName());

				// 如果是要向服务器添加提醒的，直接请求添加
				if (flag) {
					reminder.setMessageType(4);
					addUpReminder(reminder);
				} else {
					// 下车提醒保存在本地
					reminder.setMessageType(2);
					reminderDao.saveReminder(reminder);
					changeBtuStatus(reminder.getMessageType());
					// 启动前台服务
					StopEntity cur_stop = boardView.getCurrentBusStop();
					int cur_serial = cur_stop.getSerial();
					StopEntity final_stop = new StopEntity();
					// The stop to watch lies which+1 serials before the selected one, clamped at
					// 0, e.g. serial 4 with which=1 gives 2. That serial is then used as an index
					// into the shared stop list.
					cur_serial = cur_serial - which - 1;
					if (cur_serial < 0) {
						cur_serial = 0;
					}
					final_stop = AppUtil.busStopData.get(cur_serial);

					// 记录提醒站点的坐标，供前台服务判断距离
					PreferencesUtils.putString(BusStopBoardActivity.this, "down_lat", final_stop.getLat().toString());
					PreferencesUtils.putString(BusStopBoardActivity.this, "down_lng", final_stop.getLng().toString());
					Intent intent = new Intent(AppUtil.CONTEXT, DownSchedule.class);
					startService(intent);
				}
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The server is called off the main thread. The local row is deleted only after the server
	 * succeeds, and the result is then posted to the main thread for the UI update.
	 */
	public void cancelUpReminder() {
		LoadingDialog.show(this);
		new Thread() {
			@Override
			public void run() {
				ReminderEntity reminder = reminderDao.getUpReminder(lineNo, boardView.getUpdown());
				if (reminder != null) {
					MinaService minaService = new MinaService();
					boolean result = minaService.deleteReminder(reminder);
					// 服务器删除成功才删除本地提醒；失败则保留，可再次取消
					if (result) {
						reminderDao.deleteReminder(reminder);
					}
					UIThread uiThread = new UIThread();
					uiThread.setResult(result);
					uiThread.setReminder(reminder);
					handler.post(uiThread);
				}
			}
		}.start();
	}

	/**
	 * Alighting reminders exist only locally, so cancelling deletes the row and stops the distance
	 * service without any network call.
	 */
	public void cancelDownReminder() {
		ReminderEntity reminder = reminderDao.getDownReminder(lineNo, boardView.getUpdown());
		if (reminder != null) {
			reminderDao.deleteReminder(reminder);
			changeBtuStatus(reminder.getMessageType());
			Intent intent = new Intent(BusStopBoardActivity.this, DownSchedule.class);
			stopService(intent);
		}
	}

	/**
	 * The boarding reminder is not saved locally here; only the server result is posted back, and
	 * the button state is then re-read from the reminder table.
	 */
	private void addUpReminder(final ReminderEntity reminder) {
		LoadingDialog.show(this);
		new Thread() {
			@Override
			public void run() {
				MinaService minaService = new MinaService();
				boolean result = minaService.addReminder(reminder);
				UIThread uiThread = new UIThread();
				uiThread.setResult(result);
				uiThread.setReminder(reminder);
				handler.post(uiThread);
			}
		}.start();
	}

	/**
	 * Carries a background result to the main thread. On success, changeBtuStatus closes the
	 * loading dialog and shows the toast that matches the reminder type; on failure, the dialog is
	 * closed here and a generic failure toast is shown.
	 */
	class UIThread implements Runnable {
		boolean result;
		ReminderEntity reminder;

		public void setReminder(ReminderEntity reminder) {
			this.reminder = reminder;
		}

		public void setResult(boolean result) {
			this.result = result;
		}

		@Override
		public void run() {
			if (result) {
				changeBtuStatus(reminder.getMessageType());
			} else {
				LoadingDialog.close();
				ToastUtils.show(BusStopBoardActivity.this, "设置失败");
			}
		}
	}

	/**
	 * The flag selects which toast appears: 4 reports the boarding state, 2 reports the alighting
	 * state, and 0 only refreshes the icons. The state is re-read from the reminder table each
	 * time, so a toast reflects what is stored and not what was requested.
	 */
	public void changeBtuStatus(int flag) {
		LoadingDialog.close();
		upBtnStatus = reminderDao.existUpReminder(lineNo, boardView.getUpdown());
		downBtnStatus = reminderDao.existDownReminder(lineNo, boardView.getUpdown());

		if (upBtnStatus) {
			upBtn.setBackgroundResource(R.drawable.quxiaoshangche);
			if (flag == 4) {
				ToastUtils.show(this, "上车提醒设置成功");
			}
		} else {
			upBtn.setBackgroundResource(R.drawable.shangche);
			if (flag == 4) {
				ToastUtils.show(this, "上车提醒取消成功");
			}
		}
		if (downBtnStatus) {
			downBtn.setBackgroundResource(R.drawable.quxiaoxiache);
			if (flag == 2) {
				ToastUtils.show(this, "下车提醒设置成功");
			}
		} else {
			downBtn.setBackgroundResource(R.drawable.xiache);
			if (flag == 2) {
				ToastUtils.show(this, "下车提醒取消成功");
			}
		}
		// 站点数据已加载时才绘制提醒
		if(!AppUtil.busStopData.isEmpty()){
			boardView.drawAlarm();
		}
	}

	/**
	 * Parses the fetched line, tags it with the current city, caches it and shows it; a null
	 * result or a parse failure leaves the board empty.
	 */
	class LineCallback implements AppCallback<Object> {
		@Override
		public void call(Object result) {
			if (result != null) {
				JSONObject data = (JSONObject) DataParse.parse(result);
				try {
					// 服务端返回的是线路信息
					lineInfo = (LineEntity) JSONObjectPaser.parseItem(data, LineEntity.class);
					lineInfo.setCityNo(AppUtil.getPreCityNo());
					lineDao.saveLine(lineInfo);
					show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Plays the slide-in animation on the root layout with a linear interpolator and brings the
	 * layout to the front.
	 */
	public void setInAnimation() {
		final Animation animRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
		Interpolator interpolator = new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				return input;
			}
		};
		interpolator.getInterpolation(1);
		animRight.setInterpolator(interpolator);
		stopBoard_rl.startAnimation(animRight);
		stopBoard_rl.bringToFront();
	}
}
