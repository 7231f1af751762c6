/*
 * Shows the collected bus lines as a list and lets the user open a line's board, delete one or all
 * entries, or search lines. onCreateView inflates the layout, attaches a LineCollectAdapter and
 * wires the listeners. Changes and each onResume go through loadLineCollect, which asks
 * LineCollectDao for the collection and redraws the adapter. Opening a line starts
 * BusStopBoardActivity with the same flag extras StopModelActivity sends. It adds the direction as
 * text in "updownStr" and sends no "stopName".
 */
package cn.com.calrenia.view.bus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.calrenia.adapter.LineCollectAdapter;
import cn.com.calrenia.database.LineCollectDao;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.com.calrenia.view.LineHistoryActivity;
import cn.tcps.jyg.R;

public class LineFragment extends Fragment {
	
	private View contactsLayout;//页面Layout
	
	private LineCollectDao dao = new LineCollectDao();
    //定义属性
    private ListView listView;
    private LineCollectAdapter adapter_collect;
    private Button bt_search;
    private Button deleteBtn;
    
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.bus_layout_line, container ,false);
    	//线路收藏
    	listView = (ListView)contactsLayout.findViewById(R.id.bus_line_list);
    	adapter_collect = new LineCollectAdapter(contactsLayout.getContext());
    	listView.setAdapter(adapter_collect);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			@Override
	    	public void onItemClick(AdapterView<?> adapter, View view,int position, long id) { 
				// Each row's entity supplies the line name as the title, the direction both as an
				// int and as text, and the line number.
				LineCollectEntity lineCollect = (LineCollectEntity)adapter.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(view.getContext(), BusStopBoardActivity.class);
				Bundle b = new Bundle();
				b.putString("activity_title", lineCollect.getLineName());
				b.putBoolean("activity_collect", Boolean.TRUE);
				b.putBoolean("activity_share", Boolean.TRUE);
				b.putBoolean("activity_table",Boolean.TRUE);
				b.putInt("updown", lineCollect.getUpDown());
				b.putString("updownStr", lineCollect.getLineUpdown());
				b.putSerializable("lineNo", lineCollect.getLineNo());
				intent.putExtras(b);
				view.getContext().startActivity(intent);
			} 
		});
    	
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					final int position, long id) {
				// Unlike the stop screens, this delete goes by the entity's id rather than by a
				// name.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("删除提示");
				builder.setMessage("是否确认删除该收藏？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Skipped when DoubleClickUtil reports a fast repeat. The row is looked up
						// from the position captured at long-press time.
						if(!DoubleClickUtil.isFastDoubleClick()){
							LineCollectEntity lineCollect = (LineCollectEntity)adapter.getItemAtPosition(position);
							dao.removeLineCollect(lineCollect.getId());
							loadLineCollect();
						}
					}					
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog opinionsDialog = builder.create();
				opinionsDialog.show();
				// Returning true consumes the long press, so the board does not also open.
				return true;
			}
    	});
	    
	    bt_search = (Button)contactsLayout.findViewById(R.id.bus_line_bt);
	    bt_search.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(!DoubleClickUtil.isFastDoubleClick()){
					Intent intent = new Intent();
					intent.setClass(contactsLayout.getContext(), LineHistoryActivity.class);
					Bundle b = new Bundle();
					// The title is the only extra set for LineHistoryActivity here.
					b.putString("activity_title", "线路搜索");
					intent.putExtras(b);
					
					contactsLayout.getContext().startActivity(intent);
				}
			}
		});
	    deleteBtn = (Button)contactsLayout.findViewById(R.id.line_collect_delete_btn);
	    deleteBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(!DoubleClickUtil.isFastDoubleClick()){
					// Removes every collected line and reloads so the list empties at once.
					dao.removeAllLineCollect();
					loadLineCollect();
				}
			}
		});
    	return contactsLayout; 
    }
    
	@Override
	public void onResume() {
		// Reloading on each resume shows lines collected or removed on other screens while this
		// fragment was hidden.
		loadLineCollect();
	    super.onResume();
	}
	/**
	 * 加载收藏线路
	 */
	private void loadLineCollect(){
		// The return value is not kept; only the adapter redraws. The null check covers a call
		// made before onCreateView has built the adapter.
		dao.getLineCollect();
	    if(adapter_collect != null)
	    	adapter_collect.notifyDataSetChanged();
	}
}
