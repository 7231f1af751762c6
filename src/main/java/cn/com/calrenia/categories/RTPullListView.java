/*
 * A list that detects a pull-down from its top. A touch that starts at the top, or reaches it
 * while moving, and lifts more than PULL_DISTANCE pixels lower calls the listener once. Later
 * pulls are ignored until onRefreshComplete clears isRefreshing. Every event is still passed to
 * ListView, so normal scrolling keeps working.
 */
package cn.com.calrenia.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.com.calrenia.adapter.CityAdapter;

/**
 * 城市列表：在列表顶部向下拉动超过一定距离后松手，回调 OnRefreshListener.onRefresh。
 * 创建时即绑定 CityAdapter，数据变化后调用 setAdapter() 重新绑定。
 */
public class RTPullListView extends ListView {
	// 触发刷新的下拉距离（像素）
	private static final int PULL_DISTANCE = 80;

	private OnRefreshListener refreshListener;
	private boolean isRefreshing = false;
	private boolean isRecord = false;// 是否已记录起始位置
	private float startY;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public RTPullListView(Context context) {
		super(context);
		init();
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// No adapter is bound in the layout editor preview.
		if (!isInEditMode()) {
			setAdapter();
		}
	}

	/**
	 * 重新读取城市数据并绑定适配器
	 */
	public void setAdapter() {
		// Binds a new CityAdapter each time, so the list reads the city data afresh.
		setAdapter(new CityAdapter(getContext()));
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Must be called when the refresh ends, otherwise no later pull fires.
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
	}

	private boolean isAtTop() {
		// At the top means position 0 is first and its top edge is not above the padding; an empty
		// list also counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecord = isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 从中间滑到顶部后继续下拉，也从此处开始计算
			if (!isRecord && isAtTop()) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// e.g. with startY 100, lifting at 190 gives 90 > 80 and fires; lifting at 170 gives
			// 70 and does nothing.
			if (isRecord && !isRefreshing && ev.getY() - startY > PULL_DISTANCE
					&& refreshListener != null) {
				isRefreshing = true;
				refreshListener.onRefresh();
			}
			isRecord = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
