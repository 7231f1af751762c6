/*
 * Converts a JSON array or a single object into instances of a given class by passing each object
 * to JsonUtils.jsonToBean.
 */
package cn.com.calrenia.common;

import cn.com.calrenia.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析为实体（字段映射见 JsonUtils.jsonToBean）
 */
public class JSONObjectPaser {

	public static List<Object> parse(JSONArray array, Class<?> clazz) throws Exception {
		List<Object> list = new ArrayList<Object>();
		// Keeps array order; an element that is not an object, or fails mapping, aborts the whole
		// parse with an exception.
		for (int i = 0; i < array.length(); i++) {
			list.add(parseItem(array.getJSONObject(i), clazz));
		}
		return list;
	}

	public static Object parseItem(JSONObject json, Class<?> clazz) throws Exception {
		return JsonUtils.jsonToBean(json, clazz);
	}
}
