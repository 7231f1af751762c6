/*
 * Stores map geometry rows per line and direction through an ORMLite DAO from the shared
 * DatabaseHelper. saveGisLine inserts a row unless one with the same id already exists. getGisLine
 * filters by the current city number, lineNo and upDown. clean deletes every row in the table,
 * whatever the city.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.GisLineEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class GisLineDao {

    private DatabaseHelper helper;
    private Dao<GisLineEntity, Integer> dao;

    public GisLineDao() {
        try {
            helper = DatabaseHelper.getHelper();
            dao = helper.getDao(GisLineEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveGisLine(GisLineEntity gisLineEntity) {
        if (dao != null) {
            try {
                dao.createIfNotExists(gisLineEntity);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public List<GisLineEntity> getGisLine(int lineNo, int upDown) {
        if (dao != null) {
            try {
                return dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and()
                        .eq("lineNo", lineNo).and().eq("upDown", upDown).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Returns null, not an empty list, when dao is null or the query throws.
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
