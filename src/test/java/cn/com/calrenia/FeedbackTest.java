/*
 * Sends feedback from two forms, the advice form reached from the more tab and the bug form a line
 * board opens, and reads what reached the fake server. Each form checks its content first and its
 * contact second, and shows a toast without sending while either is missing. The tag sent along
 * starts with 571_2_ and ends with 0_0 for advice, or with the line name and direction for a bug
 * report. When the server cannot be reached the form shows a failure toast and keeps the text.
 */
package cn.com.calrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.view.BugActivity;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.more.AdviceActivity;
import cn.tcps.jyg.R;

/** 意见反馈 (更多) and 纠错 (a line's board): checks, the Base64 request with its tag, the server's answer. */
public class FeedbackTest extends AppTestCase {

	private static JSONObject lastFeedback(String json) throws Exception {
		// Takes the last entry, the feedback sent most recently.
		JSONArray all = new JSONArray(json);
		return all.getJSONObject(all.length() - 1);
	}

	/** The form's last view: the 提交 button (android:onClick="send"). */
	private static View sendButton(AdviceActivity advice) {
		// The button has no id, so it is found as the last child of the content field's parent;
		// moving it in the layout breaks this lookup.
		ViewGroup form = (ViewGroup) advice.findViewById(R.id.advice_et_content).getParent();
		return form.getChildAt(form.getChildCount() - 1);
	}

	@Test
	public void adviceFromMoreIsSentAndThanked() throws Exception {
		MainActivity main = openMain().get();
		tap(main.findViewById(R.id.more_layout));
		tap(main.findViewById(R.id.more_rl_advice));
		AdviceActivity advice = follow(main);
		EditText content = (EditText) advice.findViewById(R.id.advice_et_content);
		EditText contact = (EditText) advice.findViewById(R.id.advice_et_contact);
		View send = sendButton(advice);

		tap(send);
		assertEquals("意见不能为空", lastToast());
		content.setText("希望增加夜班线路");
		tap(send);
		assertEquals("联系方式不能为空", lastToast());
		contact.setText("13800000000");
		tap(send);
		settle();
		assertEquals("非常感谢您给我们提供宝贵意见", lastToast());
		// A successful send clears the content field.
		assertEquals("", content.getText().toString());
		JSONObject sent = lastFeedback(server.feedback());
		assertEquals("希望增加夜班线路", sent.getString("suggestion"));
		assertEquals("13800000000", sent.getString("contact"));
		// The middle part of the tag may be anything; the tag is the assertion message, so a
		// mismatch shows it.
		assertTrue(sent.getString("tag"), sent.getString("tag").matches("571_2_.+_0_0"));
	}

	/** 纠错 as the board opens it: a ticked box stands in for text; the line and direction end the tag. */
	@Test
	public void bugReportChecksAndTag() throws Exception {
		openMain();
		Intent intent = new Intent(app, BugActivity.class).putExtra("activity_title", "纠错")
				.putExtra("lineName", "1路").putExtra("upDown", 2);
		BugActivity bug = Robolectric.buildActivity(BugActivity.class, intent).setup().get();
		View send = bug.findViewById(R.id.bug_bt);
		EditText contact = (EditText) bug.findViewById(R.id.bug_et_contact);

		tap(send);
		assertEquals("意见不能为空", lastToast());
		((CheckBox) bug.findViewById(R.id.bug_cb2)).setChecked(true);
		tap(send);
		assertEquals("联系方式不能为空", lastToast());
		contact.setText("bus@example.com");
		tap(send);
		settle();
		assertEquals("非常感谢您给我们提供宝贵意见", lastToast());
		JSONObject sent = lastFeedback(server.feedback());
		assertEquals("线路信息错误，", sent.getString("suggestion"));
		assertEquals("bus@example.com", sent.getString("contact"));
		// The line name and direction from the intent extras end the tag.
		assertTrue(sent.getString("tag"), sent.getString("tag").matches("571_2_.+_1路_2"));
	}

	/** No answer from the server: a failure toast, and the text stays for another try. */
	@Test
	public void adviceFailsWhenServerUnreachable() throws Exception {
		Intent intent = new Intent(app, AdviceActivity.class).putExtra("activity_title", "意见反馈");
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, intent).setup().get();
		EditText content = (EditText) advice.findViewById(R.id.advice_et_content);
		content.setText("站牌不准");
		((EditText) advice.findViewById(R.id.advice_et_contact)).setText("13800000000");
		// The server is taken away only after the form is filled, and finally puts the working URL
		// back even if the tap throws.
		String url = serverGone();
		try {
			tap(sendButton(advice));
			settle();
		} finally {
			AppUtil.BASEURL = url;
		}
		assertEquals("信息提交失败请你重试", lastToast());
		assertEquals("站牌不准", content.getText().toString());
		// The fake server received nothing.
		assertEquals("[]", server.feedback());
	}
}
