/*
 * Shows a short toast from any thread: at once on the main thread, otherwise posted to the main
 * looper; the resource form resolves its text first.
 */
package cn.com.calrenia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示；在后台线程调用时转到主线程显示
 */
public class ToastUtils {

	public static void show(final Context context, final CharSequence text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			// A toast needs a thread with a looper, hence the post.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(Context context, int resId) {
		show(context, context.getResources().getText(resId));
	}
}
