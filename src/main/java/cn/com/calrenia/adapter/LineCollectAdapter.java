/*
 * Shows collected lines from the shared static list AppUtil.lineCollectList, labelling each row
 * with the line name and the end stop it heads to. No copy is kept, so the count and the rows
 * reflect that list at the moment the ListView asks for them.
 */
package cn.com.calrenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.util.LogUtils;
import cn.tcps.jyg.R;

/**
 * 收藏线路查询信息适配器
 *
 */
public class LineCollectAdapter extends BaseAdapter {
	private static final String TAG = LineCollectAdapter.class.getSimpleName();

	private Context mContext;

	public LineCollectAdapter(Context pContext) {
		mContext = pContext;
	}

	@Override
	public int getCount() {
		return AppUtil.lineCollectList.size();
	}

	@Override
	public Object getItem(int position) {
		return AppUtil.lineCollectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_collect_line_stop, null);
		if (view != null) {		
			LineCollectEntity lineCollectEntity = AppUtil.lineCollectList.get(position);
			LogUtils.d(TAG, lineCollectEntity.toString());
			TextView name = (TextView) view.findViewById(R.id.collect_line_stop_tv_name);
			// For line name "5" and end stop "East Gate" the label reads "5  开往East Gate", with
			// two spaces before 开往 and none after it.
			name.setText(lineCollectEntity.getLineName() + "  开往" + lineCollectEntity.getEndStopName());
		}
		return view;
	}
}
