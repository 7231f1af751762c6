/*
 * Shows a full-screen splash layout, then after SPLASH_DISPLAY_LENGHT milliseconds (3000) sends
 * the user on and finishes itself. The delayed task first clears the current databases when
 * AppUtil.isFirstRunAppTime() returns true. It then reads a stored boolean. When that value is
 * false, it clears the databases, asks ReminderHandler to remove reminders for the MinaService
 * topic and opens WelcomeActivity. Otherwise it asks for the state of the stored reminder uuids
 * and opens MainActivity. onConfigurationChanged only sets onrotaion to false on the current
 * instance.
 */
package cn.com.calrenia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.callback.ReminderCallBack;
import cn.com.calrenia.callback.RemoveReminderCallBack;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.handler.ReminderHandler;
import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.util.DataCleanUtils;
import cn.com.calrenia.util.PreferencesUtils;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.WelcomeActivity;
import cn.tcps.jyg.R;

public class Splash extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒
	// 用于记录屏幕是否发生方向变化：每个实例各自记录，再次打开的启动页照常跳转
	public boolean onrotaion = true;

	ReminderHandler reminderHandler = new ReminderHandler();
	ReminderDao reminderDao = new ReminderDao();
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException; with the fullscreen flag it hides both the title bar and the
		// status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		// 每个新建的启动页都安排一次延迟跳转（旋转时不重建，见 onConfigurationChanged）
		if (onrotaion) {
			// 设置公告开关
			PreferencesUtils.putBoolean(this, "NOTICE_ON", true);
			// Handler() binds to the main looper here, so run() executes on the UI thread after
			// 3000 ms; nothing cancels it if the user leaves earlier.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = null;
					// 判断当前是否为每日首次运行应用程序，是则先清理当前的缓存数据
					if (AppUtil.isFirstRunAppTime()) {
						DataCleanUtils.cleanCurDatabases(Splash.this);
					}
					boolean hasInstalled = PreferencesUtils.getBoolean(Splash.this, "UESD_1.0.1");
					//判读是否有该键值，第一次更新肯定为null，不存在，所以需要清理原来的数据；
					if(!hasInstalled){
						DataCleanUtils.cleanDatabases(Splash.this);
						// The removal request goes out before WelcomeActivity starts and before
						// this activity finishes.
						reminderHandler.removeReminder(Splash.this,
								new RemoveReminderCallBack(Splash.this),
								new String[] { MinaService.topic() });

						mainIntent = new Intent(Splash.this,
								WelcomeActivity.class);
						startActivity(mainIntent);
						// finish() takes the splash off the back stack, so Back from the next
						// screen does not return here.
						Splash.this.finish();
					} else {
						// 检测提醒状态
						reminderHandler.getReminderState(Splash.this, new ReminderCallBack(),new String[] { reminderDao.getAllUuid()});
						mainIntent = new Intent(Splash.this, MainActivity.class);
						startActivity(mainIntent);
						Splash.this.finish();
					}
				}
			}, SPLASH_DISPLAY_LENGHT);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the flag changes; a redirect that is already posted keeps its schedule.
		onrotaion = false;
	}
}
