/*
 * Keeps reminders in step between the device and the reminder server. Each add, update or delete
 * first calls send, which builds one JSON message from the action, this device's topic and the
 * reminder's public fields. send opens a new MINA connection, writes the message as a text line
 * and waits for one reply line. Only a reply whose state equals R.string.data_ok leads to the
 * matching ReminderDao change. Any failure leaves the local table untouched and returns false.
 */
package cn.com.calrenia.network;

import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service.DownSchedule;
import cn.tcps.jyg.R;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 提醒服务器(MINA)：每次调用连接一次，发送一行 JSON，读取一行应答后断开。
 * 成功后同步到本地 ReminderDao，调用者随后都从数据库重新读取。
 * 下车提醒(messageType 2)只保存在本地，不经服务器。
 * 须在非UI线程调用。
 */
public class MinaService {
	/**
	 * Used for the connect wait and the reply wait alike, so one call can block for about twice
	 * this long.
	 */
	public static final long TIMEOUT = 10000;

	/**
	 * 新建连接器：每行一条 UTF-8 文本
	 */
	public static NioSocketConnector newConnector(IoHandler handler) {
		NioSocketConnector connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(TIMEOUT);
		TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"));
		// A reply line longer than 64 KiB cannot be decoded, and the read then fails.
		codec.setDecoderMaxLineLength(64 * 1024);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		connector.setHandler(handler);
		return connector;
	}

	/**
	 * 提醒服务器地址
	 */
	public static InetSocketAddress address() {
		// The port string must parse as an integer, or NumberFormatException escapes to the
		// caller.
		return new InetSocketAddress(AppUtil.CONTEXT.getString(R.string.reminder_host),
				Integer.parseInt(AppUtil.CONTEXT.getString(R.string.reminder_port)));
	}

	/**
	 * 本机的推送主题
	 */
	public static String topic() {
		return "hebao/" + AppUtil.CONTEXT.getSharedPreferences("ReminderPushService", Context.MODE_PRIVATE).getString("deviceID", "");
	}

	public boolean addReminder(ReminderEntity reminder) {
		// The UUID is set before sending so the server and the local row share it; a failed add
		// still leaves the new uuid on the object.
		reminder.setUuid(UUID.randomUUID().toString());
		if (!send("add", reminder))
			return false;
		new ReminderDao().saveReminder(reminder);
		return true;
	}

	public boolean updateReminder(ReminderEntity reminder) {
		if (!send("update", reminder))
			return false;
		new ReminderDao().updateReminder(reminder);
		return true;
	}

	public boolean deleteReminder(ReminderEntity reminder) {
		if (!send("delete", reminder))
			return false;
		new ReminderDao().deleteReminder(reminder);
		// 删除下车提醒时同时停止后台提醒服务
		if (reminder.getMessageType() == 2)
			AppUtil.CONTEXT.stopService(new Intent(AppUtil.CONTEXT, DownSchedule.class));
		return true;
	}

	/**
	 * 发送一条请求并等待应答，state 为 N0001 时返回 true
	 */
	private boolean send(String action, ReminderEntity reminder) {
		// Type 2 counts as success without any network, so the caller still applies the DAO
		// change.
		if (reminder.getMessageType() == 2)
			return true;// 下车提醒只在本地
		NioSocketConnector connector = newConnector(new IoHandlerAdapter());
		// Must be on before connecting, or session.read() cannot return the reply.
		connector.getSessionConfig().setUseReadOperation(true);
		IoSession session = null;
		try {
			JSONObject entity = new JSONObject();
			// getFields returns public fields only, so a private field added to ReminderEntity
			// would not be sent.
			for (Field f : ReminderEntity.class.getFields()) {
				if (!Modifier.isStatic(f.getModifiers()))
					entity.put(f.getName(), f.get(reminder));
			}
			JSONObject msg = new JSONObject();
			msg.put("action", action);
			msg.put("topic", topic());
			msg.put("reminder", entity);

			ConnectFuture future = connector.connect(address());
			// An unfinished or failed connect makes the following lines throw, and the catch turns
			// that into false.
			future.awaitUninterruptibly(TIMEOUT);
			session = future.getSession();
			session.write(msg.toString());
			ReadFuture read = session.read();
			// A timeout, or a session closed before a reply arrives, falls through to return
			// false.
			if (read.awaitUninterruptibly(TIMEOUT) && read.isRead()) {
				JSONObject reply = new JSONObject(read.getMessage().toString());
				return AppUtil.CONTEXT.getString(R.string.data_ok).equals(reply.optString("state"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so no session or connector is left open after a call.
			if (session != null)
				session.closeNow();
			connector.dispose();
		}
		return false;
	}
}
