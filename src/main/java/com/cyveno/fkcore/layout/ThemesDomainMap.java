/*
 * Caches each domain number's theme name as loaded by WidgetService.queryThemes, filling the whole
 * map when the class loads. getThemes answers from the map, loading all themes first if it is
 * empty. reload refreshes one domain or, given an empty string, all of them.
 */
package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.Global;
import com.cyveno.fkcore.service.WidgetService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;

/**
 * 域名编号与主题的映射缓存
 */
public class ThemesDomainMap {
	static Map<String, String> cache = new ConcurrentHashMap<String, String>();
	
	
    static{
     reload("");
    }
	public static void reload(String domainNo) {
		ensureNewData(domainNo);
	}
	
	/**
	 * 返回自定义的主题
	 * @param domainNo
	 * @return
	 */
	public static String getThemes(String domainNo) {
		if (cache == null || cache.size() <= 0) {
			ensureNewData("");
		}
		if (cache.get(domainNo)!=null) {
			return cache.get(domainNo);
		}
		// A domain with no stored theme is treated as using "default".
		return "default";
	}

	private synchronized static void ensureNewData(String domainNo) {
		try {
			ApplicationContext wac = Global.getAppContext();
		    WidgetService ls=(WidgetService)wac.getBean("widgetServiceImpl");
		    // An empty domainNo replaces the whole map with a filled one; otherwise only that
		    // domain's entry is dropped and re-queried.
		    Map<String, String> themes = ls.queryThemes(domainNo);
		    if(domainNo.length()<=0){
		    	cache = new ConcurrentHashMap<String, String>(themes);
		    }else{
		    	cache.remove(domainNo);
		    	cache.putAll(themes);
		    }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
