/*
 * Caches line rows through an ORMLite DAO. saveLine sets the entity's city number to the current
 * one before inserting. getLine returns the current city's rows whose no equals lineNo, or null
 * when dao is null or the query throws. clean deletes every row for all cities.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.LineEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class LineDao {

	private DatabaseHelper helper;
	private Dao<LineEntity, Integer> dao;

	public LineDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(LineEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveLine(LineEntity line) {
		if (dao != null) {
			try {
				line.setCityNo(AppUtil.getPreCityNo());
				dao.createIfNotExists(line);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<LineEntity> getLine(int lineNo) {
		if (dao != null) {
			try {
				return dao.queryBuilder().where()
						.eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("no", lineNo).query();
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
