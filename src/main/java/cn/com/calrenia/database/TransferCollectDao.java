/*
 * Saves, lists and deletes favourite transfer routes for the current city number. Each route is a
 * start line, direction and stop, a transfer stop, and an end line, direction and stop.
 * saveTransitCollect stamps the update time and inserts only when getTransitCollectByBean finds no
 * row with the same route fields, so each route is stored once per city. getTransitCollect reloads
 * the shared AppUtil.transitCollectList newest first, and removeAllTransitCollect deletes whatever
 * that list holds, so the list should be loaded first.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.TimeUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 换乘功能收藏夹的数据库操作
 * 
 */
public class TransferCollectDao {
	private DatabaseHelper helper;
	private Dao<TransitCollectEntity, Integer> dao;

	public TransferCollectDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(TransitCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存换乘
	 * 
	 * @param entity
	 */
	public void saveTransitCollect(TransitCollectEntity entity) {
		if (dao != null) {
			try {
				// The time is set before the duplicate check but is not compared in it, so saving
				// an existing route neither inserts a row nor refreshes the stored time.
				entity.setUpdateTime(TimeUtils.getCurrentTimeInString());
				List<TransitCollectEntity> list = getTransitCollectByBean(entity);
				if (list.isEmpty()) {
					dao.createIfNotExists(entity);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<TransitCollectEntity> getTransitCollectByBean(
			TransitCollectEntity entity) {
		List<TransitCollectEntity> list = new ArrayList<TransitCollectEntity>();
		if (dao != null) {
			try {
				QueryBuilder<TransitCollectEntity, Integer> qb = dao
						.queryBuilder();
				Where<TransitCollectEntity, Integer> w = qb.where();
				// Each and().eq adds one more route field; the id and updateTime are not compared.
				w = w.eq("cityNo", AppUtil.getPreCityNo());
				w = w.and().eq("startLineNo", entity.getStartLineNo());
				w = w.and().eq("startUpDown", entity.getStartUpDown());
				w = w.and().eq("startStop", entity.getStartStop());
				w = w.and().eq("transitStop", entity.getTransitStop());
				w = w.and().eq("endLineNo", entity.getEndLineNo());
				w = w.and().eq("endUpDown", entity.getEndUpDown());
				w = w.and().eq("endStop", entity.getEndStop());
				list = w.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取换乘
	 */
	public void getTransitCollect() {
		// The list is cleared first, so when dao is null or the query throws the shared list ends
		// up empty instead of keeping earlier entries.
		AppUtil.transitCollectList.clear();
		if (dao != null) {
			try {
				QueryBuilder<TransitCollectEntity, Integer> qb = dao
						.queryBuilder();
				qb = qb.orderBy("updateTime", false);
				Where<TransitCollectEntity, Integer> w = qb.where();
				w.eq("cityNo", AppUtil.getPreCityNo());
				AppUtil.transitCollectList = w.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除换乘收藏
	 * 
	 * @param id
	 */
	public void removeTransitCollet(int id) {
		if (dao != null) {
			try {
				dao.deleteById(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 删除所有换乘收藏
	 */
	public void removeAllTransitCollect() {
		if (dao != null) {
			try {
				// Deletes the rows held in the cached list, which after getTransitCollect are the
				// current city's favourites.
				dao.delete(AppUtil.transitCollectList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
