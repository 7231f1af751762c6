/*
 * Saves one bus line from a server reply: call parses the data into a JSONObject, maps it to a
 * LineEntity and stores it through LineDao.
 */
package cn.com.calrenia.callback;

import cn.com.calrenia.base.AppCallback;
import cn.com.calrenia.categories.BoardView;
import cn.com.calrenia.common.DataParse;
import cn.com.calrenia.common.JSONObjectPaser;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.model.LineEntity;

import org.json.JSONObject;

public class LineCallBack implements AppCallback<Object> {

	BoardView bv;
	LineDao dao = new LineDao();
	
	public LineCallBack(BoardView bv) {
		this.bv = bv;
	}
	
	@Override
	public void call(Object data) {
		if(data != null){
			JSONObject lineT = (JSONObject)DataParse.parse(data);
			try {
				
				LineEntity lineEntity = (LineEntity)JSONObjectPaser.parseItem(lineT, LineEntity.class);
				dao.saveLine(lineEntity);
			} catch (Exception e) {
				// Mapping or saving failures are only logged; null data does nothing.
				e.printStackTrace();
			}
		}
	}
}
