/*
 * Applies reminder changes from a server reply to the local ReminderDao, matching each entry by
 * its uuid; empty data or an empty array does nothing.
 */
package cn.com.calrenia.callback;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.database.ReminderDao;

import org.json.JSONArray;
import org.json.JSONException;

public class ReminderCallBack implements AppCallback<Object> {

	ReminderDao dao = new ReminderDao();

	@Override
	public void call(Object data) {
		if (!String.valueOf(data).equals("")) {
			JSONArray J_data = (JSONArray) DataParse.parse(data, false);
			if (J_data != null) {
				try {
					if (J_data.length() != 0) {
						for (int i = 0; i < J_data.length(); i++) {
							// Flag 3 deletes the reminder with that uuid; any other flag is
							// written to it, so flag 1 sets that row's flag to 1.
							if (J_data.getJSONObject(i).getInt("flag") == 3) {
								if (dao != null) {
									dao.deleteReminderByUuid(J_data
											.getJSONObject(i).getString("uuid"));
								}
							} else {
								if (dao != null) {
									dao.updateReminderByUuid(
											J_data.getJSONObject(i).getString(
													"uuid"),
											J_data.getJSONObject(i)
													.getInt("flag"));
								}
							}
						}
					}
				} catch (JSONException e) {
					// A missing uuid or flag ends the loop here; entries already applied stay
					// applied.
					e.printStackTrace();
				}
			}
		}
	}
}
