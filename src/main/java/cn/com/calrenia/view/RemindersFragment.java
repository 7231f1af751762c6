/*
 * Shows the user's stored reminders in three lists (boarding, alighting and booked) and lets the
 * user toggle, open or delete each one. On every resume, getAllReminder reloads all reminders from
 * ReminderDao and splits them by message type into data_up, data_down and data_book. It then
 * rebinds each ListView through its set*ReminderData method. Toggles and deletes run on worker
 * threads, then post a UIThread through the shared handler to close the loading dialog and either
 * redraw the button or reload the lists. The adapters and item listeners all read the same three
 * list objects, which getAllReminder clears and refills rather than replaces.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.common.LoadingDialog;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.service.DownSchedule;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.SetListViewHeight;
import cn.com.calrenia.util.ToastUtils;
import cn.com.calrenia.view.favorites.BookReminderActivity;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;

public class RemindersFragment extends Fragment {
    /**
     * Built with the no-argument constructor, so posted runnables run on the looper of the thread
     * that creates the fragment; every worker thread below uses it to get its result back to the
     * views.
     */
    Handler handler = new Handler();
	private View settingLayout;
	private ListView lv_up, lv_down, lv_book;
	private ImageButton reminder_ib_add;
	/**
	 * Assigned in getAllReminder, which onResume calls, so it is set before the add button can be
	 * tapped.
	 */
	ReminderDao dao;
	@Override
	public void onResume() {
		// Runs on every resume, so the lists are rebuilt from the database each time the fragment
		// returns to the foreground; onCreateView has already found the ListViews by then.
		getAllReminder();
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		settingLayout = inflater.inflate(R.layout.reminder, container, false);
		initViews(settingLayout);
		reminder_ib_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DoubleClickUtil.isFastDoubleClick()){
					// Booked reminders are message type 3; with three or more stored, the user
					// only gets the limit toast and BookReminderActivity is not opened.
					if(dao.getReminderCountByType(3)>=3){
						ToastUtils.show(settingLayout.getContext(), "您的预约提醒已达到上限3个，请先手动删除再设定");
					}else{
						Intent intent = new Intent();
	    				intent.setClass(settingLayout.getContext(), BookReminderActivity.class);
	    				Bundle b= new Bundle();
	    				b.putString("activity_title","预约提醒");
	    				intent.putExtras(b);
	    				startActivity(intent);
					}
				}
			}
		});
		return settingLayout;
	}

	private void initViews(View settingLayout) {
		lv_up = (ListView) settingLayout.findViewById(R.id.lv_up);
		lv_down = (ListView) settingLayout.findViewById(R.id.lv_down);
		lv_book = (ListView) settingLayout.findViewById(R.id.lv_book);
		reminder_ib_add = (ImageButton) settingLayout.findViewById(R.id.reminder_ib_add);
	}

	List<ReminderEntity> all_data = new ArrayList<>();
	/**
	 * 获取所有提醒信息
	 */
	public void getAllReminder() {
		// The four lists are cleared in place, so the adapters and click listeners that hold
		// references to them see the new contents.
		all_data.clear();
		data_up.clear();
		data_down.clear();
		data_book.clear();
		dao = new ReminderDao();
		// all_data is then replaced by the list the DAO returns, so the clear above only empties
		// the previous list.
		all_data = dao.getAllReminder();
		// Sorts by message type: 4 goes to the up list, 2 to the down list and 3 to the book list;
		// any other type is loaded but shown in no list.
		for (int i = 0; i < all_data.size(); i++) {
			if(all_data.get(i).getMessageType() == 4){
				data_up.add(all_data.get(i));
			}else if (all_data.get(i).getMessageType() == 2) {
				data_down.add(all_data.get(i));
			}else if (all_data.get(i).getMessageType() == 3) {
				data_book.add(all_data.get(i));
			}
		}
		// The adapters are assigned in their field initializers, so on each refresh these checks
		// pass and all three lists are rebound.
		if(up_adapter!=null){
			up_adapter.notifyDataSetChanged();
			setUpReminderData();
		}
		if(down_adapter!=null){
			down_adapter.notifyDataSetChanged();
			setDownReminderData();
		}
		if(book_adapter!=null){
			book_adapter.notifyDataSetChanged();
			setBookReminderData();
		}
	}

	List<ReminderEntity> data_up = new ArrayList<>();
	/**
	 * Builds a new item view on every call instead of reusing convertView, then fills it from
	 * data_up at the given position.
	 */
	BaseAdapter up_adapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(settingLayout.getContext()).inflate(
					R.layout.item_reminder_up, null);
			TextView lineName = (TextView) convertView
					.findViewById(R.id.item_reminder_up_tv_lineName);
			TextView endStop = (TextView) convertView
					.findViewById(R.id.item_reminder_up_tv_endStopName);
			TextView stopName = (TextView) convertView
					.findViewById(R.id.item_reminder_up_tv_upStopName);
			TextView stopNum = (TextView) convertView
					.findViewById(R.id.item_reminder_up_Num);
			final ImageButton kg = (ImageButton) convertView.findViewById(R.id.item_reminder_up_ib_kg);
			lineName.setText(data_up.get(position).getLineName());
			endStop.setText(data_up.get(position).getEndStop());
			stopName.setText(data_up.get(position).getStopName());
			// stopNum counts the arrival stop itself: a value of 1 shows "即将到站", and a value of 3
			// shows "提前2站", two stops ahead.
			if(data_up.get(position).getStopNum()==1){
				stopNum.setText("即将到站");
			}else{
				stopNum.setText("提前"+(data_up.get(position).getStopNum()-1)+"站");
			}
			// Flag 1 means switched on; any other value shows the off image.
			if(data_up.get(position).getFlag()==1){
				kg.setImageResource(R.drawable.on);
			}else{
				kg.setImageResource(R.drawable.off);
			}
			kg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!DoubleClickUtil.isFastDoubleClick()){
						// 更改后台配置信息
						LoadingDialog.show(getActivity());
						// The entity is taken here on the UI thread, so the worker changes the
						// same object the list holds.
						final ReminderEntity reminder = data_up.get(position);
						// Runs off the UI thread because the network update blocks. The flag on
						// the shared entity is flipped before the server answers, and put back
						// when the update fails, so it keeps matching the button.
						new Thread() {
							public void run() {
								// Flags 1 and 2 swap; any other value is left unchanged and is
								// still sent to the server.
								Integer oldFlag = reminder.getFlag();
								switch (reminder.getFlag()) {
								case 1:
									reminder.setFlag(2);
									break;
								case 2:
									reminder.setFlag(1);
									break;
								default:
									break;
								}
								boolean result = new MinaService().updateReminder(reminder);
								// 更新失败时恢复原状态
								if (!result) {
									reminder.setFlag(oldFlag);
								}
								// 更新UI
								UIThread r = new UIThread();
								// On success UIThread redraws the button from this flag; on
								// failure it only shows a toast, leaving the image as it was.
								r.setResult(result, reminder.getFlag(), kg);
								handler.post(r);
							}
						}.start();
					}
				}
				});
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listeners work from the position, not the id.
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return data_up.get(position);
		}
		
		@Override
		public int getCount() {
			return data_up.size();
		}
	};

	List<ReminderEntity> data_down = new ArrayList<>();
	/**
	 * Alighting reminders are toggled through the local ReminderDao instead of MinaService, and
	 * they also start or stop the DownSchedule service.
	 */
	BaseAdapter down_adapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(settingLayout.getContext()).inflate(
					R.layout.item_reminder_down, null);
			TextView lineName = (TextView) convertView
					.findViewById(R.id.item_reminder_down_tv_lineName);
			TextView endStop = (TextView) convertView
					.findViewById(R.id.item_reminder_down_tv_endStopName);
			TextView stopName = (TextView) convertView
					.findViewById(R.id.item_reminder_down_tv_downStopName);
			TextView stopNum = (TextView) convertView
					.findViewById(R.id.item_reminder_down_Num);
			final ImageButton kg = (ImageButton) convertView.findViewById(R.id.item_reminder_down_ib_kg);
			lineName.setText(data_down.get(position).getLineName());
			endStop.setText(data_down.get(position).getEndStop());
			stopName.setText(data_down.get(position).getStopName());
			if(data_down.get(position).getStopNum()==1){
				stopNum.setText("即将到站");
			}else{
				stopNum.setText("提前"+(data_down.get(position).getStopNum()-1)+"站");
			}
			if(data_down.get(position).getFlag()==1){
				kg.setImageResource(R.drawable.on);
			}else{
				kg.setImageResource(R.drawable.off);
			}
			kg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!DoubleClickUtil.isFastDoubleClick()){
						LoadingDialog.show(getActivity());
						final ReminderEntity reminder = data_down.get(position);
						// 开启或停止后台服务
						final Intent intent = new Intent(getActivity(), DownSchedule.class);
						new Thread(){
							public void run() {
								switch (reminder.getFlag()) {
								case 1:
									reminder.setFlag(2);
									getActivity().stopService(intent);
									break;
								case 2:
									reminder.setFlag(1);
									getActivity().startService(intent);
									break;
								default:
									break;
								}
								// The local save gives back nothing used here, and UIThread is
								// always posted with success, so it redraws from the flag the
								// worker left.
								ReminderDao dao = new ReminderDao();
								dao.updateReminder(reminder);
							// 更新UI
							UIThread r = new UIThread();
							r.setResult(true, reminder.getFlag(), kg);
							handler.post(r);
							};
						}.start();
						
						// Sets the image at once from the flag as read on the UI thread at this
						// moment; the posted UIThread later sets it again from the worker's flag.
						if(data_down.get(position).getFlag()==1){
							kg.setImageResource(R.drawable.off);
						}else{
							kg.setImageResource(R.drawable.on);
						}
					}
				}
			});
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return data_down.get(position);
		}
		
		@Override
		public int getCount() {
			return data_down.size();
		}
	};
	
	
	List<ReminderEntity> data_book = new ArrayList<>();
	BaseAdapter book_adapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(settingLayout.getContext()).inflate(
					R.layout.item_reminder_book, null);
			TextView lineName = (TextView) convertView
					.findViewById(R.id.item_reminder_book_tv_lineName);
			TextView endStop = (TextView) convertView
					.findViewById(R.id.item_reminder_book_tv_endStopName);
			TextView stopName = (TextView) convertView
					.findViewById(R.id.item_reminder_book_tv_bookStopName);
			TextView week = (TextView) convertView
					.findViewById(R.id.item_reminder_book_week);
			TextView alermTime = (TextView) convertView
					.findViewById(R.id.item_reminder_book_alermtime);
			final ImageButton kg = (ImageButton) convertView.findViewById(R.id.item_reminder_book_ib_kg);
			lineName.setText(data_book.get(position).getLineName());
			endStop.setText(data_book.get(position).getEndStop());
			stopName.setText(data_book.get(position).getStopName());
			// The week field is a comma list of day numbers; "1,3,7" becomes "一 三 日 ", each day
			// followed by a space, and tokens other than 1 to 7 add nothing.
			String week_temp[] = data_book.get(position).getWeek().split(",");
			String str = "";
			for(int i=0;i<week_temp.length;i++){
				if(week_temp[i].equals("1")){
					str += "一 ";
				}else if(week_temp[i].equals("2")){
					str += "二 ";
				}else if(week_temp[i].equals("3")){
					str += "三 ";
				}else if(week_temp[i].equals("4")){
					str += "四 ";
				}else if(week_temp[i].equals("5")){
					str += "五 ";
				}else if(week_temp[i].equals("6")){
					str += "六 ";
				}else if(week_temp[i].equals("7")){
					str += "日 ";
				}
			}
			week.setText(str);
			
			alermTime.setText(data_book.get(position).getAlarmTime());
			if(data_book.get(position).getFlag()==1){
				kg.setImageResource(R.drawable.on);
			}else{
				kg.setImageResource(R.drawable.off);
			}
			kg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!DoubleClickUtil.isFastDoubleClick()){
						// 更改后台配置信息
						LoadingDialog.show(getActivity());
						final ReminderEntity reminder = data_book.get(position);
						new Thread() {
							public void run() {
								// Same capture, swap, send and restore sequence as the up list, so
								// on failure the shared entity keeps its old flag.
								Integer oldFlag = reminder.getFlag();
								switch (reminder.getFlag()) {
								case 1:
									reminder.setFlag(2);
									break;
								case 2:
									reminder.setFlag(1);
									break;
								default:
									break;
								}
								boolean result = new MinaService().updateReminder(reminder);
								// 更新失败时恢复原状态
								if (!result) {
									reminder.setFlag(oldFlag);
								}
							// 更新UI
							UIThread r = new UIThread();
							r.setResult(result, reminder.getFlag(), kg);
							handler.post(r);
							};
						}.start();
					}
				}
			});
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return data_book.get(position);
		}
		
		@Override
		public int getCount() {
			return data_book.size();
		}
	};
	/**
	 * 设置上车提醒数据及点击事件显示
	 */
	public void setUpReminderData() {
		if (up_adapter != null) 
			up_adapter.notifyDataSetChanged();
		// An empty list is collapsed to zero height; its adapter and listeners are left as they
		// were.
		if(data_up==null || data_up.size()==0){
			ViewGroup.LayoutParams params = lv_up.getLayoutParams();
			params.height = 0;			
			lv_up.setLayoutParams(params);
		}else{
			// 长按点击事件
			lv_up.setOnItemLongClickListener(new MyOnItemLongClickListener(data_up));
			// 条目点击事件
			lv_up.setOnItemClickListener(new MyOnItemClickListener(data_up));

			// The adapter is set again on each reload, and only then is the list handed to
			// SetListViewHeight to size it from its rows.
			lv_up.setAdapter(up_adapter);
			SetListViewHeight st = new SetListViewHeight();
			st.setListViewHeightBasedOnChildren(lv_up);
		}
	}
	
	/**
	 * 设置下车提醒数据及点击事件显示
	 */
	public void setDownReminderData() {
		if (down_adapter != null) 
			down_adapter.notifyDataSetChanged();
		// Same collapse-or-bind steps as setUpReminderData, applied to the alighting list.
		if(data_down==null || data_down.size()==0){
			ViewGroup.LayoutParams params = lv_down.getLayoutParams();
			params.height = 0;			
			lv_down.setLayoutParams(params);
		}else{
			// 长按点击事件
			lv_down.setOnItemLongClickListener(new MyOnItemLongClickListener(data_down));
			// 条目点击事件
			lv_down.setOnItemClickListener(new MyOnItemClickListener(data_down));

			lv_down.setAdapter(down_adapter);
			SetListViewHeight st = new SetListViewHeight();
			st.setListViewHeightBasedOnChildren(lv_down);
		}
	}
	
	/**
	 * 设置预约提醒数据及点击事件显示
	 */
	public void setBookReminderData() {
		if (book_adapter != null) 
			book_adapter.notifyDataSetChanged();
		
		// Same collapse-or-bind steps, applied to the booked list.
		if(data_book==null || data_book.size()==0){
			ViewGroup.LayoutParams params = lv_book.getLayoutParams();
			params.height = 0;			
			lv_book.setLayoutParams(params);
		}else{
			// 长按点击事件
			lv_book.setOnItemLongClickListener(new MyOnItemLongClickListener(data_book));
			// 条目点击事件
			lv_book.setOnItemClickListener(new MyOnItemClickListener(data_book));

			lv_book.setAdapter(book_adapter);
			SetListViewHeight st = new SetListViewHeight();
			st.setListViewHeightBasedOnChildren(lv_book);
		}
	}
	
	/**
	 * ListView条目点击事件
	 * 
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * This is the list shared with the adapter, so a position from the ListView picks the same
		 * entity that the row shows.
		 */
		private List<ReminderEntity> data;

		public MyOnItemClickListener(List<ReminderEntity> data) {
			this.data = data;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens BusStopBoardActivity for the tapped reminder's line and direction, with the
			// line name as the title and the collect, share and table extras all set to true.
			Intent intent = new Intent();
            intent.setClass(settingLayout.getContext(), BusStopBoardActivity.class);
            Bundle b= new Bundle();
            b.putString("activity_title",data.get(position).getLineName());
            b.putBoolean("activity_collect", true);
            b.putBoolean("activity_share", true);
            b.putBoolean("activity_table", true);
            b.putSerializable("lineNo",data.get(position).getLineNo());
            b.putInt("updown",data.get(position).getUpDown());
            intent.putExtras(b);
            settingLayout.getContext().startActivity(intent);
		}
	}
	
	/**
	 * ListView条目长按事件
	 * 
	 */
	class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
		/**
		 * Shares the list with the adapter, so the position captured at the long press is resolved
		 * against it only when the worker runs.
		 */
		private List<ReminderEntity> data;

		public MyOnItemLongClickListener(List<ReminderEntity> data) {
			this.data = data;
		}

		private Context context;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// Built from the pressed row's context; nothing is deleted unless the positive button
			// is chosen.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("删除提示");
			builder.setMessage("是否确认删除该提醒？");
			// 确定按钮点击事件
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if(!DoubleClickUtil.isFastDoubleClick()){
								// 后台数据置为删除状态
								new Thread() {
									public void run() {
										// Sent through MinaService on a worker thread, because the
										// call blocks until the server answers.
										boolean result = new MinaService().deleteReminder(data.get(position));

										UIThread r = new UIThread();
										// Only the result is set, so kg stays null and UIThread
										// treats this as a delete: it reloads the lists on success
										// and shows "删除失败" on failure.
										r.setResult(result);
										handler.post(r);
									}
								}.start();
							}
						}
					});
			// 取消按钮点击事件
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			AlertDialog opinionsDialog = builder.create();
			opinionsDialog.show();
			// 长按已处理，不再触发点击打开站牌
			return true;
		}
	}
	/**
	 * Carries a worker's outcome back to the UI thread; the toggle paths set the result, flag and
	 * button, while the delete path sets only the result.
	 */
	class UIThread implements Runnable {
		boolean result;
		ImageButton kg;
		int flag;
		ReminderEntity reminder;
		public void setReminder(ReminderEntity reminder) {
			this.reminder = reminder;
		}
		public void setResult(boolean result,int flag,ImageButton kg) {
			this.result = result;
			this.flag = flag;
			this.kg = kg;
		}
		public void setResult(boolean result) {
			this.result = result;
		}
		@Override
		public void run() {
			// Closes the loading dialog on every outcome before anything else is shown.
			LoadingDialog.close();
			if (result) {
				// A non-null button marks a toggle; a null button marks a delete, where success
				// reloads everything from the database.
				if(kg != null)
				{
					// Only flags 1 and 2 change the image; any other value leaves it as it is.
					if(flag == 1)
						kg.setImageResource(R.drawable.on);
					else if(flag == 2)
						kg.setImageResource(R.drawable.off);
				}
				else
					getAllReminder();
			} else{
				if(kg != null)
					ToastUtils.show(getActivity(), "更改失败");
				else
					ToastUtils.show(getActivity(), "删除失败");
			}
		}
	}
 }
