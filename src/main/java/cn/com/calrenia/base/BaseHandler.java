/*
 * Holds an executor from ThreadPoolUtil. sendData delivers obj as Message.obj to the given
 * handler's thread.
 */
package cn.com.calrenia.base;

import android.os.Handler;
import android.os.Message;

import cn.com.calrenia.util.ThreadPoolUtil;

import java.util.concurrent.ExecutorService;

public class BaseHandler {
	public ExecutorService service = ThreadPoolUtil.getThreadPool();
	
	public void sendData(Handler handler, Object obj){
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
