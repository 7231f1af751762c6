/*
 * Builds an object of the given class through its no-argument constructor and fills its public
 * instance fields from JSON keys of the same name, converting by field type.
 */
package cn.com.calrenia.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON 转实体：实体的 public 字段取同名 key 的值，按字段类型转换；没有的 key 和 null 跳过
 */
public class JsonUtils {

	public static Object jsonToBean(JSONObject json, Class<?> clazz) throws JSONException {
		Object bean;
		try {
			bean = clazz.newInstance();
		} catch (Exception e) {
			// A class without an accessible no-argument constructor fails as a JSONException, the
			// one exception callers handle.
			throw new JSONException("cannot create " + clazz.getName() + ": " + e);
		}
		for (Field field : clazz.getFields()) {
			String name = field.getName();
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
					|| !json.has(name) || json.isNull(name))
				continue;
			Class<?> type = field.getType();
			Object value;
			if (type == String.class) {
				// The typed getters also coerce: "12" fills an int field with 12, while text that
				// is not a number throws, and no object is returned.
				value = json.getString(name);
			} else if (type == Integer.class || type == int.class) {
				value = json.getInt(name);
			} else if (type == Double.class || type == double.class) {
				value = json.getDouble(name);
			} else if (type == Long.class || type == long.class) {
				value = json.getLong(name);
			} else if (type == Float.class || type == float.class) {
				value = (float) json.getDouble(name);
			} else if (type == Boolean.class || type == boolean.class) {
				value = json.getBoolean(name);
			} else {
				value = json.get(name);
				// Any other type is set only if the JSON value already is one; otherwise the field
				// keeps its default.
				if (!type.isInstance(value))
					continue;
			}
			try {
				field.set(bean, value);
			} catch (IllegalAccessException e) {
				throw new JSONException("cannot set " + name + ": " + e);
			}
		}
		return bean;
	}
}
