/*
 * Read-only queries for widgets, layouts and themes; WidgetServiceImpl implements them over JDBC.
 */
package com.cyveno.fkcore.service;

import com.cyveno.fkcore.entity.bean.CmsLayoutBean;
import com.cyveno.fkcore.entity.bean.CmsWidgetsBean;

import java.util.List;
import java.util.Map;

/**
 * 插件、布局与主题的数据; 参数为空时表示全部
 */
public interface WidgetService {

	public List<CmsWidgetsBean> queryWidgets();

	public List<CmsLayoutBean> queryLayout(String domainNo, String urlmap);

	/**
	 * 域名编号 -> 主题名
	 */
	public Map<String, String> queryThemes(String domainNo);
}
