/*
 * Turns each object into a map from its public instance field names, inherited ones included, to
 * their values, keeping list order; static fields are skipped, and a field that cannot be read is
 * logged and left out.
 */
package cn.com.calrenia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体列表转 Map 列表（public 字段名 → 值），供 SimpleAdapter 使用
 */
public class BeanMapUtil {

	public static List<Map<String, Object>> convertListBeanToListMap(List<?> beans) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object bean : beans) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Field field : bean.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				try {
					map.put(field.getName(), field.get(bean));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			list.add(map);
		}
		return list;
	}
}
