/*
 * Owns the SQLite file bus.db through ORMLite, with one table for each class in TABLES. Callers
 * share the instance from getHelper, which needs AppUtil.CONTEXT to be set first. A first open
 * creates every table. A version bump drops them all and recreates them, so stored rows are lost
 * on upgrade.
 */
package cn.com.calrenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.BusTableEntity;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.model.GisLineEntity;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.model.TransitCollectEntity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类，所有 DAO 共用一个实例
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "bus.db";
	private static final int DATABASE_VERSION = 1;
	// 每个实体一张表
	private static final Class<?>[] TABLES = { LineEntity.class, LineHistoryEntity.class, StopEntity.class,
			StopHistoryEntity.class, StopCollectEntity.class, NoticeEntity.class, ReminderEntity.class,
			BusTableEntity.class, CityEntity.class, GisLineEntity.class, LineCollectEntity.class,
			TransitCollectEntity.class };

	private static DatabaseHelper helper;
	private Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * 单例；应用的 Context 换了（如新的 Application）就重新创建
	 */
	public static synchronized DatabaseHelper getHelper() {
		// Compares by reference: a different CONTEXT object builds a new helper, and the old one
		// is not closed here.
		if (helper == null || helper.context != AppUtil.CONTEXT) {
			helper = new DatabaseHelper(AppUtil.CONTEXT);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// A new class in TABLES reaches existing installs only after DATABASE_VERSION rises,
			// since onCreate runs just once per database.
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// The loop sits inside the try, so one failure skips the remaining tables.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// true ignores errors for tables that do not exist.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Runs even if dropping failed; createTableIfNotExists then leaves any surviving tables as
		// they are.
		onCreate(database, connectionSource);
	}
}
