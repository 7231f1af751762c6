/*
 * Parses the reply to a reminder removal and logs a debug line when its state is N0001.
 */
package cn.com.calrenia.callback;

import android.content.Context;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveReminderCallBack implements AppCallback<Object>{

	Context context;

	public RemoveReminderCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void call(Object data) {
		if(!String.valueOf(data).equals("")){
			try {
				JSONObject jObject = new JSONObject(data.toString());
				if(jObject.get("state").equals("N0001")){
					LogUtils.d("成功");
				}
			} catch (JSONException e) {
				// Text that isn't JSON, or a reply with no state key, lands here and is only
				// logged.
				e.printStackTrace();
			}
		}
	}
}
