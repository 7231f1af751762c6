/*
 * Provides a stop-name search box. The first non-blank input sends a name query through
 * BusStopHandler; call() fills the list from the reply and keeps a copy in databak, and later
 * keystrokes filter that copy locally until the text is blanked. Picking a row saves its name to
 * history, then, by the bundle's transfer value, either broadcasts the name and closes the host
 * StopHistoryActivity or opens StopModelActivity for that stop. setBundle must be called before
 * any row is picked, and the host context must be a StopHistoryActivity.
 */
package cn.com.calrenia.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.calrenia.adapter.StopAdapter;
import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.database.BusStopHistoryDao;
import cn.com.calrenia.handler.BusStopHandler;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BusStopAutoCompleteView extends LinearLayout implements
		AppCallback<Object> {
	

	private EditText autoCompleteTextView; 
    private ListView listView;
	private StopAdapter mAdapter;
	private BusStopHandler handler = new BusStopHandler();
    /**
     * Rows the list shows; this class clears and refills it in place from a reply or from databak.
     */
    public List<StopHistoryEntity> data = new ArrayList<StopHistoryEntity>();
    /**
     * Full result of the last reply; while it holds rows, typing filters it instead of querying
     * the server again.
     */
    public List<StopHistoryEntity> databak = new ArrayList<StopHistoryEntity>();
    private BusStopHistoryDao dao = new BusStopHistoryDao();
		/**
		 * 所在界面，点击与触摸处理要用到
		 */
		Context context;
	    Bundle bundle;
	public BusStopAutoCompleteView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public BusStopAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	public void setBundle(Bundle b){
		this.bundle = b;
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_auto_complete_view, null);
		autoCompleteTextView = (EditText) view
				.findViewById(R.id.custom_auto_complete_tv);	
		autoCompleteTextView.setHint(R.string.please_input_busstopname);
		listView = (ListView) view.findViewById(R.id.custom_auto_complete_listview);
		
		// Touching the list hides the keyboard; returning false leaves scrolling and row clicks to
		// the list.
		listView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});
		
		mAdapter = new StopAdapter(getContext(), data);
		listView.setAdapter(mAdapter);
		
		autoCompleteTextView.addTextChangedListener(new MyWatcher());
		
		ImageView clearText = (ImageView) view.findViewById(R.id.custom_auto_complete_clear_text);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StopHistoryEntity selectedItem = (StopHistoryEntity)mAdapter.getItem(position);
				// setText runs the watcher at once and refills data with matches, so data is
				// cleared afterwards to leave no suggestions open.
				autoCompleteTextView.setText(selectedItem.getStopName());
				data.clear();
				notifyDataSetChanged();
				//将选中的站点保存到历史数据
				dao.saveBusStopHistroy(selectedItem.getStopName());
				// A value of 1 returns the name as the start stop and 2 as the end stop, both
				// through the TRANSFER_STOPNAME broadcast; any other value, including a missing
				// key, which getInt reads as 0, opens the stop's detail screen.
				if(bundle.getInt("transfer") == 1){
					Intent intent = new Intent();
					intent.setAction("TRANSFER_STOPNAME");
					intent.putExtra("startStopName", String.valueOf(selectedItem.getStopName()));
					context.sendBroadcast(intent);
					((StopHistoryActivity)context).finish();
				}else if(bundle.getInt("transfer") == 2){
					Intent intent = new Intent();
					intent.setAction("TRANSFER_STOPNAME");
					intent.putExtra("endStopName", selectedItem.getStopName());
					context.sendBroadcast(intent);
					((StopHistoryActivity)context).finish();
				}else{
					Intent intent = new Intent();
					intent.setClass(getContext(), StopModelActivity.class);	
					Bundle b = new Bundle();
					b.putString("activity_title", selectedItem.getStopName());	
					b.putBoolean("activity_collect", true);
					intent.putExtras(b);
					view.getContext().startActivity(intent);	
				}				
				
					
			}			
		});
		
		MyClickListener l = new MyClickListener();
		clearText.setOnClickListener(l);
		
		addView(view);
	}

	private class MyWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {				
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s!=null&&!s.toString().trim().equals("")) {
				// Only the first non-blank input, or the first after a blank text or an empty
				// reply, goes to the server; with databak holding North Gate, North Square and
				// East Park, typing "North S" keeps only North Square.
				if (databak.isEmpty()) {
					loadBusStop(autoCompleteTextView.getText().toString());
				}else{
					data.clear();
					for(int i = 0 ;i< databak.size() ; i++){
						StopHistoryEntity value = databak.get(i);
						String valueText = value.getStopName();
						// Case-sensitive substring match on the untrimmed text, so a leading space
						// can drop every row.
						if(valueText.indexOf(s.toString())!=-1){
							data.add(value);
						}
					}
				}
			}else{
				// Blank text empties both lists, so the next real input starts a fresh query.
				data.clear();
				databak.clear();
			}

			notifyDataSetChanged();					
		}

	}
	@Override
	public void call(Object result) {		
		JSONArray temp = (JSONArray) DataParse.parse(result);
		// 列表只显示最新一次应答：先回来的应答（输入更短时发出的）被替换
		data.clear();
		if(temp!=null){
			try {
				for(int i = 0 ;i<temp.length();i++){
					StopHistoryEntity stopBean = new StopHistoryEntity();
					stopBean.setStopName(temp.getJSONObject(i).getString("name"));
					// databak becomes a snapshot of everything in data.
					data.add(stopBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}	
		// The new ArrayList is a separate list, so later filtering of data leaves the full reply
		// intact; after a null parse it is empty.
		databak = new ArrayList<StopHistoryEntity>(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Casts the list's current adapter, so the list must keep a StopAdapter.
	 */
	private void notifyDataSetChanged(){
		((StopAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public void setInitValue(CharSequence initValue) {
		autoCompleteTextView.setText(initValue);
	}
	
	/**
	 * The reply arrives through call(), and the city number comes from AppUtil.
	 */
	private void loadBusStop(String name) {
		//加载站点搜索数据
        handler.getBusStopInfoLikeName(getContext(), this, new Object[]{AppUtil.getPreCityNo(), name});		
	}
	
	/**
	 * Setting empty text runs the watcher, which clears both lists.
	 */
	public void clearData() {
		setInitValue("");				
	}
	
	private class MyClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Taps that DoubleClickUtil reports as a fast double click are ignored.
			if (!DoubleClickUtil.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.custom_auto_complete_clear_text:
					autoCompleteTextView.setText("");
					break;

				}
			}			
		}		
	}
	//隐藏android系统软键盘
	private void hideSoftInput(){
		InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {			
		    // Needs a focused view in the host activity to get the window token.
		    imm.hideSoftInputFromWindow(((StopHistoryActivity)context).getCurrentFocus().getWindowToken(),0);
		}
	}   
}
