package cn.com.calrenia.callback;

import android.widget.EditText;

import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.util.ToastUtils;

/**
 * The server answers with a count; above zero means the advice was stored.
 */
public class AdviceCallBack implements AppCallback<Object> {

	EditText et;
	
	public AdviceCallBack(EditText et) {
		this.et = et;
	}

	@Override
	public void call(Object data) {
		try {
			// Non-numeric or null data, or the Integer error id WebService gives when the server
			// can't be reached, throws and falls through to the failure toast.
			int result = Integer.valueOf((String) data);
			if (result > 0) {
				ToastUtils.show(BusApplication.getInstance(), "非常感谢您给我们提供宝贵意见");
				// Cleared only on success, so the user can resend the text after a failure.
				et.setText("");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToastUtils.show(BusApplication.getInstance(), "信息提交失败请你重试");
	}
}
