package cn.com.calrenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.util.ThreadPoolUtil;
import cn.com.calrenia.view.MainActivity;
import cn.tcps.jyg.R;
import stubserver.BusServer;

/**
 * Base of the app's tests: the stand-in server of stubs/ runs on the ports of the app's settings, and the helpers
 * wait for the app's background work the way a user waits for the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BusServer server;
	protected Application app;

	@Before
	public void startServer() {
		app = RuntimeEnvironment.getApplication();
		URI url = URI.create(app.getString(R.string.server_url));
		server = BusServer.start(url.getPort(), Integer.parseInt(app.getString(R.string.reminder_port)));
		server.reset();
		// 静态状态在同一沙箱的测试之间保留
		CityCommon.currentCity = null;
		Splash.onrotaion = true;
		BaseActivity.onrotaion = true;
		MainActivity.onrotaion = true;
	}

	/** Runs the main looper until the app's thread pool has nothing left to do. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getThreadPool();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty())
					return;
			}
			pause(20);
		}
	}

	/** Runs the main looper until the condition holds (other threads, such as the reminder connection, work on). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			settle();
			if (condition.call())
				return;
			pause(50);
		}
		throw new AssertionError("condition not reached");
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null)
			throw new AssertionError("no activity started by " + from);
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
		settle();
		return controller.get();
	}

	public static String lastToast() {
		shadowOf(Looper.getMainLooper()).idle();
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	public static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
