/*
 * Shows one ride option picked from the plan list. It is either a direct ride on one line (plan
 * true) or two legs joined at a transfer stop, read from a JSON string passed in the intent along
 * with the start and end stop names. excute loads the extras and builds a TransitCollectEntity
 * from them. It then queries whether that entity is already saved, to set the collect button,
 * fills the header and step texts, and wires up sharing. The step strings built in setData are
 * reused by the share handler. Tapping a leg's text opens BusStopBoardActivity for that line.
 */
package cn.com.calrenia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.database.TransferCollectDao;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.ShareUitl;
import cn.com.calrenia.util.TimeUtils;
import cn.tcps.jyg.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RideDetailActivity extends BaseActivity {

	/**
	 * Stop names from the "start" and "end" extras, used in the step texts, the share text and the
	 * saved entity.
	 */
	String start;
	String end;
	/**
	 * Step texts for the four rows, empty by default, so str3 stays blank for a direct ride.
	 */
	String str1 = "";
	String str2 = "";
	String str3 = "";
	String str4 = "";

	/**
	 * Direct ride: name, no, upDown, lineUpDown and stopNum sit at the top level. Transfer: the
	 * same fields sit inside "start" and "end" objects, plus a "transit" stop name.
	 */
	JSONObject data;
	/**
	 * True for a direct ride; false when the extra is absent.
	 */
	Boolean plan;

	TextView rideDetail_tv_start;
	ImageView rideDetail_iv;
	TextView rideDetail_tv_end;

	TextView ridedetail_tv1;
	TextView ridedetail_tv2;
	TextView ridedetail_tv3;
	TextView ridedetail_tv4;

	ImageButton shareBtn;

	ImageButton storeBtn;
	TransferCollectDao collectDao;
	/**
	 * Result of the latest lookup by entity. Empty means not saved; it is refreshed in storeState
	 * and read by the collect click handler.
	 */
	List<TransitCollectEntity> listCollect;
	TransitCollectEntity entity;

	LinearLayout ridedetail_ll1;
	LinearLayout ridedetail_ll2;

	public RideDetailActivity() {
		layoutId = R.layout.ridedetail;
	}

	/**
	 * Extras must be loaded first, because every later step reads plan, data, start and end.
	 */
	@Override
	public void excute() {

		plan = mIntent.getBooleanExtra("plan", false);

		try {
			// The extra is turned into text with toString before parsing; a parse error is only
			// printed.
			data = new JSONObject(mIntent.getExtras().get("data").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		start = mIntent.getStringExtra("start");

		end = mIntent.getStringExtra("end");

		// 收藏
		storeBtn = (ImageButton) findViewById(R.id.activity_collect);
		// entity must be built before storeState, since both the lookup and the toggle use it.
		setCollectValue();
		storeState();
		storeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DoubleClickUtil.isFastDoubleClick()) {
					// Decides from the last lookup: no match saves entity, otherwise the first
					// match is removed by id. storeState then re-queries, so the icon and
					// listCollect are current for the next tap.
					if (listCollect.isEmpty()) {
						// 未被收藏
						collectDao.saveTransitCollect(entity);
					} else {
						collectDao.removeTransitCollet(listCollect.get(0)
								.getId());
					}
					storeState();
				}

			}
		});

		setStartAndEnd();
		setData();

		// 分享
		shareBtn = (ImageButton) findViewById(R.id.activity_share);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DoubleClickUtil.isFastDoubleClick()) {
					// Example with start A, end B, transfer at T: "A至B", newline, then
					// "乘坐L1，经过3站，到达T乘坐L2，经过5站，到达B，到达终点". For a direct ride str3 is empty, so the
					// text goes straight from str2 to "，到达终点".
					String shareContent = start + "至" + end + "\n" + str2 + str3
							+ "，" + str4;
					ShareUitl.shareText(v.getContext(), shareContent);

				}
			}
		});

	}

	/**
	 * Builds the step texts. str1 is the start stop. str2 and str3 read "ride line X, pass N
	 * stops, arrive at Y". str4 is the fixed final-arrival text.
	 */
	private void setData() {

		// 信息显示
		ridedetail_ll1 = (LinearLayout) findViewById(R.id.ridedetail_ll1);
		ridedetail_ll2 = (LinearLayout) findViewById(R.id.ridedetail_ll2);
		ridedetail_tv1 = (TextView) findViewById(R.id.ridedetail_tv1);
		ridedetail_tv2 = (TextView) findViewById(R.id.ridedetail_tv2);
		ridedetail_tv3 = (TextView) findViewById(R.id.ridedetail_tv3);
		ridedetail_tv4 = (TextView) findViewById(R.id.ridedetail_tv4);
		try {

			// Direct ride: the two extra rows are hidden, and only tv2 opens a board, with flag 0.
			if (plan) {
				str1 = start;
				str2 = "乘坐" + data.get("name").toString() + "，经过"
						+ data.get("stopNum").toString() + "站，到达" + end;
				str4 = "到达终点";
				ridedetail_ll1.setVisibility(View.GONE);
				ridedetail_ll2.setVisibility(View.GONE);
				ridedetail_tv2
						.setOnClickListener(new MyRideDetailTextOnClickListener(
								this, 0));
			} else {
				// Transfer: the first leg ends at the "transit" stop and the second at end. tv2
				// and tv3 open boards for the first and second lines via flags 1 and 2.
				str1 = start;
				str2 = "乘坐" + data.getJSONObject("start").get("name").toString()
						+ "，经过"
						+ data.getJSONObject("start").get("stopNum").toString()
						+ "站，到达" + data.get("transit").toString();
				str3 = "乘坐" + data.getJSONObject("end").get("name").toString()
						+ "，经过" + data.getJSONObject("end").get("stopNum").toString()
						+ "站，到达" + end;
				str4 = "到达终点";
				ridedetail_tv2
						.setOnClickListener(new MyRideDetailTextOnClickListener(
								this, 1));
				ridedetail_tv3
						.setOnClickListener(new MyRideDetailTextOnClickListener(
								this, 2));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ridedetail_tv1.setText(str1);
		ridedetail_tv2.setText(str2);
		ridedetail_tv3.setText(str3);
		ridedetail_tv4.setText(str4);
	}

	/**
	 * Header: a direct ride shows only the line name and hides the arrow image, leaving the end
	 * text as the layout gives it. A transfer shows both line names.
	 */
	private void setStartAndEnd() {
		rideDetail_tv_start = (TextView) findViewById(R.id.rideDetail_tv_start);
		rideDetail_iv = (ImageView) findViewById(R.id.rideDetail_iv);
		rideDetail_tv_end = (TextView) findViewById(R.id.rideDetail_tv_end);

		try {

			if (plan) {
				rideDetail_tv_start.setText(data.get("name").toString());
				rideDetail_iv.setVisibility(View.GONE);
			} else if (!plan) {
				rideDetail_tv_start.setText(data.getJSONObject("start")
						.get("name").toString());
				rideDetail_tv_end.setText(data.getJSONObject("end")
						.get("name").toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-queries saved rides matching entity and switches the button background between the stored
	 * and unstored images.
	 */
	private void storeState() {
		collectDao = new TransferCollectDao();
		listCollect = collectDao.getTransitCollectByBean(entity);
		if (listCollect.isEmpty()) {
			// 未被收藏
			storeBtn.setBackgroundResource(R.drawable.unstored);
		} else {
			storeBtn.setBackgroundResource(R.drawable.stored);
		}
	}

	/**
	 * Copies data into entity. Numbers go through Integer.valueOf of toString, so 12 and "12" both
	 * parse. A non-numeric value throws, is printed, and leaves entity partly filled. A direct
	 * ride fills the end-leg fields with -1 and the text "null".
	 */
	private void setCollectValue() {
		entity = new TransitCollectEntity();
		try {

			if (plan) {
				entity.setCityNo(AppUtil.getPreCityNo());
				entity.setStartLineNo(Integer.valueOf(data.get("no").toString()));
				entity.setStartLineName(data.getString("name") );
				entity.setStartUpDown(Integer.valueOf(data.get("upDown")
						.toString()));
				entity.setStartLineUpDown(data.getString("lineUpDown"));
				entity.setStartStopNum(Integer.valueOf(data.get("stopNum")
						.toString()));
				entity.setTransitStop("null");
				entity.setEndLineNo(-1);
				entity.setEndLineName("null");
				entity.setEndUpDown(-1);
				entity.setEndLineUpDown("null");
				entity.setEndStopNum(-1);
				entity.setPlan(plan);
				entity.setStartStop(start);
				entity.setEndStop(end);

				entity.setUpdateTime(TimeUtils.getCurrentTimeInString());
			} else {
				// 换乘
				entity.setCityNo(AppUtil.getPreCityNo());
				entity.setStartLineNo(Integer.valueOf(data.getJSONObject("start").get("no").toString()));
				entity.setStartLineName(data.getJSONObject("start").getString("name"));
				entity.setStartUpDown(Integer.valueOf(data.getJSONObject("start").get("upDown").toString()));
				entity.setStartLineUpDown(data.getJSONObject("start").getString("lineUpDown"));
				entity.setStartStopNum(Integer.valueOf(data.getJSONObject("start").get("stopNum").toString()));
				entity.setTransitStop(data.getString("transit"));
				entity.setEndLineNo(Integer.valueOf(data.getJSONObject("end").get("no").toString()));
				entity.setEndLineName(data.getJSONObject("end").getString("name"));
				entity.setEndUpDown(Integer.valueOf(data.getJSONObject("end").get("upDown").toString()));
				entity.setEndLineUpDown(data.getJSONObject("end").getString("lineUpDown"));
				entity.setEndStopNum(Integer.valueOf(data.getJSONObject("end").get("stopNum").toString()));
				entity.setPlan(plan);
				entity.setStartStop(start);
				entity.setEndStop(end);

				entity.setUpdateTime(TimeUtils.getCurrentTimeInString());

			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * flag 0 is the direct line, 1 the first leg and 2 the second leg. In transfer mode a flag
	 * other than 1 or 2 sends no line keys.
	 */
	class MyRideDetailTextOnClickListener implements View.OnClickListener {

		int flag;

		public MyRideDetailTextOnClickListener(Context context, int flag) {
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			if (!DoubleClickUtil.isFastDoubleClick()) {
				try {
					Intent intent = new Intent();
					intent.setClass(RideDetailActivity.this,
							BusStopBoardActivity.class);

					Bundle b = new Bundle();
					b.putBoolean("activity_collect", true);
					b.putBoolean("activity_share", true);
					b.putBoolean("activity_table", true);
					if (plan) {

						b.putString("activity_title", data.getString("name"));
						b.putInt("updown", Integer.valueOf(data.get("upDown")
								.toString())); // 上下行
						// lineNo goes in as a Serializable Integer while updown is an int, so the
						// receiver must read each with the matching getter.
						b.putSerializable("lineNo",
								Integer.valueOf(data.get("no").toString())); // 线路编号
						b.putString("stopName", start);

					} else {

						if (flag == 1) {
							b.putString(
									"activity_title",
									data.getJSONObject("start").getString(
											"name")); // 线路名称
							b.putInt("updown", Integer.valueOf(data.getJSONObject("start")
									.get("upDown").toString())); // 上下行
							b.putSerializable("lineNo", Integer.valueOf(data.getJSONObject("start").get("no")
									.toString())); // 线路编号
							b.putString("stopName", start);
						} else if (flag == 2) {
							b.putString(
									"activity_title",
									data.getJSONObject("end")
											.getString("name")); // 线路名称
							b.putInt("updown", Integer.valueOf(data.getJSONObject("end")
									.get("upDown").toString())); // 上下行
							b.putSerializable("lineNo", Integer.valueOf(data.getJSONObject("end").get("no")
									.toString())); // 线路编号
							// The second leg's board uses the transfer stop as its stop name; the
							// other cases use start.
							b.putString("stopName", data.getString("transit"));
						}

					}

					intent.putExtras(b);
					startActivity(intent);
				} catch (NumberFormatException e) {

					e.printStackTrace();
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		}
	}

}
