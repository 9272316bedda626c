/*
 * Map with lenient string getters. The JSON constructor walks the object recursively through wrap.
 */
package com.cyveno.fkcore.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据集合, 可由json对象生成: 子对象为ResultMap, 数组为List
 */
public class ResultMap extends HashMap<String, Object> {

	public ResultMap() {
	}

	/**
	 * Malformed JSON makes JSONObject throw its JSONException.
	 */
	public ResultMap(String json) {
		this(new JSONObject(json));
	}

	private ResultMap(JSONObject json) {
		for (String key : json.keySet()) {
			put(key, wrap(json.get(key)));
		}
	}

	private static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new ResultMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			List<Object> list = new ArrayList<Object>();
			for (Object item : (JSONArray) value) {
				list.add(wrap(item));
			}
			return list;
		}
		// JSONObject.NULL becomes null, so getString on such a key returns the default; other
		// scalars pass through unchanged.
		return JSONObject.NULL.equals(value) ? null : value;
	}

	/**
	 * 取文本值, 没有时返回""
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		Object value = get(key);
		// A non-string value goes through toString, so a number 9 reads as "9"; both an absent key
		// and a null value give def.
		return value == null ? def : value.toString();
	}
}
