/*
 * Deletes locally stored data at two levels: cleanCurDatabases empties the five tables cached from
 * the server through their DAOs, and cleanDatabases does that and then clears each table in
 * USER_TABLES through ORMLite.
 */
package cn.com.calrenia.util;

import android.content.Context;

import cn.com.calrenia.database.BusStopDao;
import cn.com.calrenia.database.BusTableDao;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.database.DatabaseHelper;
import cn.com.calrenia.database.GisLineDao;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.model.TransitCollectEntity;

import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 清理本地数据
 */
public class DataCleanUtils {

	// 用户自己的数据：收藏、历史、提醒、公告
	private static final Class<?>[] USER_TABLES = { LineCollectEntity.class, StopCollectEntity.class,
			TransitCollectEntity.class, LineHistoryEntity.class, StopHistoryEntity.class, ReminderEntity.class,
			NoticeEntity.class };

	/**
	 * 清除缓存的服务器数据：线路、站点、时刻表、线路轨迹、城市
	 */
	public static void cleanCurDatabases(Context context) {
		new LineDao().clean();
		new BusStopDao().clean();
		new BusTableDao().clean();
		new GisLineDao().clean();
		new CityDao().clean();
	}

	/**
	 * 清除缓存数据以及用户的收藏、历史、提醒、公告
	 */
	public static void cleanDatabases(Context context) {
		cleanCurDatabases(context);
		for (Class<?> table : USER_TABLES) {
			try {
				// A failure on one table is logged and the loop goes on to the rest, so one bad
				// table does not keep the others from being cleared.
				TableUtils.clearTable(DatabaseHelper.getHelper().getConnectionSource(), table);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
