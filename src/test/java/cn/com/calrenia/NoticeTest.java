/*
 * Exercises notices from the main screen through the list and details: the red dot and banner for
 * new notices, read and unread icons, deleting one or all, and a read mark that survives a
 * refetch. The second case works on NoticeDao and the details screen with the server gone, sends
 * CHANGE_CITY to refetch, and feeds NoticeDetailCallBack a JSON answer for an unstored notice.
 * icon reads the resource a row's icon came from, and confirm presses the latest alert dialog's
 * positive button.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.callback.NoticeDetailCallBack;
import cn.com.calrenia.database.NoticeDao;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.view.BusFragment;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.more.NoticeActivity;
import cn.com.calrenia.view.more.NoticeDetailsActivity;
import cn.tcps.jyg.R;

/** 公告: fetched on a city change, the unread marks, the details read once, deleting. */
public class NoticeTest extends AppTestCase {
	private static final String MAINTENANCE = "3月11日0:00至2:00系统维护，期间实时数据暂停更新。";

	/** Read or unread icon of a row of the 公告资讯 list. */
	private static int icon(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		// getCreatedFromResId gives the drawable resource the background was made from, compared
		// with R.drawable.readed or unread.
		return shadowOf(v.findViewById(R.id.notice_image).getBackground()).getCreatedFromResId();
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Takes the most recent alert dialog, so it must directly follow the action that opened
		// it.
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void noticesFetchedReadAndDeleted() throws Exception {
		MainActivity main = openMain().get();
		// 新公告：更多的红点、实时公交的公告条（最新一条）
		assertEquals(View.VISIBLE, main.findViewById(R.id.more_new).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_rl_nitice).getVisibility());
		assertEquals("系统维护通知", text(main, R.id.search_tv_notice_title));
		tap(main.findViewById(R.id.search_tv_notice_title));
		NoticeDetailsActivity details = follow(main);
		assertEquals(MAINTENANCE, text(details, R.id.notice_details));
		// Closing the banner hides it; the red dot on 更多 is checked separately on the next tab.
		tap(main.findViewById(R.id.search_ib_close));
		assertEquals(View.GONE, main.findViewById(R.id.search_rl_nitice).getVisibility());

		tap(main.findViewById(R.id.more_layout));
		assertEquals(View.VISIBLE, main.findViewById(R.id.more_iv_new).getVisibility());
		// 离开实时公交：公告条的广播随之注销
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent("NOTICE_NOREAD")))
			assertFalse(r.getClass().getName().startsWith(BusFragment.class.getName()));
		tap(main.findViewById(R.id.more_rl_notice));
		NoticeActivity notices = follow(main);
		ListView list = (ListView) notices.findViewById(R.id.notice_list);
		assertEquals(4, list.getCount());
		// Row 0 is read after its notice was opened from the banner above; row 1 is still unread.
		assertEquals(R.drawable.readed, icon(list, 0));
		assertEquals(R.drawable.unread, icon(list, 1));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		details = follow(notices);
		assertEquals("因道路施工，10路江滨东站临时向东迁移50米，恢复时间另行通知。", text(details, R.id.notice_details));

		// 长按删除一条，按钮删除全部
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2));
		confirm();
		assertEquals(3, list.getCount());
		tap(notices.findViewById(R.id.notice_bt));
		confirm();
		// settle lets the delete-all finish before the count, the empty message and the hidden red
		// dot are checked.
		settle();
		assertEquals(0, list.getCount());
		assertEquals("暂无新的公告信息", text(notices, R.id.notice_msg));
		assertEquals(View.GONE, main.findViewById(R.id.more_new).getVisibility());
	}

	/**
	 * The read mark: opening a notice stores its content and marks it read, so the next open needs no server; a
	 * later city change fetches that notice again (it is newer than the city's latest) and it stays read; only the
	 * current city's and all cities' notices count as unread.
	 */
	@Test
	public void readMarkKeptUntilDeleted() throws Exception {
		MainActivity main = openMain().get();
		NoticeDao dao = new NoticeDao();
		// Notice 4 starts unread; building its details screen with NoticeId 4 marks it read and
		// stores its content.
		assertFalse(dao.isRead(4));
		Intent open = new Intent(app, NoticeDetailsActivity.class).putExtra("activity_title", "系统维护通知")
				.putExtra("NoticeId", 4);
		Robolectric.buildActivity(NoticeDetailsActivity.class, open).setup();
		settle();
		assertTrue(dao.isRead(4));
		// With the server gone, the reopened details can only show MAINTENANCE from the stored
		// content.
		String url = serverGone();
		try {
			NoticeDetailsActivity again = Robolectric.buildActivity(NoticeDetailsActivity.class, open).setup().get();
			settle();
			assertEquals(MAINTENANCE, text(again, R.id.notice_details));
		} finally {
			AppUtil.BASEURL = url;
		}

		app.sendBroadcast(new Intent("CHANGE_CITY"));
		settle();
		NoticeEntity kept = dao.getNoticeById(4);
		// After the city change fetches notice 4 again, it keeps flag 1 and its stored content.
		assertEquals(Integer.valueOf(1), kept.getFlag());
		assertEquals(MAINTENANCE, kept.getContent());
		// 99 is an id with no stored notice, so isRead gives false.
		assertFalse(dao.isRead(99));

		for (int id : new int[] { 1, 2, 3 })
			dao.updateNotice(id, "");
		// 内容到来时公告已不在本机：照样显示
		TextView late = new TextView(app);
		// The answer with state N0001 puts its content in the given TextView even though notice 99
		// is not stored.
		new NoticeDetailCallBack(late, 99).call("{\"state\":\"N0001\",\"result\":{\"content\":\"停运\"}}");
		assertEquals("停运", late.getText().toString());
		NoticeEntity other = new NoticeEntity();
		// Notice 5 is for city 415 rather than the current city, so storing it unread still leaves
		// haveUnRead false.
		other.setId(5);
		other.setCity(415);
		other.setTitle("1路延长运营时间");
		other.setTime("2015-03-02 10:00:00");
		dao.saveNotice(other);
		assertFalse(dao.haveUnRead());
	}
}
