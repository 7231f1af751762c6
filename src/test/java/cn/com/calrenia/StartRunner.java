/*
 * Walks the app's start one screen at a time and saves a PNG of each. Splash is built and the main
 * looper advanced three seconds. follow then moves to each started activity, tapping the welcome
 * enter button where one exists, until MainActivity is reached. A terms dialog, if shown, is
 * accepted and the final screen is captured. NATIVE graphics mode lets draw put real pixels into
 * the bitmaps.
 */
package cn.com.calrenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.com.calrenia.view.MainActivity;
import cn.tcps.jyg.R;

/**
 * Starts the app as the launcher would, with the stand-in server running: Splash, its 3 s, the screens it leads to,
 * up to MainActivity. Each screen reached is written to target/screens/. Run: mvn test -Dtest=StartRunner
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends AppTestCase {
	/**
	 * Running count used as the file name prefix, so files sort in the order screens were reached.
	 */
	private int shot = 0;

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		screenshot(screen);
		// Splash moves on only after its delay; idling the looper for 3 s lets the delayed start
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		while (!(screen instanceof MainActivity)) {
			Activity next = follow(screen);
			screenshot(next);
			// 欢迎页：进入主界面
			View enter = next.findViewById(R.id.welcome_enter);
			// Only the welcome screen has this button; other screens are followed without a tap.
			if (enter != null)
				click(enter);
			screen = next;
		}
		settle();
		// 首次运行：接受条款
		Dialog terms = StartTest.shown(R.id.service_yes);
		// Terms appear only when not yet accepted, so a later run skips this.
		if (terms != null) {
			screenshot(terms.getWindow().getDecorView(), "terms");
			click(terms.findViewById(R.id.service_yes));
		}
		settle();
		screenshot(screen);
		System.out.println("Reached " + screen.getClass().getSimpleName() + ", title "
				+ ((android.widget.TextView) screen.findViewById(R.id.app_title)).getText());
	}

	private void screenshot(Activity activity) throws Exception {
		screenshot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
	}

	private void screenshot(View root, String name) throws Exception {
		// A view not yet laid out has width or height 0; 480×800 is used then, so createBitmap
		// gets positive sizes.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// shot is incremented first, giving 01-Splash.png, 02-…; two digits keep the order up to
		// 99.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot " + file);
	}
}
