/*
 * Keeps the history of viewed lines for the current city through an ORMLite DAO. Saving stamps the
 * city and time, then inserts a new row; if rows with the same line number exist, it copies the
 * new time onto each of them instead. getLineHistroy loads the city's rows, descending by
 * updateTime, into the shared AppUtil.lineHistoryList. removeAllLineHistory deletes exactly that
 * loaded list, and removeLineHistory deletes one row by primary key.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineHistoryDao {

	private DatabaseHelper helper;
	private Dao<LineHistoryEntity, Integer> dao;

	public LineHistoryDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(LineHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveLineHistroy(LineHistoryEntity lineHistroy) {
		try {
			if (dao != null) {
				lineHistroy.setCityNo(AppUtil.getPreCityNo());
				lineHistroy.setUpdateTime(TimeUtils.getCurrentTimeInString());

				// Duplicates are found by line number only, not by direction. A repeat save
				// refreshes updateTime.
				if (getLineHistoryByNo(lineHistroy.getNo()).isEmpty())
					dao.createIfNotExists(lineHistroy);
				else
					for (LineHistoryEntity stored : getLineHistoryByNo(lineHistroy.getNo())) {
						// The entity passed in is not written in this branch; only its new time is
						// used.
						stored.setUpdateTime(lineHistroy.getUpdateTime());
						dao.update(stored);
					}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<LineHistoryEntity> getLineHistoryByNo(int no) {
		List<LineHistoryEntity> list = new ArrayList<LineHistoryEntity>();
		if (dao != null) {
			try {
				list = dao.queryBuilder().where()
						.eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("no", no).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public void getLineHistroy() {
		// Cleared first, so a null dao or a failed query leaves an empty list instead of rows from
		// an earlier load.
		AppUtil.lineHistoryList.clear();
		if (dao != null) {
			try {
				AppUtil.lineHistoryList = dao.queryBuilder()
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
	public void removeLineHistory(int identify) {
		if (dao != null) {
			try {
				dao.deleteById(identify);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 移除所有数据
	public void removeAllLineHistory() {
		if (dao != null) {
			try {
				dao.delete(AppUtil.lineHistoryList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
