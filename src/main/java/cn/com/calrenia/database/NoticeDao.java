/*
 * Keeps notices in a local table through an ORMLite DAO that the constructor gets from the shared
 * DatabaseHelper; if that lookup throws, dao stays null, and the methods that check dao then do
 * nothing. saveNotice stores a notice with empty content and the UNREAD flag. updateNotice later
 * fills in the content and marks the notice READ, and isRead and haveUnRead test that flag.
 * Queries keep only rows whose city is the current city number from AppUtil or ALLCITY (0).
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.NoticeEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeDao {
	
	private DatabaseHelper helper;
	private Dao<NoticeEntity,Integer> dao;
	/**
	 * Values of the flag column: saveNotice writes UNREAD, and updateNotice and setNoticeRead
	 * write READ.
	 */
	private final int READ = 1;
	private final int UNREAD = 0;
	/**
	 * City value matched alongside the current city number in getAllNotice and haveUnRead, so such
	 * notices show in every city.
	 */
	private final int ALLCITY = 0;
	
	public NoticeDao(){
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(NoticeEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存公告
	 * @param entity
	 */
	public void saveNotice(NoticeEntity entity){
		if(dao!=null){
			try {
				// Incoming content is discarded and the flag reset, so a stored notice keeps only
				// its header fields until updateNotice saves the body. createIfNotExists leaves an
				// existing row with the same id as it is, so saving a known notice again does not
				// clear its stored content or read state.
				entity.setContent("");
				entity.setFlag(UNREAD);
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	public void saveNotices(List<NoticeEntity> list){
		for(NoticeEntity entity : list){
			saveNotice(entity);
		}
	}
	/**
	 * 获取公告
	 * @return
	 */
	public List<NoticeEntity> getAllNotice(){
		List<NoticeEntity> list = new ArrayList<NoticeEntity>();
		try {
			
			// Sorted newest first by the time column; the where clause matches the current city or
			// ALLCITY. On SQLException the empty list created above is returned.
			QueryBuilder<NoticeEntity,Integer> qb = dao.queryBuilder().orderBy("time", false);
			Where<NoticeEntity,Integer> w = qb.where();
			w.or(w.eq("city", AppUtil.getPreCityNo()),w.eq("city", ALLCITY));
			list = w.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据ID查询公告对象
	 * @param id
	 * @return
	 */
	public NoticeEntity getNoticeById(int id){
		NoticeEntity entity = null;
		if(dao!=null){
			try {
				entity = dao.queryForId(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	/**
	 * 判断是否存在未读
	 * @return
	 */
	public boolean haveUnRead(){
		boolean b = false;
		QueryBuilder<NoticeEntity,Integer> qb = dao.queryBuilder();
		Where<NoticeEntity,Integer> w = qb.where();
		try {
			// Same city filter as getAllNotice, ANDed with flag UNREAD; a single match makes the
			// result true.
			w.or(w.eq("city", AppUtil.getPreCityNo()),w.eq("city", ALLCITY)).and().eq("flag", UNREAD);
			if(!w.query().isEmpty()){
				b = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return b;
	}
	/**
	 * 判断公告是否已读
	 * @param id
	 * @return
	 */
	public boolean isRead(int id){
		boolean b = false;
		NoticeEntity entity = getNoticeById(id);
		// A notice that is not in the table counts as unread, so NoticeHandler fetches its content
		// from the network.
		if(entity!=null && entity.getFlag() == READ){
			b = true;
		}
		return b;
	}
	/**
	 * 更新公告内容
	 * @param id
	 * @param content
	 */
	public void updateNotice(int id, String content){
		if(dao!=null){
			try {
				// getNoticeById returns null when the id is not stored; then there is nothing to update.
				NoticeEntity entity = getNoticeById(id);
				if (entity == null)
					return;
				entity.setContent(content);
				// Storing the content also marks the notice read, so a later isRead on this id
				// returns true.
				entity.setFlag(READ);
				dao.update(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 更新公告阅读状态
	 * @param entity
	 */
	public void setNoticeRead(NoticeEntity entity){
		try {
			entity.setFlag(READ);
			dao.update(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新所有公告
	 * @param list
	 */
	public void setAllNoticeRead(List<NoticeEntity> list){
		for(NoticeEntity entity : list){
			setNoticeRead(entity);
		}
	}
	
	/**
	 * 根据ID删除公告
	 * @param id
	 */
	public void deleteNotice(int id){
		try {
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除所有公告
	 * @param list
	 */
	public void deleteAllNotice(List<NoticeEntity> list){
		for(NoticeEntity entity : list){
			// One delete is issued per entry, by id, rather than a single batch delete.
			deleteNotice(entity.getId());
		}
	}
}
