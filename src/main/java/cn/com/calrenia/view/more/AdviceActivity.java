/*
 * Collects a feedback message and a contact detail, refuses to send when either is empty, and
 * otherwise Base64-encodes both and passes them to the advice handler with an identifier built
 * from city, app version and device ID. The content field goes to the callback, so the result
 * handling can act on it.
 */
package cn.com.calrenia.view.more;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.callback.AdviceCallBack;
import cn.com.calrenia.handler.AdviceHandler;
import cn.com.calrenia.util.ToastUtils;
import cn.tcps.jyg.R;

import com.wbtech.ums.common.CommonUtil;

import java.io.UnsupportedEncodingException;

public class AdviceActivity extends BaseActivity {
	EditText advice_et_content;
	private EditText advice_et_contact;
	private AdviceHandler adviceHandler = new AdviceHandler();

	public AdviceActivity() {
		layoutId = R.layout.more_layout_advice;
	}

	@Override
	public void excute() {

		advice_et_content = (EditText) findViewById(R.id.advice_et_content);
		advice_et_contact = (EditText) findViewById(R.id.advice_et_contact);
	}

	public void send(View view) {

		if (advice_et_content.getText().length() != 0) {
			// getBytes() uses the platform default charset, and Base64.DEFAULT output may contain
			// line breaks; if encoding throws, the value stays null and is still sent.
			byte[] suggestion = advice_et_content.getText().toString()
					.getBytes();
			String suggestion_64 = null;
			try {
				suggestion_64 = new String(Base64.encode(suggestion,
						Base64.DEFAULT), "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			// The request goes out only when a contact is present. Arguments are identifier,
			// contact, content, and the identifier joins city number, 2, version, device ID, 0 and
			// 0 with underscores, e.g. city 12 gives 12_2_<version>_<device>_0_0.
			if (advice_et_contact.getText().length() != 0) {
				byte[] contact = advice_et_contact.getText().toString()
						.getBytes();
				String contact_64 = null;
				try {
					contact_64 = new String(Base64.encode(contact,
							Base64.DEFAULT), "UTF-8");
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
				// 调用意见提交接口
				adviceHandler.setAdvice(this, new AdviceCallBack(
						advice_et_content), new String[] {
						AppUtil.getPreCityNo()
								+ "_2_"
								+ CommonUtil.getVersion(this)
								+ "_"
								+ CommonUtil.getDeviceID(this)
								+ "_"
								+ 0
								+ "_" + 0, contact_64, suggestion_64 });
				ToastUtils.show(this, "发送中……");
			} else {
				ToastUtils.show(this, "联系方式不能为空");
			}
		} else {
			ToastUtils.show(this, "意见不能为空");
		}

	}
}
