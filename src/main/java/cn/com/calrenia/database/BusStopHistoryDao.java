/*
 * Keeps the stop-name search history for the current city through an ORMLite DAO. Saving a name
 * creates a row the first time and otherwise refreshes the stored time. getBusStopHistroy loads
 * the city's rows, descending by updateTime, into the shared AppUtil.busStopHistoryList.
 * removeAllBusStopHistory deletes whatever that shared list holds, so the list must be loaded
 * first to clear everything.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.util.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusStopHistoryDao {

	private DatabaseHelper helper;
	private Dao<StopHistoryEntity, Integer> dao;

	public BusStopHistoryDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(StopHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveBusStopHistroy(String stopName) {
		try {
			if (dao != null) {
				StopHistoryEntity busStopHistroy = new StopHistoryEntity();

				busStopHistroy.setStopName(stopName);
				busStopHistroy.setCityNo(AppUtil.getPreCityNo());
				busStopHistroy
						.setUpdateTime(TimeUtils.getCurrentTimeInString());

				// Each city keeps only one entry per stop name. Saving a name again refreshes
				// its time.
				if (getBusStopHistoryByName(stopName).isEmpty()) {
					dao.createIfNotExists(busStopHistroy);
				} else {
					for (StopHistoryEntity stored : getBusStopHistoryByName(stopName)) {
						stored.setUpdateTime(busStopHistroy.getUpdateTime());
						dao.update(stored);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<StopHistoryEntity> getBusStopHistoryByName(String stopName) {
		List<StopHistoryEntity> list = new ArrayList<StopHistoryEntity>();
		if (dao != null) {
			try {
				list = dao.queryBuilder().where()
						.eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("stopName", stopName).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public void getBusStopHistroy() {
		// The list is cleared before querying, so a null dao or a failed query leaves it empty
		// rather than stale. On success the field is replaced by the new list the query returns.
		AppUtil.busStopHistoryList.clear();
		if (dao != null) {
			try {
				AppUtil.busStopHistoryList = dao.queryBuilder()
						.orderBy("updateTime", false).where()
						.eq("cityNo", AppUtil.getPreCityNo()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 移除某一条数据
	 */
	public void removeStopHistory(String stopName) {
		if (dao != null) {
			try {
				dao.delete(getBusStopHistoryByName(stopName));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 移除所有数据
	public void removeAllBusStopHistory() {
		if (dao != null) {
			try {
				// Deletes by the rows last loaded into AppUtil.busStopHistoryList; rows saved
				// since that load stay.
				dao.delete(AppUtil.busStopHistoryList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
