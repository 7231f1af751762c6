/*
 * Shows stored notices and opens a notice's detail on tap. It deletes one notice after a confirmed
 * long press, and all notices after a confirmed button press. Every deletion and every resume goes
 * through flush, which reloads the adapter, shows an empty message when nothing is left, and
 * broadcasts NOTICE_READ or NOTICE_NOREAD depending on whether unread notices remain.
 */
package cn.com.calrenia.view.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.adapter.NoticeAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.tcps.jyg.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

	Button delete_bt;
	TextView noticeMsgView;
	NoticeAdapter adapter;
	ListView noticeListView;
	List<NoticeEntity> pList = new ArrayList<NoticeEntity>();

	private NoticeDao dao = new NoticeDao();

	public NoticeActivity() {
		layoutId = R.layout.more_layout_notice;
	}

	@Override
	public void excute() {
		delete_bt = (Button) findViewById(R.id.notice_bt);
		noticeMsgView = (TextView) findViewById(R.id.notice_msg);
		noticeListView = (ListView) findViewById(R.id.notice_list);
		adapter = new NoticeAdapter(this);

		noticeListView.setAdapter(adapter);
		// 点击单条公告信息查看公告详情
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int index, long arg3) {
				Intent intent = new Intent(view.getContext(),
						NoticeDetailsActivity.class);
				NoticeEntity noticeBean = (NoticeEntity) adapter
						.getItemAtPosition(index);
				// 传递公告标题和公告ID
				intent.putExtra("activity_title", noticeBean.getTitle());
				// The detail screen uses NoticeId to fetch the content; the title travels under
				// activity_title.
				intent.putExtra("NoticeId", noticeBean.getId());
				startActivity(intent);
			}
		});
		// 长按询问，是否删除单条信息
		noticeListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(final AdapterView<?> adapter,
							View view, final int index, long arg3) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								view.getContext());
						// 设置对话框标题
						builder.setTitle("提醒");

						// 设置消息内容
						builder.setMessage("是否确认删除该公告？");

						// 添加“确定”按钮
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										if (!DoubleClickUtil.isFastDoubleClick()) {
											// The item is looked up by the index captured at
											// long-press time, so it assumes the list has not
											// changed while the dialog was open.
											NoticeEntity noticeBean = (NoticeEntity) adapter
													.getItemAtPosition(index);
											dao.deleteNotice(noticeBean.getId());
											// 刷新页面
											flush();
										}
									}
								});

						// 添加“取消”按钮
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});

						// 使用builder创建出对话框对象
						AlertDialog opinionsDialog = builder.create();

						// 显示对话框
						opinionsDialog.show();
						// 长按已处理，不再触发点击打开详情
						return true;
					}
				});
		delete_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DoubleClickUtil is checked both before opening the dialog and again on confirm,
				// so either step is skipped when it reports a fast repeat.
				if (!DoubleClickUtil.isFastDoubleClick()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							v.getContext());
					// 设置对话框标题
					builder.setTitle("提醒");
					// 设置消息内容
					builder.setMessage("是否删除全部公告？");

					// 添加“确定”按钮
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The dao first reads all notices and then gets the same list
									// back for deletion.
									if (!DoubleClickUtil.isFastDoubleClick()) {
										// 删除公告
										dao.deleteAllNotice(dao.getAllNotice());
										// 刷新页面
										flush();
									}
								}
							});

					// 添加“取消”按钮
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								// The empty handler still closes the dialog, since dialog buttons
								// dismiss it by default.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					// 使用builder创建出对话框对象
					AlertDialog opinionsDialog = builder.create();

					// 显示对话框
					opinionsDialog.show();
				}

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// flush runs after super.onResume, so returning from the detail screen reloads the list
		// and resends the read state.
		flush();
	}

	/**
	 * The adapter is notified after loadData so the list shows the reload. With no notices,
	 * NOTICE_READ is always sent; otherwise the dao's unread check decides. Example: three notices
	 * with one unread sends NOTICE_NOREAD and hides the message view.
	 */
	private void flush() {
		adapter.loadData();
		adapter.notifyDataSetChanged();
		Intent intent = new Intent();
		if (adapter.getCount() == 0) {
			noticeMsgView.setText("暂无新的公告信息");
			noticeMsgView.setVisibility(View.VISIBLE);
			intent.setAction("NOTICE_READ");
		} else {
			noticeMsgView.setText("");
			noticeMsgView.setVisibility(View.GONE);
			// 判断有无未读公告
			if (!dao.haveUnRead()) {
				intent.setAction("NOTICE_READ");
			} else {
				intent.setAction("NOTICE_NOREAD");
			}
		}
		sendBroadcast(intent);
	}

}
