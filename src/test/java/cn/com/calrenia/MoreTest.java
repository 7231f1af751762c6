/*
 * Walks the 更多 tab: the city and refresh rate shown, choosing a new rate in a dialog, sharing with
 * the icon recopied, the about, terms and help screens, clearing the cache, and the saved rate
 * shown on return. The rate choice is checked at three levels: the label, the stored SPEED index
 * and AppUtil's bus refresh interval in milliseconds.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.more.AboutActivity;
import cn.com.calrenia.view.more.HelpActivity;
import cn.com.calrenia.view.more.ServiceActivity;
import cn.tcps.jyg.R;

/** The 更多 tab. */
public class MoreTest extends AppTestCase {

	@Test
	public void more() throws Exception {
		MainActivity main = openMain().get();
		tap(main.findViewById(R.id.more_layout));
		assertEquals("更多", text(main, R.id.app_title));
		assertEquals("临江市", text(main, R.id.more_tv_changeCity_cityName));
		assertEquals("10秒", text(main, R.id.set_tv_flush));

		// 刷新频率：选 20 秒
		tap(main.findViewById(R.id.more_rl_set));
		AlertDialog speed = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = speed.getListView();
		// Runs a second of main looper tasks so the dialog's pending work is done before the item
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Row 1 is 20 seconds: the stored SPEED is the row index, 1, and getBusSpeed gives 20000
		// ms.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		assertEquals("20秒", text(main, R.id.set_tv_flush));
		assertTrue(!speed.isShowing());
		assertEquals(1, PreferencesUtils.getInt(app, "SPEED"));
		assertEquals(20000L, AppUtil.getBusSpeed());

		// 分享应用的下载链接；目录还在而图标已删时，图标重新复制
		File icon = new File(Environment.getExternalStorageDirectory(), "hebao/logo120.png");
		// The directory is made and the file removed, so sharing meets an existing directory
		// without the icon.
		icon.getParentFile().mkdirs();
		icon.delete();
		tap(main.findViewById(R.id.more_rl_share));
		assertTrue(icon.exists());
		// The share goes out as a chooser wrapping an ACTION_SEND intent whose text holds the
		// download link.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.bus-app.example/download"));

		// 关于我们：本城市的运营方
		tap(main.findViewById(R.id.more_rl_aboutUs));
		AboutActivity about = follow(main);
		assertEquals("关于我们", text(about, R.id.activity_title));
		assertEquals("临江市公共交通集团有限公司", text(about, R.id.aboutUs_tv_partner));

		tap(main.findViewById(R.id.more_rl_service));
		ServiceActivity terms = follow(main);
		assertEquals("服务条款", text(terms, R.id.activity_title));
		tap(main.findViewById(R.id.more_rl_userHelp));
		HelpActivity help = follow(main);
		assertEquals(app.getString(R.string.help_text), text(help, R.id.help_text));

		// 清除缓存
		LineEntity line = new LineEntity();
		line.id = 1;
		line.no = 1;
		// A stored line gives the cache clear something to remove; afterwards both the line and
		// city lists are empty.
		new LineDao().saveLine(line);
		tap(main.findViewById(R.id.more_rl_removeHistory));
		assertEquals("清除缓存成功", lastToast());
		assertTrue(new LineDao().getLine(1).isEmpty());
		assertTrue(new CityDao().getCityList().isEmpty());

		// 再次进入：保存的刷新频率
		tap(main.findViewById(R.id.bus_layout));
		tap(main.findViewById(R.id.more_layout));
		assertEquals("20秒", text(main, R.id.set_tv_flush));
	}
}
