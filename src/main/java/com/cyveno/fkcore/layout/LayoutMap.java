/*
 * Caches page layouts under the key domainNo+urlmap: one map holds each page's non-static widget
 * entries, the other its template file and name. A lookup that misses triggers a reload from the
 * widgetServiceImpl bean and checks again. If there is still no entry, it returns a new empty list
 * or map. The first use of the class runs a reload with an empty domain number and URL mapping.
 */
package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.Global;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.entity.bean.CmsLayoutBean;
import com.cyveno.fkcore.service.WidgetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationContext;

public class LayoutMap {

	static Map<String, List<ResultMap>> cache = new ConcurrentHashMap<String, List<ResultMap>>();
	static Map<String, ResultMap> layoutCache = new ConcurrentHashMap<String, ResultMap>();
	static {

		reload("", "");

	}

	public static void reload(String domainNo,String urlmap) {
		
			ensureNewData(domainNo,urlmap);
			
		
	}

	

	public static List<ResultMap> getPageLayout(String domainNo,String urlmap) {
		// The key joins the two strings directly, for example "3" and "/index" give "3/index".
		String key = domainNo+urlmap;
		
		//查询缓存做动态业务实现
		if (cache.get(key) == null) {
			reload(domainNo,urlmap);
		}
		// Checked again because a reload that finds no row, or fails, leaves the key absent.
		if (cache.get(key) == null) {
			return new ArrayList<ResultMap>();
		}

		return cache.get(key);
	}

	public static ResultMap getPageInfo(String domainNo,String urlmap) {
		String key = domainNo+urlmap;
		//查询缓存做动态业务实现
		if (layoutCache.get(key) == null) {
			reload(domainNo,urlmap);
		}
		if (layoutCache.get(key) == null) {
			return new ResultMap();
		}

		return layoutCache.get(key);
	}

	/**
	 * Synchronized so reloads run one at a time. An exception is printed and ends the loop, so
	 * later beans in the batch are not cached. A row without a widget list caches an empty one.
	 */
	private static synchronized void ensureNewData(String domainNo,String urlmap) {
		try {
			ApplicationContext wac = Global.getAppContext();
			WidgetService ls = (WidgetService) wac.getBean("widgetServiceImpl");
			
			List<CmsLayoutBean> beans = ls.queryLayout(domainNo, urlmap);
			for(CmsLayoutBean bean:beans){
				ResultMap regInfo = new ResultMap(bean.getConfigs());
				// The key comes from each returned bean, not from the arguments, so one query can
				// fill entries for several pages.
				String key = bean.getDomainNo()+bean.getUrlMap();
				if (regInfo != null) {
					List<ResultMap> list = (List<ResultMap>) regInfo.get("widget_list$m");
					if (list == null) list = new ArrayList<ResultMap>();
					List<ResultMap> alist = new ArrayList<ResultMap>();
					for (ResultMap pages : list) {
						String widget_type = pages.getString("widget_type");
						// Entries whose widget_type is null or anything but "static" are kept.
						if(!"static".equals(widget_type)){
							alist.add(pages);
						}
						
					}
					cache.put(key, alist);
				}
				ResultMap info = new ResultMap();
				info.put("tpl_file", bean.getFilepath());
				info.put("name", bean.getName());
				layoutCache.put(key, info);
				
			}
			
			

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
