/*
 * Stores timetable rows per line and direction through an ORMLite DAO from the shared
 * DatabaseHelper. getTable filters by the current city number, lineNo and upDown. When dao is null
 * or the query throws, it returns null rather than an empty list, so callers must check for null.
 * clean deletes every row for all cities.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.BusTableEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class BusTableDao {

	private DatabaseHelper helper;
	private Dao<BusTableEntity, Integer> dao;

	public BusTableDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(BusTableEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveTable(BusTableEntity busTableEntity) {
		if (dao != null) {
			try {
				dao.createIfNotExists(busTableEntity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<BusTableEntity> getTable(int lineNo, int upDown) {
		if (dao != null) {
			try {
				return dao.queryBuilder().where()
						.eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("lineNo", lineNo).and().eq("upDown", upDown)
						.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 清理
	public void clean() {
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
