/*
 * Caches stop rows for lines through an ORMLite DAO from the shared DatabaseHelper. Rows are saved
 * as given, without setting the city. getBusStop reads one direction of one line in the current
 * city, ordered by serial ascending. clean wipes the whole table for every city.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.StopEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusStopDao {

	private DatabaseHelper helper;
	private Dao<StopEntity, Integer> dao;

	public BusStopDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(StopEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveBusStop(StopEntity busStop) {
		if (dao != null) {
			try {
				// createIfNotExists matches on the id, so a row whose id already exists is left as
				// stored.
				dao.createIfNotExists(busStop);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveBusStop(List<StopEntity> list) {
		// Each element is saved on its own, and a failure on one is only printed before the loop
		// moves on.
		for (StopEntity be : list) {
			saveBusStop(be);
		}
	}

	public List<StopEntity> getBusStop(int lineNo, int upDown) {
		List<StopEntity> list = new ArrayList<StopEntity>();
		if (dao != null) {
			try {
				list = dao.queryBuilder().orderBy("serial", true).where()
						.eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("lineNo", lineNo).and().eq("upDown", upDown)
						.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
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
