/*
 * Runs plain SQL through the JdbcTemplate that JdbcDaoSupport builds from its DataSource, mapping
 * rows to beans or a map. Each filter value is bound twice: once for the empty-string test and
 * once for the equality test.
 */
package com.cyveno.fkcore.service.impl;

import com.cyveno.fkcore.entity.bean.CmsLayoutBean;
import com.cyveno.fkcore.entity.bean.CmsWidgetsBean;
import com.cyveno.fkcore.service.WidgetService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class WidgetServiceImpl extends JdbcDaoSupport implements WidgetService {

	public List<CmsWidgetsBean> queryWidgets() {
		return getJdbcTemplate().query("select id, classes, mgrurl from cms_widgets",
				new BeanPropertyRowMapper<CmsWidgetsBean>(CmsWidgetsBean.class));
	}

	public List<CmsLayoutBean> queryLayout(String domainNo, String urlmap) {
		// With "" the first test is true for every row. A null argument makes both comparisons
		// unknown in SQL, so no rows match.
		return getJdbcTemplate().query("select domain_no, url_map, configs, filepath, name from cms_layout"
				+ " where (?='' or domain_no=?) and (?='' or url_map=?)",
				new BeanPropertyRowMapper<CmsLayoutBean>(CmsLayoutBean.class), domainNo, domainNo, urlmap, urlmap);
	}

	public Map<String, String> queryThemes(String domainNo) {
		Map<String, String> themes = new HashMap<String, String>();
		for (Map<String, Object> row : getJdbcTemplate().queryForList(
				"select domain_no, themes from cms_themes where ?='' or domain_no=?", domainNo, domainNo)) {
			// A null themes or domain_no column makes toString throw NullPointerException; a
			// repeated domain_no keeps only the last row read.
			themes.put(row.get("domain_no").toString(), row.get("themes").toString());
		}
		return themes;
	}
}
