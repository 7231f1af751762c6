/*
 * Stores reminders in a local table through an ORMLite DAO fetched in the constructor, and filters
 * most reads by the current city number from AppUtil. messageType tells reminders apart: type 4 is
 * looked up as the arrival reminder, type 2 as the approaching one, and type 3 entries are the
 * booked reminders that getAllUuid joins. getReminder is the shared query behind the per-line
 * getters and exist checks, which reduce its list to the first match or null. Reminders can also
 * be found, flagged and deleted by uuid.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppUtil;
import cn.com.calrenia.model.ReminderEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReminderDao {
	private DatabaseHelper helper;
	private Dao<ReminderEntity, Integer> dao;

	public ReminderDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(ReminderEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存提醒
	 * 
	 * @param entity
	 */
	public void saveReminder(ReminderEntity entity) {
		if (dao != null) {
			try {
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取所有提醒
	 * 
	 * @return
	 */
	public List<ReminderEntity> getAllReminder() {
		// Returns null, not an empty list, when dao is missing or the query throws, so callers
		// must check for null.
		if (dao != null) {
			try {
				QueryBuilder<ReminderEntity, Integer> qb = dao.queryBuilder();
				Where<ReminderEntity, Integer> w = qb.where();
				w.eq("cityNo", AppUtil.getPreCityNo());
				return w.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取已存在的提醒
	 * 
	 * @param lineNo
	 * @param updown
	 * @param messageType
	 * @return
	 */
	public List<ReminderEntity> getReminder(Integer lineNo, Integer updown,
			Integer messageType) {
		// lineNo and updown are required, and a missing one gives null. messageType is optional:
		// leaving it null returns reminders of every type for that line and direction in the
		// current city.
		if (dao != null && lineNo != null && updown != null) {
			try {
				QueryBuilder<ReminderEntity, Integer> qb = dao.queryBuilder();
				Where<ReminderEntity, Integer> w = qb.where();
				w.eq("cityNo", AppUtil.getPreCityNo());
				// Each no-argument and() joins the clause before it with the clause after it, so
				// the eq/and/eq calls must stay in this order.
				w.and();
				w.eq("lineNo", lineNo);
				w.and();
				w.eq("upDown", updown);
				if (messageType != null) {
					w.and();
					w.eq("messageType", messageType);
				}
				return w.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取到站提醒
	 * 
	 * @param lineNo
	 * @param updown
	 * @return
	 */
	public ReminderEntity getUpReminder(Integer lineNo, Integer updown) {
		// Only type 4 is queried; if several reminders match, the first row returned is used.
		List<ReminderEntity> list = getReminder(lineNo, updown, 4);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 获取即将到站提醒
	 * 
	 * @param lineNo
	 * @param updown
	 * @return
	 */
	public ReminderEntity getDownReminder(Integer lineNo, Integer updown) {
		// Only type 2 is queried, with the same first-row rule as getUpReminder.
		List<ReminderEntity> list = getReminder(lineNo, updown, 2);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 判断到站提醒是否存在
	 * 
	 * @param lineNo
	 * @param updown
	 * @return
	 */
	public boolean existUpReminder(int lineNo, int updown) {
		// The int arguments are boxed, so getReminder's null check never rejects them here.
		if (getUpReminder(lineNo, updown) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断即将到站提醒是否存在
	 * 
	 * @param lineNo
	 * @param updown
	 * @return
	 */
	public boolean existDownReminder(int lineNo, int updown) {
		if (getDownReminder(lineNo, updown) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新提醒
	 * 
	 * @param entity
	 */
	public void updateReminder(ReminderEntity entity) {
		if (dao != null) {
			try {
				dao.update(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The new entity is replaced by the query result; an unknown uuid changes nothing.
	 */
	public void updateReminderByUuid(String uuid, int flag) {
		if (dao != null) {
			try {
				ReminderEntity entity = new ReminderEntity();
				List<ReminderEntity> list;
				QueryBuilder<ReminderEntity, Integer> qb = dao.queryBuilder();
				Where<ReminderEntity, Integer> w = qb.where();
				w.eq("uuid", uuid);
				list = w.query();
				// The uuid match is not limited to the current city, and when several rows share
				// the uuid only the first one is updated.
				if (list.isEmpty())
					return;
				entity = list.get(0);
				entity.setFlag(flag);
				dao.update(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取提醒数量(到站、即将到站、预约提醒)
	 * 
	 * @param type
	 * @return
	 */
	public int getReminderCountByType(int type) {
		// Counts across all cities, since only messageType is filtered. The method returns -1 when
		// the query throws, which keeps a failure apart from a count of zero.
		int count = -1;
		List<ReminderEntity> list;
		try {
			QueryBuilder<ReminderEntity, Integer> qb = dao.queryBuilder();
			Where<ReminderEntity, Integer> w = qb.where();
			w.eq("messageType", type);
			list = w.query();
			count = list.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 获取即将到站提醒
	 * 
	 * @return
	 */
	public ReminderEntity getDownReminderByType() {
		try {
			QueryBuilder<ReminderEntity, Integer> qb = dao.queryBuilder();
			Where<ReminderEntity, Integer> w = qb.where();
			// Unlike getDownReminder, this ignores city, line and direction and returns the first
			// type 2 reminder found, or null.
			w.eq("messageType", 2);
			List<ReminderEntity> list = w.query();
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除提醒
	 * 
	 * @param entity
	 */
	public void deleteReminder(ReminderEntity entity) {
		if (dao != null) {
			try {
				dao.delete(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteReminderByUuid(String uuid) {
		if (dao != null) {
			try {
				QueryBuilder<ReminderEntity, Integer> qb = dao.queryBuilder();
				Where<ReminderEntity, Integer> w = qb.where();
				// Removes only current-city reminders with this uuid. dao.delete(list) removes all
				// matches in one call, and an empty list removes nothing.
				w.eq("cityNo", AppUtil.getPreCityNo());
				w.and();
				w.eq("uuid", uuid);
				List<ReminderEntity> list = w.query();
				dao.delete(list);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拼接当前城市普通提醒和预约提醒的UUID
	 * 
	 * @return
	 */
	public String getAllUuid() {
		String uuid = "";
		if (dao != null) {
			try {
				int len;
				int i;
				List<ReminderEntity> list;
				QueryBuilder<ReminderEntity, Integer> qb = dao.queryBuilder();
				Where<ReminderEntity, Integer> w = qb.where();
				w.eq("cityNo", AppUtil.getPreCityNo());
				list = w.query();
				List<ReminderEntity> normalList = new ArrayList<ReminderEntity>();
				List<ReminderEntity> preList = new ArrayList<ReminderEntity>();
				// Type 4 reminders go to normalList and type 3 to preList; reminders of any other
				// type are left out of the result.
				for (i = 0, len = list.size(); i < len; i++) {
					if (list.get(i).getMessageType() == 4) {
						normalList.add(list.get(i));
					} else if (list.get(i).getMessageType() == 3) {
						preList.add(list.get(i));
					}
				}
				// 普通提醒的uuid
				if (normalList != null && normalList.size() != 0) {
					for (i = 0; i < normalList.size(); i++) {
						if (uuid.equals("")) {
							uuid = normalList.get(i).getUuid();
						} else {
							uuid = uuid + "," + normalList.get(i).getUuid();
						}
					}
				}
				// 预约提醒的uuid
				if (preList != null && preList.size() != 0) {
					for (i = 0; i < preList.size(); i++) {
						// The first booked uuid is preceded by an underscore that separates the
						// two groups. For example, normal uuids a and b with booked uuid c give
						// "a,b_c". With no normal reminders the result starts with the underscore,
						// as in "_c", and with no reminders at all it stays empty.
						if (i == 0) {
							uuid = uuid + "_" + preList.get(i).getUuid();
						} else if (i != 0) {
							uuid = uuid + "," + preList.get(i).getUuid();
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return uuid;
	}
}
