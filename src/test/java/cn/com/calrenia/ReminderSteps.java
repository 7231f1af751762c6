package cn.com.calrenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.view.BusStopBoardActivity;
import cn.tcps.jyg.R;

/** Steps the reminder tests share: the user's way to a board and to its stops. */
public class ReminderSteps {

	/** Opens line 1路's board with the extras LineHistoryActivity puts. */
	public static BusStopBoardActivity openBoard() {
		Bundle b = new Bundle();
		b.putString("activity_title", "1路");
		b.putSerializable("lineNo", 1);
		b.putBoolean("activity_collect", true);
		b.putBoolean("activity_share", true);
		b.putBoolean("activity_table", true);
		BusStopBoardActivity board = Robolectric
				.buildActivity(BusStopBoardActivity.class, new Intent().putExtras(b)).setup().get();
		AppTestCase.settle();
		return board;
	}

	/** The column of the stop at index i on the board: its name view, then its alarm icon. */
	public static ViewGroup column(BusStopBoardActivity board, int i) {
		return (ViewGroup) ((ViewGroup) ((ViewGroup) board.findViewById(R.id.ct)).getChildAt(1)).getChildAt(i);
	}

	/** Taps the stop at index i. */
	public static void tapStop(BusStopBoardActivity board, int i) {
		AppTestCase.tap(column(board, i).getChildAt(0));
		AppTestCase.settle();
	}

	public static View alarm(BusStopBoardActivity board, int i) {
		return column(board, i).getChildAt(1);
	}

	/** Presses a reminder button and picks how early in the dialog (0 即将到站, 1, 2 stops before). */
	public static void remind(BusStopBoardActivity board, int button, int choice) {
		AppTestCase.tap(board.findViewById(button));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(dialog).clickOnItem(choice);
		AppTestCase.settle();
	}

	/** The last start of the given service the app asked for, or null. */
	public static Intent started(Class<?> service) {
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
			if (i.getComponent().getClassName().equals(service.getName()))
				found = i;
		return found;
	}

	/** The class of the service the app stopped next. */
	public static String stopped() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName();
	}

	/** A reminder of 1路 in city 571 as the board fills it, switched on; booked: Mondays, Wednesdays, 07:05. */
	public static ReminderEntity reminder(int messageType, int upDown, String stop, int serial, int stopNum) {
		ReminderEntity r = new ReminderEntity();
		r.setCityNo(571);
		r.setLineNo(1);
		r.setLineName("1路");
		r.setUpDown(upDown);
		r.setStopName(stop);
		r.setStopSerial(serial);
		r.setStopNum(stopNum);
		r.setFlag(1);
		r.setMessageType(messageType);
		if (messageType == 3) {
			r.setWeek("1,3,");
			r.setAlarmTime("07:05");
		}
		return r;
	}

	/** Puts reminders on the server as the app's own request does (MinaService.send "add"). */
	public static void serverAdds(ReminderEntity... reminders) throws Exception {
		Method send = MinaService.class.getDeclaredMethod("send", String.class, ReminderEntity.class);
		send.setAccessible(true);
		for (ReminderEntity r : reminders)
			send.invoke(new MinaService(), "add", r);
	}

	/** Row i of a list as shown (made by its adapter when the list is not laid out). */
	public static View row(ListView list, int i) {
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(i, null, list);
	}

	/** Taps row i of a list. */
	public static void tapRow(ListView list, int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
		AppTestCase.settle();
	}

	/** Hands what the called screen finished with back to its caller, as the system does. */
	public static void returnResult(Activity caller, Activity called) {
		shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(),
				shadowOf(called).getResultIntent());
		AppTestCase.settle();
	}

	/** Those fields of a reminder the server stored, joined by spaces. */
	public static String fields(JSONObject reminder, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names)
			sb.append(sb.length() == 0 ? "" : " ").append(reminder.opt(name));
		return sb.toString();
	}

	/** The drawable resource a background or an image was made from. */
	public static int res(Drawable d) {
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}
}
