/*
 * Shows the collected bus stops as a list and lets the user open, delete or search for stops.
 * onCreateView inflates the layout, attaches a StopCollectAdapter and wires the list and button
 * listeners. Each change, and each onResume, goes through loadBusStopCollect, which asks
 * BusStopCollectDao for the collection and redraws the adapter. Opening a stop starts
 * StopModelActivity with the stop name as its title, and the search button starts
 * StopHistoryActivity.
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

import cn.com.calrenia.adapter.StopCollectAdapter;
import cn.com.calrenia.database.BusStopCollectDao;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.view.StopHistoryActivity;
import cn.com.calrenia.view.StopModelActivity;
import cn.tcps.jyg.R;

public class BusStopFragment extends Fragment {
	
	private View contactsLayout;//页面Layout
	
	private BusStopCollectDao dao = new BusStopCollectDao();
    //定义属性
    private ListView listView;
    private StopCollectAdapter adapter;
    private Button bt_search;
    private Button deleteBtn;
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 contactsLayout = inflater.inflate(R.layout.bus_layout_busstop, container ,false);
    	//事件绑定
    	listView = (ListView)contactsLayout.findViewById(R.id.bus_busstop_list);
    	adapter = new StopCollectAdapter(contactsLayout.getContext());
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
    		@Override
		    public void onItemClick(AdapterView<?> adapter, View view,int position, long id) { 
    			// These extras match what StopModelActivity reads: the stop name goes in
    			// "activity_title", which that screen uses to load its lines.
    			StopCollectEntity stopCollectEntity = (StopCollectEntity)adapter.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(view.getContext(), StopModelActivity.class);
				Bundle b = new Bundle();
				b.putString("activity_title", stopCollectEntity.getStopName());
				b.putBoolean("activity_collect", Boolean.TRUE);
				intent.putExtras(b);
				
				view.getContext().startActivity(intent);
    		} 
    	});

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
						// Ignores the confirm when DoubleClickUtil reports a fast repeat. The
						// entity is resolved from the position captured at long-press time and
						// removed by its stop name.
						if(!DoubleClickUtil.isFastDoubleClick()){
							StopCollectEntity stopCollectEntity = (StopCollectEntity) parent.getItemAtPosition(position);
							dao.removeStopCollect(stopCollectEntity.getStopName());
							loadBusStopCollect();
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
				// Returning true consumes the long press, so the item click does not also open the
				// stop.
				return true;
			}
		});

    	bt_search = (Button)contactsLayout.findViewById(R.id.bus_stop_bt);
    	bt_search.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 if(!DoubleClickUtil.isFastDoubleClick()){
					 Intent intent = new Intent();
					 intent.setClass(contactsLayout.getContext(), StopHistoryActivity.class);
					 // No "transfer" extra is set, so StopHistoryActivity reads it as 0. A chosen
					 // stop there then opens StopModelActivity instead of sending a transfer
					 // broadcast.
					 Bundle b = new Bundle();
					 b.putString("activity_title", "站点搜索");
					 intent.putExtras(b);

					 contactsLayout.getContext().startActivity(intent);
				 }
			 }
		});
    	
    	deleteBtn = (Button)contactsLayout.findViewById(R.id.busstop_collect_delete_btn);
    	deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!DoubleClickUtil.isFastDoubleClick()){
					// Clears every collected stop, then reloads so the list empties at once.
					dao.removeAllStopCollect();
					loadBusStopCollect();
				}
			}
		});
		return contactsLayout; 
    }
	
	@Override
	public void onResume() {
		// Reloading on each resume picks up stops starred or unstarred in StopModelActivity while
		// this fragment was hidden.
		loadBusStopCollect();
	    super.onResume();
	}
	/**
	 * 加载收藏数据
	 */
	private void loadBusStopCollect(){
		// The result is not kept here; only the adapter is told to redraw. The null check covers a
		// call made before onCreateView has created the adapter.
		dao.getBusStopCollect();
	    if(adapter != null)
	    	adapter.notifyDataSetChanged();
	}

}
