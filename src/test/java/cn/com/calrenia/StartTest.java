/*
 * Checks the launch path from Splash. It covers a first run with a push id left by an earlier
 * install, a later run with cached lines and the day's cache drop, and screens opened after a
 * rotation. launch and shown are shared helpers, also called by ReminderSyncTest and StartRunner.
 * launch builds Splash, advances the main looper past its delay and follows to the screen started
 * next. shown scans the open dialogs newest first for one holding a given view.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.service.PushService;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.WelcomeActivity;
import cn.com.calrenia.view.more.AboutActivity;
import cn.tcps.jyg.R;

/** The start from the launcher to MainActivity. */
public class StartTest extends AppTestCase {
	/** The push id an earlier version's MainActivity kept for this phone, which reports no device id. */
	static final String DEVICE = "3f2a9c1e-7b4d-4a";

	/**
	 * Stores DEVICE as the saved device id; the topic check in firstRun shows MinaService builds
	 * its topic from it.
	 */
	void earlierRun() {
		app.getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE).edit().putString("deviceID", DEVICE).commit();
	}

	/** Opens Splash and waits its three seconds; returns the screen it leads to. */
	static <T extends android.app.Activity> T launch() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Three seconds of looper time covers Splash's delay; settle then lets the next screen
		// finish loading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		return follow(splash);
	}

	static Dialog shown(int viewId) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Goes newest first, so the most recent showing dialog with the view wins; returns null
		// when none is showing.
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null)
				return dialogs.get(i);
		return null;
	}

	@Test
	public void firstRun() throws Exception {
		earlierRun();
		// One reminder is on the server before launch; the "[]" check after launch shows the first
		// run cleared it.
		assertTrue(new MinaService().addReminder(ReminderSteps.reminder(4, 1, "鼓楼", 6, 1)));
		assertEquals("hebao/" + DEVICE, new JSONArray(server.reminders()).getJSONObject(0).getString("topic"));

		WelcomeActivity welcome = launch();
		assertEquals("[]", server.reminders());
		click(welcome.findViewById(R.id.welcome_enter));
		MainActivity main = follow(welcome);

		// The terms dialog is found by its accept button.
		Dialog terms = shown(R.id.service_yes);
		assertNotNull(terms);
		click(terms.findViewById(R.id.service_yes));
		// Accepting closes the dialog and sets UESD_1.0.1, the flag laterRun sets to skip the
		// terms.
		assertTrue(!terms.isShowing() && PreferencesUtils.getBoolean(app, "UESD_1.0.1"));

		assertEquals("临江市", text(main, R.id.app_title));
		assertEquals(571, PreferencesUtils.getInt(app, "CITYNO"));
		// 窗口获得焦点时启动推送服务
		main.onWindowFocusChanged(true);
		// Focus is given by hand here; the push service start is checked right after it.
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());

		// 返回键：先询问
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The back key only asks first: the exit dialog is showing while MainActivity is not
		// finishing.
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing() && !main.isFinishing());
		assertEquals("是否退出程序", shadowOf(exit).getMessage().toString());
	}

	/** Later runs: no welcome and no terms, MainActivity at once; the day's first run drops the cache. */
	@Test
	public void laterRun() throws Exception {
		// Terms already accepted and city 571 already chosen, so launch goes straight to
		// MainActivity.
		PreferencesUtils.putBoolean(app, "UESD_1.0.1", true);
		PreferencesUtils.putInt(app, "CITYNO", 571);
		LineEntity line = new LineEntity();
		line.id = 1;
		line.no = 1;
		// A cached line that the day's first launch must drop.
		new LineDao().saveLine(line);

		MainActivity main = launch();
		assertNull(shown(R.id.service_yes));
		assertEquals("临江市", text(main, R.id.app_title));
		assertTrue(new LineDao().getLine(1).isEmpty());

		// 同一天再次启动：缓存保留
		new LineDao().saveLine(line);
		// A second launch on the same day keeps the line saved again.
		launch();
		assertEquals(1, new LineDao().getLine(1).size());
	}

	/** A rotation, handled by the screen, leaves later screens whole: the splash and MainActivity opened again, the tabs, a titled screen. */
	@Test
	public void screensAfterRotation() throws Exception {
		Configuration land = new Configuration(app.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		PreferencesUtils.putBoolean(app, "UESD_1.0.1", true);
		// This Splash takes the rotation; the checks use a second Splash built afterwards.
		Robolectric.buildActivity(Splash.class).setup().configurationChange(land);
		Splash again = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		// The new Splash still finishes after its delay.
		assertTrue(again.isFinishing());

		ActivityController<MainActivity> controller = openMain();
		controller.configurationChange(land);
		MainActivity main = controller.get();
		// Switching tabs after the rotation must still build the bus line list.
		tap(main.findViewById(R.id.arroud_layout));
		tap(main.findViewById(R.id.bus_layout));
		settle();
		assertNotNull(main.findViewById(R.id.bus_line_list));
		// A fresh MainActivity still shows the city title.
		assertEquals("临江市", text(openMain().get(), R.id.app_title));

		Intent about = new Intent(app, AboutActivity.class).putExtra("activity_title", "关于");
		// The rotation is passed straight to onConfigurationChanged, and a second AboutActivity
		// must still read its title extra.
		Robolectric.buildActivity(AboutActivity.class, about).setup().get().onConfigurationChanged(land);
		assertEquals("关于", text(Robolectric.buildActivity(AboutActivity.class, about).setup().get(), R.id.activity_title));
	}
}
