/*
 * Stores and fetches widget data by key, passing both calls straight to CacheMgr; WidgetProp keeps
 * parsed widget settings here.
 */
package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.CacheMgr;
import com.cyveno.fkcore.exception.AppException;

/**
 * 插件数据缓存存取
 */
public class WidgetCacheMgr {
	
	/**
	 * 添加一个缓存数据
	 * @param key
	 * @param object
	 * @throws AppException
	 */
	public static void putCache(String key,Object object) throws AppException {
		CacheMgr.put(key, object);
	}
	
	public static Object getCache(String key) throws AppException {
		return CacheMgr.get(key);
	}
	
}
