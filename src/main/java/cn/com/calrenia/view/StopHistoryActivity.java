/*
 * Shows the stored bus-stop search history in a list under a stop search field, and routes a
 * chosen stop according to the "transfer" extra. The constructor sets the layout. excute looks up
 * the views, attaches the adapter and wires the listeners. onResume and each delete go through
 * loadBusStopHistory, which asks the DAO to read the history and then redraws the adapter. A long
 * press deletes one entry after a confirm dialog, and the delete button clears the whole history.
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

import cn.com.calrenia.adapter.StopHistoryAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.categories.BusStopAutoCompleteView;
import cn.com.calrenia.database.BusStopHistoryDao;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.tcps.jyg.R;

/**
 * 站点历史界面
 */
public class StopHistoryActivity extends BaseActivity {
	
    private BusStopHistoryDao dao = new BusStopHistoryDao();
    
    //定义属性
    private ListView listView;
    private StopHistoryAdapter adapter;
    private Button historyBtn;
    
    BusStopAutoCompleteView autoCompleteView;
    
    public StopHistoryActivity() {
    	layoutId=R.layout.bus_layout_busstop_history;
	}
    
	@Override
	public void excute() {
		// The same extras feed both the search view and the item click handler. A missing
		// "transfer" key reads as 0 from getInt, which falls through to the plain stop branch.
		final Bundle bundle = mIntent.getExtras();
    	//事件绑定
    	autoCompleteView = (BusStopAutoCompleteView) findViewById(R.id.bus_busstop_search);
    	autoCompleteView.setBundle(bundle);
    	
    	listView= (ListView)findViewById(R.id.bus_busstop_history_list);
    	adapter = new StopHistoryAdapter(this);
    	listView.setAdapter(adapter);
    	listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("信息提示");
				builder.setMessage("是否确认删除该信息？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Skips the delete when DoubleClickUtil reports a fast repeat click. The
						// position captured at long-press time is resolved to an entity only on
						// confirm.
						if(!DoubleClickUtil.isFastDoubleClick()){
							StopHistoryEntity stopHistory = (StopHistoryEntity)parent.getItemAtPosition(position);
							dao.removeStopHistory(stopHistory.getStopName());
							loadBusStopHistory();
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
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
    	});
    	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
			@Override 
			public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
				StopHistoryEntity stopHistory = (StopHistoryEntity)adapter.getItemAtPosition(position);
				
				//换乘界面的站点处理
				if(bundle.getInt("transfer") == 1) {
					Intent intent = new Intent(); 
					intent.setAction("TRANSFER_STOPNAME");//action与接收器相同 
					intent.putExtra("startStopName", stopHistory.getStopName()); 
					sendBroadcast(intent); 
					finish();
				} else if(bundle.getInt("transfer") == 2) {
					Intent intent = new Intent(); 
					intent.setAction("TRANSFER_STOPNAME");//action与接收器相同 
					intent.putExtra("endStopName", stopHistory.getStopName()); 
					sendBroadcast(intent);
					finish();
				} else {//站点处理
					// Any other transfer value opens the lines for this stop in StopModelActivity,
					// which reads "activity_title" as the stop name.
					Intent intent = new Intent();
					intent.setClass(StopHistoryActivity.this, StopModelActivity.class);
					Bundle b = new Bundle();
					b.putString("activity_title", stopHistory.getStopName());
					b.putBoolean("activity_collect", Boolean.TRUE);
					intent.putExtras(b);
					
					startActivity(intent);
				}
			} 
		}); 
		
		//删除操作
		historyBtn = (Button)findViewById(R.id.busstop_history_delete_btn);
		historyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DoubleClickUtil.isFastDoubleClick()){
					dao.removeAllBusStopHistory();
					loadBusStopHistory();
				}
			}
		});
	}
	@Override
    public void onResume() {
        // Reloads before super.onResume, so entries added or removed on other screens show up when
        // returning here.
        loadBusStopHistory();
        super.onResume();
	}
	/**
     * 加载历史数据
     */
	private void loadBusStopHistory(){
		// The returned value is not kept; only the adapter is told to redraw. The null check
		// covers a call made before excute has created the adapter.
		dao.getBusStopHistroy();
        if(adapter != null)
        	adapter.notifyDataSetChanged();
	}

}
