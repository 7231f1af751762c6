package cn.com.calrenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


/** What the user does with lists and dialogs, and the screens the app opens, for the search and favourite tests. */
final class RowActions {
	private RowActions() {
	}

	/** Opens the activity the given one started last, keeping its controller (to come back to it). */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// Fails unless the last started intent is for cls.
		Intent next = started(from, cls);
		ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
		AppTestCase.settle();
		return controller;
	}

	/** The intent the activity started last, which must be for the given screen. */
	static Intent started(Activity from, Class<? extends Activity> cls) {
		// Takes the intent out of the shadow's record, so each start can be checked only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " started, got " + next);
		return next;
	}

	/** The texts of the rows on screen, each row's text views joined by a space. */
	static List<String> rows(ListView list) {
		// ListView makes its rows only during layout; without it getChildCount() stays 0.
		layout(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(text(list.getChildAt(i)).trim());
		return rows;
	}

	static void tapRow(ListView list, int position) {
		layout(list);
		// getChildAt(position) is the row at that adapter position only while the list is scrolled
		// to the top.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long press on a row (consumed, so the row's tap does not fire too), then 确定 in the dialog it opens. */
	static void longPressAndConfirm(ListView list, int position) {
		// A full second passes first, longer than the 0.8 s in which a tap after another is
		// ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout(list);
		// performLongClick() returns true only when a listener consumed the press.
		if (!list.getChildAt(position).performLongClick())
			throw new AssertionError("long press not consumed: the row's tap fires too");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing())
			throw new AssertionError("no dialog after the long press");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void layout(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		// A tall exact size, 2000 px, so every row of a short list is made; rows below it would be
		// missing from rows().
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
	}

	/**
	 * A TextView gives its own text; a group joins its children's non-empty texts with one space,
	 * e.g. "1路" and "鼓楼" give "1路 鼓楼".
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String t = text(((ViewGroup) view).getChildAt(i));
				if (!t.isEmpty())
					sb.append(sb.length() > 0 ? " " : "").append(t);
			}
		return sb.toString();
	}
}
