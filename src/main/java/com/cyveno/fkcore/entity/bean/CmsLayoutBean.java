/*
 * Row holder filled by BeanPropertyRowMapper. It maps the columns domain_no, url_map, configs,
 * filepath and name onto these properties by matching underscored names to camel-case setters.
 */
package com.cyveno.fkcore.entity.bean;

/**
 * 页面布局表 cms_layout 的一行
 */
public class CmsLayoutBean {
	/**
	 * Kept as a String even though it holds numeric domain numbers such as "12".
	 */
	private String domainNo;
	private String urlMap;
	private String configs;//布局的json
	private String filepath;//web根目录下的布局模板
	private String name;

	public String getDomainNo() {
		return domainNo;
	}

	public void setDomainNo(String domainNo) {
		this.domainNo = domainNo;
	}

	public String getUrlMap() {
		return urlMap;
	}

	public void setUrlMap(String urlMap) {
		this.urlMap = urlMap;
	}

	public String getConfigs() {
		return configs;
	}

	public void setConfigs(String configs) {
		this.configs = configs;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
