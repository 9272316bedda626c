/*
 * Process-wide key/value store kept in a static ConcurrentHashMap, so threads can share it without
 * extra locking.
 */
package com.cyveno.fkcore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存
 */
public class CacheMgr {
	/**
	 * ConcurrentHashMap rejects null keys and values, so put or get with null throws
	 * NullPointerException.
	 */
	private static Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public static void put(String key, Object value) {
		cache.put(key, value);
	}

	public static Object get(String key) {
		return cache.get(key);
	}
}
