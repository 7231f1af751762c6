/*
 * Reads and writes city rows through an ORMLite DAO keyed by city number. getCityList sorts by
 * isTest descending, then no ascending, and passes the list through SetAllCityData.setData.
 * getAllNetCity scans that result for the city whose mobile value is 7. getCurrentCity looks up
 * the number from AppUtil.getPreCityNo().
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.SetAllCityData;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CityDao {
	private DatabaseHelper helper;
	private Dao<CityEntity, Integer> dao;

	public CityDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(CityEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveCity(CityEntity cityBean) {
		if (dao != null) {
			try {
				dao.createIfNotExists(cityBean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 取得所有城市
	public List<CityEntity> getCityList() {

		if (dao != null) {
			try {
				List<CityEntity> list = dao.queryBuilder()
						.orderBy("isTest", false).orderBy("no", true).query();
				return SetAllCityData.setData(list);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Returns null, not an empty list, when dao is null or the query throws.
		return null;
	}

	// 取得当前城市的实体
	public CityEntity getCurrentCity() {
		return getCityById(AppUtil.getPreCityNo());
	}

	// 取得城市的实体
	public CityEntity getCityById(int cityNo) {

		CityEntity curCity = null;
		try {
			// Returns null when no row has this number or the query throws.
			curCity = dao.queryForId(cityNo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return curCity;
	}

	// 获取全网city对象
	public CityEntity getAllNetCity() {
		CityEntity allNetCity = null;
		List<CityEntity> list = this.getCityList();
		// The list from getCityList has already been through setData once; here it goes through
		// again before the scan.
		List<CityEntity> new_city = SetAllCityData.setData(list);
		for (CityEntity city : new_city) {
			if (city.getMobile() == 7) {
				allNetCity = city;
				break;
			}
		}
		return allNetCity;
	}

	public void clean() {
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
