/*
 * Collects the parts of a bus reminder (line, stop with direction, weekdays and time) and sends it
 * to the server. Line and stop are picked in child screens started for a result, and
 * onActivityResult tells them apart by result code: 100 for a line, 200 for a stop. The stop row
 * stays disabled until a line is chosen, and choosing a new line clears the stop. Save checks each
 * field in turn, builds a ReminderEntity and submits it on a background thread, closing the screen
 * on success.
 */
package cn.com.calrenia.view.favorites;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.common.LoadingDialog;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.ToastUtils;
import cn.com.calrenia.view.LineHistoryActivity;
import cn.tcps.jyg.R;

import java.util.Calendar;

/**
 * 预约提醒界面
 */
public class BookReminderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 线路
	 */
	RelativeLayout br_rl_line;
	TextView br_tv_lineName;
	/**
	 * upDown_line becomes the reminder's direction. It starts as the line's direction string and
	 * is then overwritten by the single direction the stop screen returns.
	 */
	String upDown_line;
	/**
	 * -1 means no line has been chosen yet, and save checks for it.
	 */
	int lineNo = -1;

	/**
	 * 站点
	 */
	RelativeLayout br_rl_stop;
	TextView br_tv_stopName;
	String stopName;
	int stopSerial;

	/**
	 * 方向
	 */
	TextView br_tv_fangxiang;

	/**
	 * Keeps the line's full direction string, for example "1,2", so the stop screen can offer its
	 * direction toggle.
	 */
	String upDown_stop; // 上下行
	String endStopName;

	/**
	 * 日期
	 */
	RelativeLayout br_rl_riqi;
	/**
	 * The three arrays are index-aligned by weekday: the dialog labels, the short labels for the
	 * summary text, and the numbers stored in week.
	 */
	String[] time_data = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	String[] time_handler = { "一", "二", "三", "四", "五", "六", "日" };
	String[] time_alert = { "1", "2", "3", "4", "5", "6", "7" };
	TextView br_tv_riqi;
	String week;// 如 3,6,

	/**
	 * 时间
	 */
	RelativeLayout br_rl_shijian;
	TextView br_tv_shijian;
	String time;// 时间 23:22

	Button br_bt_save; // 保存按钮

	/**
	 * onCreate方法覆盖父类方法
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Stops need a line number, so this row is enabled only after a line result arrives.
		br_rl_stop.setEnabled(false);
	}

	// 加载布局
	public BookReminderActivity() {
		layoutId = R.layout.bookreminder;
	}

	/**
	 * 继承BaseActivity只做初始化
	 */
	@Override
	public void excute() {
	}

	/**
	 * 加载控件 注册事件
	 */
	private void initView() {

		br_rl_line = (RelativeLayout) findViewById(R.id.br_rl_line);
		br_tv_lineName = (TextView) findViewById(R.id.br_tv_lineName);

		br_rl_stop = (RelativeLayout) findViewById(R.id.br_rl_stop);
		br_tv_stopName = (TextView) findViewById(R.id.br_tv_stopName);

		br_tv_fangxiang = (TextView) findViewById(R.id.br_tv_fangxiang);

		br_rl_riqi = (RelativeLayout) findViewById(R.id.br_rl_riqi);
		br_tv_riqi = (TextView) findViewById(R.id.br_tv_riqi);

		br_rl_shijian = (RelativeLayout) findViewById(R.id.br_rl_shijian);
		br_tv_shijian = (TextView) findViewById(R.id.br_tv_shijian);

		br_bt_save = (Button) findViewById(R.id.br_bt_save);

		br_rl_line.setOnClickListener(this);
		br_rl_stop.setOnClickListener(this);
		br_rl_riqi.setOnClickListener(this);
		br_rl_shijian.setOnClickListener(this);
		br_bt_save.setOnClickListener(this);

	}

	/**
	 * 响应click事件
	 */
	public void onClick(View v) {

		/**
		 * 连续点击
		 */
		if (!DoubleClickUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			/**
			 * 线路id
			 */
			case R.id.br_rl_line:
				Intent intent_line = new Intent();
				intent_line.setClass(this, LineHistoryActivity.class);
				Bundle b_line = new Bundle();
				b_line.putString("activity_title", "线路搜索");
				b_line.putString("comeFrom", "book");
				intent_line.putExtras(b_line);
				// onActivityResult matches this result by result code 100, not by the request
				// code.
				startActivityForResult(intent_line, 0);
				break;
			/**
			 * 站点&方向
			 */
			case R.id.br_rl_stop:
				Intent intent_stop = new Intent();
				intent_stop.setClass(this, BRChooseStopActivity.class);
				Bundle b_stop = new Bundle();
				b_stop.putString("activity_title", br_tv_lineName.getText().toString());
				// Passes the line's full direction string so the stop screen can switch between
				// both directions.
				b_stop.putInt("lineNo", lineNo);
				b_stop.putString("upDown", upDown_stop);
				intent_stop.putExtras(b_stop);
				startActivityForResult(intent_stop, 1);
				break;
			/**
			 * 日期
			 */
			case R.id.br_rl_riqi:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("日期");
				// A new array is made for each dialog and every item starts unchecked, so
				// confirming rebuilds the choice from scratch.
				final boolean selected[] = new boolean[7];
				builder.setMultiChoiceItems(time_data, null, new DialogInterface.OnMultiChoiceClickListener() {

					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						selected[which] = isChecked;
					}

				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (!DoubleClickUtil.isFastDoubleClick()) { // 防止连续点击
							// 确定时才重新设定星期；取消则保留之前选的日期
							week = ""; // 初始化星期为""
							String selectedStr = "";
							// For example, ticking Monday, Wednesday and Friday gives selectedStr
							// "一 三 五 " and week "1,3,5,". An empty selection gives week "", which
							// save rejects.
							for (int i = 0; i < selected.length; i++) {
								if (selected[i] == true) {
									selectedStr = selectedStr + time_handler[i] + " ";
									week = week + time_alert[i] + ",";
								}
							}

							// These checks match only the full weekday set or the full week,
							// because the loop emits days in fixed order with a trailing space.
							if (selectedStr.equals("一 二 三 四 五 ")) {
								selectedStr = "工作日";
							}

							if (selectedStr.equals("一 二 三 四 五 六 日 ")) {
								selectedStr = "每天";
							}

							br_tv_riqi.setText(selectedStr);
						}

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				dialog.setCanceledOnTouchOutside(true);
				break;

			/**
			 * 时间
			 */
			case R.id.br_rl_shijian:
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(System.currentTimeMillis());
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				
				// The picker opens at the current hour and minute and runs in 24-hour mode.
				TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						c.setTimeInMillis(System.currentTimeMillis());
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minute);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);
						// Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so the first
						// split piece ends with the two-digit hour and the second piece is the
						// minutes. For example, 7:05 gives "07:05".
						String[] temp = c.getTime().toString().split(":");
						time = (temp[0]).substring(temp[0].length() - 2, temp[0].length()) + ":" + temp[1];
					}
					
				}, hour, minute, true);
				timePickerDialog.show();
				// Runs on every dismissal, including cancel, so the label shows whatever time last
				// held, which may still be null.
				timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						br_tv_shijian.setText(time);
					}
				});
				break;
			/**
			 * 保存
			 */
			case R.id.br_bt_save:
				// The checks run in form order and report only the first missing field.
				if (lineNo == -1) {
					Toast.makeText(getApplicationContext(), "请选择一条线路", Toast.LENGTH_SHORT).show();
				} else if (stopName == null) {
					Toast.makeText(getApplicationContext(), "请选择一个站点", Toast.LENGTH_SHORT).show();
				} else if (week == null || week.length() == 0) {
					Toast.makeText(getApplicationContext(), "请设置提醒日期", Toast.LENGTH_SHORT).show();
				} else if (time == null) {
					Toast.makeText(getApplicationContext(), "请设置提醒时间", Toast.LENGTH_SHORT).show();
				} else {
					ReminderEntity r = new ReminderEntity();
					
					r.setMessageType(3); // 公交预约消息固定类型为3
					r.setCityNo(AppUtil.getPreCityNo());
					r.setLineNo(lineNo);

					r.setLineName(br_tv_lineName.getText().toString());
					// upDown_line holds a single number here. A stop is required, and every stop
					// result sets upDown_line to the stop screen's one direction, such as "2".
					r.setUpDown(Integer.valueOf(upDown_line)); // 线路选择中的upDown
					r.setStopName(stopName);
					r.setStopSerial(stopSerial);
					r.setFlag(1);
					r.setWeek(week);
					r.setAlarmTime(time);
					r.setEndStop(endStopName);
					addUpReminder(r);
					// The button stays unclickable and the loading dialog stays open until the
					// background thread finishes.
					br_bt_save.setClickable(false);
					LoadingDialog.show(this);
				}
			}
		}
	}

	/*
	 * 预约提醒 添加 页面更新操作
	 */
	private void addUpReminder(final ReminderEntity reminder) {
		new Thread() {
			public void run() {
				// The network call runs off the main thread. On success the screen closes,
				// otherwise a toast asks the user to retry; in both cases the button is re-enabled
				// and the loading dialog closed.
				boolean result = new MinaService().addReminder(reminder);
				if (result) {
					finish();
					br_bt_save.setClickable(true);
				} else {
					ToastUtils.show(BookReminderActivity.this, "设置失败，请稍后重试");
					br_bt_save.setClickable(true);
				}
				LoadingDialog.close();
			}
		}.start();
	}

	/**
	 * 接受回值 处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data means the child screen returned without a choice, for example through the stop
		// screen's back action, so nothing changes.
		if (data != null) {
			Bundle b = data.getExtras();
			/**
			 * 线路选择(注意更改两个上下行)
			 */
			if (resultCode == 100) {
				br_tv_lineName.setText(b.getString("lineName"));
				lineNo = data.getExtras().getInt("lineNo");
				upDown_line = b.getString("upDown");
				// Both direction fields take the line's string; upDown_stop keeps it for the stop
				// screen until a new line is chosen.
				upDown_stop = b.getString("upDown");
				br_rl_stop.setEnabled(true);
				// 换线后原线路的站点与方向不再有效，须重新选择站点
				stopName = null;
				br_tv_stopName.setText(null);
				br_tv_fangxiang.setText(null);
			}
			
			/**
			 * 站点选择
			 */
			else if (resultCode == 200) {
				stopName = b.getString("stopName");
				br_tv_stopName.setText(stopName);
				stopSerial = b.getInt("serial");
				br_tv_fangxiang.setText(b.getString("start") + " 开往 " + b.getString("end"));
				endStopName = b.getString("end");
				// The stop screen's direction replaces the line's string, so the saved reminder
				// uses the direction the chosen stop belongs to.
				upDown_line = b.getString("upDown");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
