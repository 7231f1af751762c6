/*
 * Keeps one connection to the reminder server and turns its pushes into notifications.
 * onStartCommand lets at most one connect attempt run at a time, on a new thread. connect builds a
 * connector and sends a register message with MinaService.topic(). Under the same lock it then
 * either keeps the new session and connector or discards them when the attempt failed or the
 * service was destroyed meanwhile. showNotification is static and DownSchedule uses it too.
 */
package cn.com.calrenia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.com.calrenia.network.MinaService;
import cn.com.calrenia.view.MainActivity;
import cn.tcps.jyg.R;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

/**
 * 提醒推送服务：与提醒服务器保持一个长连接(主题 hebao/设备号)，收到推送时显示通知
 */
public class PushService extends Service {
	private NioSocketConnector connector;
	private IoSession session;
	private boolean connecting;
	private boolean destroyed;

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	/**
	 * 显示一条通知
	 */
	public static void showNotification(Context ctx, int id, String title, String content) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, new Intent(ctx, MainActivity.class), 0);
		Notification.Builder builder = new Notification.Builder(ctx).setSmallIcon(R.drawable.logo120)
				.setContentTitle(title).setContentText(content).setContentIntent(pi).setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8 and later need a channel; creating the same channel id again on each call
			// does not duplicate it.
			nm.createNotificationChannel(new NotificationChannel("reminder", "提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("reminder");
		}
		// Posting with an id already shown replaces that notification.
		nm.notify(id, builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// connecting and the session check are read and set under the lock that connect also uses,
		// so two quick starts cannot both begin an attempt.
		synchronized (this) {
			// 已连接或正在连接时不再重复连接
			if (connecting || (session != null && session.isConnected()))
				return START_STICKY;
			connecting = true;
		}
		new Thread() {
			public void run() {
				connect();
			}
		}.start();
		return START_STICKY;
	}

	/**
	 * 连接服务器并注册主题(后台线程)
	 */
	private void connect() {
		NioSocketConnector c = MinaService.newConnector(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession s, Object message) throws Exception {
				JSONObject msg = new JSONObject(message.toString());
				if ("push".equals(msg.optString("action"))) {
					String uuid = msg.optString("uuid");
					// The uuid's hash is the notification id, so a repeated push with the same
					// uuid replaces its earlier notification.
					showNotification(PushService.this, uuid.hashCode(), msg.optString("title"), msg.optString("content"));
				}
			}
		});
		IoSession s = null;
		// Any failure here, such as a connect that fails or times out so that the session is
		// missing, is caught and leaves s null.
		try {
			ConnectFuture future = c.connect(MinaService.address());
			future.awaitUninterruptibly(MinaService.TIMEOUT);
			s = future.getSession();
			JSONObject msg = new JSONObject();
			msg.put("action", "register");
			msg.put("topic", MinaService.topic());
			s.write(msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
			s = null;
		}
		NioSocketConnector old;
		synchronized (this) {
			connecting = false;
			old = connector;
			// If onDestroy ran during the attempt, the new session and connector are closed here,
			// because onDestroy could not see them.
			if (s == null || destroyed) {
				if (s != null)
					s.closeNow();
				c.dispose();
				return;
			}
			connector = c;
			session = s;
		}
		if (old != null)// 上一次已断开的连接
			old.dispose();
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			destroyed = true;
			if (session != null)
				session.closeNow();
			if (connector != null)
				connector.dispose();
			session = null;
			connector = null;
		}
		super.onDestroy();
	}
}
