/*
 * Shows the saved line history in a list and works in one of two modes, chosen by the launching
 * intent's "comeFrom" extra. When that extra equals "book", tapping an entry sends the line's
 * number, name and direction back to the caller with result code 100 and closes the screen.
 * Otherwise, tapping an entry opens BusStopBoardActivity for that line. A long press deletes one
 * entry after confirmation, and the button deletes them all. After each deletion and on each
 * resume, loadLineHistory asks the DAO for the history and then notifies the adapter.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.calrenia.adapter.LineHistoryAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.categories.LineAutoCompleteView;
import cn.com.calrenia.database.LineHistoryDao;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.tcps.jyg.R;

public class LineHistoryActivity extends BaseActivity{
	private LineHistoryAdapter adapter;
	private ListView listView;
	private LineHistoryDao dao = new LineHistoryDao();
	private Button deleteBtn;
	
	LineAutoCompleteView lineAutoCompleteView;
	
	/**
	 * layoutId is an inherited field, assigned here before any lifecycle callback runs, so the
	 * base class has it ready.
	 */
	public LineHistoryActivity(){
		layoutId = R.layout.bus_layout_line_history;
	}
	
	@Override
	public void excute() {
		
		lineAutoCompleteView = (LineAutoCompleteView)findViewById(R.id.bus_line_history);
		
		// The launching intent must carry extras, because getExtras() is dereferenced directly;
		// only the "comeFrom" value itself may be absent, and then the normal browsing mode
		// applies.
		if(mIntent.getExtras().getString("comeFrom") != null && mIntent.getExtras().getString("comeFrom").equals("book")){
			lineAutoCompleteView.setIsComeFromBook(true);
		}
		
		listView = (ListView) findViewById(R.id.bus_line_history_list);		
		adapter = new LineHistoryAdapter(this);			
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The clicked row's data comes from the adapter, so it is the entity shown at that
				// position when the tap happened.
				LineHistoryEntity lineHistory = (LineHistoryEntity) adapter.getItemAtPosition(position);
				if(mIntent.getExtras().getString("comeFrom") != null && mIntent.getExtras().getString("comeFrom").equals("book")){
					Intent intent=new Intent();
					Bundle b = new Bundle();
					// Here lineNo goes in with putInt, and the caller reads these three values
					// from the data intent of its result callback.
					b.putInt("lineNo", lineHistory.getNo());
					b.putString("lineName", lineHistory.getName());
					b.putString("upDown",  lineHistory.getLineUpDown());
					intent.putExtras(b);
					// Result code 100 is also used by onBack, so the caller tells a selection from
					// a plain back press by whether data is present.
					setResult(100,intent);
					finish();
				}else{
					Intent intent=new Intent();
					intent.setClass(view.getContext(), BusStopBoardActivity.class);
					
						Bundle b = new Bundle();
					b.putString("activity_title",lineHistory.getName());
					// In this branch lineNo is stored with putSerializable, not putInt, so the
					// board screen must read it as a Serializable.
					b.putSerializable("lineNo", lineHistory.getNo());
					b.putBoolean("activity_collect",true);
					b.putBoolean("activity_share",true);
					b.putBoolean("activity_table",true);
					intent.putExtras(b);
					view.getContext().startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("信息提示");
				builder.setMessage("是否确认删除该信息？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The double-click guard drops a confirm tap that follows too quickly, so
						// one entry is not removed twice.
						if(!DoubleClickUtil.isFastDoubleClick()){
							// position is captured as a final value at long-press time, so the
							// entity removed is the one that was pressed.
							LineHistoryEntity lineHistory = (LineHistoryEntity) parent.getItemAtPosition(position);
							dao.removeLineHistory(lineHistory.getId());
							loadLineHistory();
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				AlertDialog opinionsDialog = builder.create();
				opinionsDialog.show();
				// Returning true consumes the long press, so the item-click handler does not also
				// fire.
				return true;
			}
		});
		
		deleteBtn = (Button) findViewById(R.id.line_history_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DoubleClickUtil.isFastDoubleClick()){
					dao.removeAllLineHistory();
					loadLineHistory();
				}
			}
		});	
	}
	@Override
	public void onResume(){
		// The list is reloaded before super.onResume, so entries added or removed while another
		// screen was in front are shown.
		loadLineHistory();
		super.onResume();
	}
	private void loadLineHistory(){
		dao.getLineHistroy();
		// The adapter is created in excute, and the null check keeps a reload that runs before
		// then from failing.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBack(View view) {
		if(mIntent.getExtras().getString("comeFrom") != null && mIntent.getExtras().getString("comeFrom").equals("book")){
			// In book mode, backing out still returns code 100 but with no data intent.
			setResult(100);
		}
		super.onBack(view);
	}
}
