package cn.com.calrenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.common.CityCommon;
import cn.com.calrenia.util.DoubleClickUtil;
import cn.com.calrenia.util.PreferencesUtils;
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
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		URI url = URI.create(app.getString(R.string.server_url));
		// Ports come from the app's own resources, so the app reaches this server unchanged.
		server = BusServer.start(url.getPort(), Integer.parseInt(app.getString(R.string.reminder_port)));
		// Clears what earlier tests left on the server.
		server.reset();
		// 静态状态在同一沙箱的测试之间保留
		CityCommon.currentCity = null;
		// 防连击记下的上次点击时间：Robolectric 每个测试重新计时，像新进程一样忘掉它
		Field last = DoubleClickUtil.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -1);
	}

	/** Runs the main looper until the app's thread pool has nothing left to do. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.getThreadPool();
		// Gives up after 20 s without failing; the caller's next check then reports the state.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Idle twice: looper work can queue pool tasks and pool tasks post back to the looper,
			// so quiet counts only if it survives a second pass.
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty())
					return;
			}
			// Pool threads are real threads; sleeping lets them run.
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
		// Fails after 20 s.
		throw new AssertionError("condition not reached");
	}

	/** Runs the main looper until the app shows that toast. */
	public static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}

	/** Runs the main looper until the app has closed its loading dialog (LoadingDialog), the end of its work. */
	public static void waitForLoading() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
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
		// setup runs create, start, resume and visible, as when a user opens the screen.
		ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
		settle();
		return controller.get();
	}

	public static String lastToast() {
		// A toast posted from a background thread shows only once the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	public static void click(View v) {
		// Runs posted work without advancing the clock, so two clicks in a row count as a double
		// click.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user's tap, a second after the last one (the app ignores taps less than 0.8 s apart). */
	public static void tap(View v) {
		// 1 s is past DoubleClickUtil's 800 ms, so each tap is accepted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(v);
	}

	/** MainActivity on a later run (terms accepted): the server's cities loaded, the mobile-7 city current. */
	public static ActivityController<MainActivity> openMain() {
		// Key spelled as the app stores it.
		PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "UESD_1.0.1", true);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return main;
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The texts of those views under root (a screen or a row), joined by spaces. */
	public static String text(View root, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() == 0 ? "" : " ").append(((TextView) root.findViewById(id)).getText());
		return sb.toString();
	}

	/** Points the app at a closed loopback port, as if the server could not be reached; returns the address before. */
	public static String serverGone() throws IOException {
		String url = AppUtil.BASEURL;
		// Port 0 takes a free port; closing it leaves nothing listening, so connections there are
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		AppUtil.BASEURL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		closed.close();
		// AppUtil.BASEURL is static and outlives the test; callers restore it with this value in a
		// finally block.
		return url;
	}
}
