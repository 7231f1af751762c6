/*
 * Shows a cancelable loading dialog when the handler is built. On each message it closes the
 * dialog and passes a non-null msg.obj, cast to T, to the AppCallback. Work done elsewhere posts
 * its result here, for example through BaseHandler.sendData, so the callback runs on this
 * handler's looper thread.
 */
package cn.com.calrenia.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.tcps.jyg.R;

public class AppHandler<T> extends Handler{
	
	private boolean showLoading=true;
	private Context context;
	private AppCallback<T> callback;
	private ProgressDialog dialog;
	
	public AppHandler(Context context, AppCallback<T> callback,
			boolean showLoading) {
		this.context = context;
		this.callback = callback;
		if(showLoading){
			showWaiting();
		}
	}
	
	public AppHandler(Context context, AppCallback<T> callback) {
		this(context, callback, true);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The constructor never reassigns showLoading, so this always runs; closeWaiting does
		// nothing when no dialog was created.
		if(showLoading){
			closeWaiting();
		}
		if(msg.obj != null){
			T result = (T)msg.obj;
			if(callback != null){
				callback.call(result);
			}
		}
	}

	private void showWaiting(){
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getResources().getText(R.string.loading));
		dialog.setCancelable(true);
		dialog.show();
	}
	
	private void closeWaiting(){
		if(dialog != null){
			try{
				dialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
