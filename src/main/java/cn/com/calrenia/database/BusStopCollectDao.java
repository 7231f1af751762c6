/*
 * Stores a city's favourite stops by name through an ORMLite DAO, with every query and delete
 * limited to the city number from AppUtil.getPreCityNo(). The constructor takes the DAO from the
 * shared DatabaseHelper. If that throws, dao stays null and each method does nothing or returns an
 * empty list. The lookup by name serves both the duplicate check and the removal of one stop.
 * Removing all deletes exactly the rows the sorted listing returns.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.util.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusStopCollectDao {

	private DatabaseHelper helper;
	private Dao<StopCollectEntity, Integer> dao;

	public BusStopCollectDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(StopCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveBusStopCollect(String stopName) {
		try {
			if (dao != null) {
				StopCollectEntity busStopCollect = new StopCollectEntity();

				busStopCollect.setStopName(stopName);
				busStopCollect.setCityNo(AppUtil.getPreCityNo());
				busStopCollect.setUpdateTime(TimeUtils.getCurrentTimeInString());

				// A name already stored keeps its original updateTime; nothing is refreshed.
				if (getBusStopCollectByName(stopName).isEmpty())
					dao.createIfNotExists(busStopCollect);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<StopCollectEntity> getBusStopCollectByName(String stopName) {
		List<StopCollectEntity> list = new ArrayList<StopCollectEntity>();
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

	public List<StopCollectEntity> getBusStopCollect() {
		List<StopCollectEntity> list = new ArrayList<StopCollectEntity>();
		if (dao != null) {
			try {
				// Sorted descending by updateTime, filtered to the current city.
				list = dao.queryBuilder().orderBy("updateTime", false).where()
						.eq("cityNo", AppUtil.getPreCityNo()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/*
	 * 移除某一条数据
	 */
	public void removeStopCollect(String stopName) {
		if (dao != null) {
			try {
				dao.delete(getBusStopCollectByName(stopName));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 移除所有数据
	public void removeAllStopCollect() {
		if (dao != null) {
			try {
				dao.delete(getBusStopCollect());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
