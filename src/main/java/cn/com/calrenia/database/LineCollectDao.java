/*
 * Keeps favourite lines for the current city through an ORMLite DAO. Saving stamps the entity with
 * the city number and the current time, then inserts it only if that city has no row with the same
 * lineNo and upDown. getLineCollect loads the city's favourites, descending by updateTime, into
 * the shared AppUtil.lineCollectList. removeAllLineCollect deletes exactly that list, while
 * removeLineCollect deletes one row by its id.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.util.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineCollectDao {

	private DatabaseHelper helper;
	private Dao<LineCollectEntity, Integer> dao;

	public LineCollectDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(LineCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveLineCollect(LineCollectEntity lineCollect) {
		try {
			if (dao != null) {
				// The passed entity is changed in place even when it ends up not being inserted.
				lineCollect.setCityNo(AppUtil.getPreCityNo());
				lineCollect
						.setUpdateTime(TimeUtils.getCurrentTimeInString());
				if (getLineCollectByNo(lineCollect.getLineNo(),lineCollect.getUpDown()).isEmpty())
					dao.createIfNotExists(lineCollect);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<LineCollectEntity> getLineCollectByNo(int no, int upDown) {
		List<LineCollectEntity> list = new ArrayList<LineCollectEntity>();
		if (dao != null) {
			try {
				list = dao.queryBuilder().where()
						.eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("lineNo", no).and().eq("upDown", upDown).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public void getLineCollect() {
		// Cleared first, so a failed query leaves the shared list empty.
		AppUtil.lineCollectList.clear();
		if (dao != null) {
			try {
				AppUtil.lineCollectList = dao.queryBuilder()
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
	public void removeLineCollect(int identify) {
		if (dao != null) {
			try {
				// identify is the primary key, not the line number.
				dao.deleteById(identify);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	// 移除所有数据
	public void removeAllLineCollect() {
		if (dao != null) {
			try {
				dao.delete(AppUtil.lineCollectList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
