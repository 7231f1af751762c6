/*
 * Provides a line-name search box that works like the stop search. The first non-blank input
 * queries lines through LineHandler; call() maps the reply onto LineHistoryEntity rows and keeps a
 * copy in databak, and later input filters that copy until the text is blanked. Choosing a row
 * stores the whole line in history, then either hands its number, name and direction back to the
 * calling screen or opens the line's stop board. Touching the list and the book path both cast the
 * host to LineHistoryActivity.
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

import cn.com.calrenia.adapter.LineAdapter;
import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.JSONObjectPaser;
import cn.com.calrenia.database.LineHistoryDao;
import cn.com.calrenia.handler.LineHandler;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.LineHistoryActivity;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LineAutoCompleteView extends LinearLayout implements AppCallback<Object>{
	private EditText autoCompleteTextView; 
    private ListView listView;
	private LineAdapter mAdapter;
	private LineHandler handler = new LineHandler();
    /**
     * Rows the list shows; this class clears and refills it in place.
     */
    public List<LineHistoryEntity> data = new ArrayList<LineHistoryEntity>();
    /**
     * Full set from the last reply; while it holds rows, input filters it locally instead of
     * querying the server.
     */
    public List<LineHistoryEntity> databak = new ArrayList<LineHistoryEntity>();
    private LineHistoryDao dao = new LineHistoryDao();
    /**
     * When true, a picked line goes back as an activity result instead of opening its board; false
     * unless setIsComeFromBook changes it.
     */
    private boolean isComeFromBook = false;
	
	public LineAutoCompleteView(Context context){
		super(context);
		initView(context);
	}
	
	public LineAutoCompleteView(Context context,AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	public void setIsComeFromBook(boolean isComeFrom){
		this.isComeFromBook = isComeFrom;
	}
	
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.custom_auto_complete_view, null);
		autoCompleteTextView = (EditText) view.findViewById(R.id.custom_auto_complete_tv);
		autoCompleteTextView.setHint(R.string.please_input_linename);
		listView= (ListView) view.findViewById(R.id.custom_auto_complete_listview);	
		mAdapter = new LineAdapter(getContext(), data);
		listView.setAdapter(mAdapter);
		ImageView clearText=(ImageView) view.findViewById(R.id.custom_auto_complete_clear_text);
		
		autoCompleteTextView.addTextChangedListener(new MyWatcher());
		// Touching the list hides the keyboard; returning false still lets the list scroll and
		// take clicks.
		listView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LineHistoryEntity selectedItem = (LineHistoryEntity)mAdapter.getItem(position);
				// setText runs the watcher at once and refills data with matches, so data is
				// cleared after it to close the suggestions.
				autoCompleteTextView.setText(selectedItem.getName());
				data.clear();
				notifyDataSetChanged();	
				dao.saveLineHistroy(selectedItem);
				// Sends lineNo, lineName and upDown back with result code 100, then closes the
				// host.
				if(isComeFromBook){
					Intent intent = new Intent();
					 Bundle b = new Bundle();
					 b.putInt("lineNo", selectedItem.getNo());
					 b.putString("lineName", selectedItem.getName());
					 b.putString("upDown", selectedItem.getLineUpDown());
					 intent.putExtras(b);
					 ((LineHistoryActivity)view.getContext()).setResult(100, intent);
					 ((LineHistoryActivity)view.getContext()).finish();						
				}else{	
					Intent intent = new Intent();
					intent.setClass(getContext(), BusStopBoardActivity.class);	
					Bundle b = new Bundle();
					b.putString("activity_title", selectedItem.getName());	
					b.putBoolean("activity_collect", true);
					b.putBoolean("activity_share", true);
					b.putBoolean("activity_table", true);
					// lineNo is stored as a Serializable here, while the book branch stores it
					// with putInt.
					b.putSerializable("lineNo", selectedItem.getNo());	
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
				if (databak.isEmpty()) {
					loadLine(autoCompleteTextView.getText().toString());
				} else {
					data.clear();
					for(int i = 0;i<databak.size();i++){						
							LineHistoryEntity value = databak.get(i);
							String valueText = value.getName();						
							// Case-sensitive substring match on the untrimmed text, so a leading
							// space can drop every row.
							if (valueText.indexOf(s.toString())!= -1) {
								data.add(value);
							}
					}
				}	
			}
			else{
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
				// Each array element is mapped onto LineHistoryEntity.
				List<Object> lineData = JSONObjectPaser.parse(temp, LineHistoryEntity.class);
				for(int i = 0 ;i< lineData.size();i++){
					LineHistoryEntity lineBean = (LineHistoryEntity) lineData.get(i);
					data.add(lineBean);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Copied into a new list so that filtering data later keeps the full reply; after a null
		// or failed parse it holds only what data holds.
		databak = new ArrayList<LineHistoryEntity>(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Casts the list's current adapter, so the list must keep a LineAdapter.
	 */
	private void notifyDataSetChanged(){
		((LineAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	public void setInitValue(CharSequence initValue) {
		autoCompleteTextView.setText(initValue);
	}
	
	/**
	 * The reply comes back through call(), and the city number comes from AppUtil.
	 */
	private void loadLine(String lineName) {
		//加载线路搜索数据
		handler.getLineInfoLikeName(getContext(), this, new Object[]{AppUtil.getPreCityNo(), lineName});
	}
	
	
	/**
	 * 清空查找的数据
	 */
	public void clearData() {
			// Empty text runs the watcher, which clears both lists.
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
		InputMethodManager imm=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			
		    // Needs a focused view in the host activity to get the window token.
		    imm.hideSoftInputFromWindow(((LineHistoryActivity)getContext()).getCurrentFocus().getWindowToken(),0);
		}
	}  
	
}
