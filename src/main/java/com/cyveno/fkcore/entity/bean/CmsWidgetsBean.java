/*
 * Row holder for the widget query; BeanPropertyRowMapper fills id, classes and mgrurl by matching
 * column names to setters.
 */
package com.cyveno.fkcore.entity.bean;

/**
 * 插件注册表 cms_widgets 的一行
 */
public class CmsWidgetsBean {
	private String id;
	private String classes;//插件类名
	private String mgrurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getMgrurl() {
		return mgrurl;
	}

	public void setMgrurl(String mgrurl) {
		this.mgrurl = mgrurl;
	}
}
