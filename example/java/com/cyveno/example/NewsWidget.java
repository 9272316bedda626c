/*
 * Example widget registered under id "news". Its three-argument interpret returns the parsed
 * config unchanged, and the four-argument form wraps that map in a new map under the regid key.
 * getTpl delegates to the base class.
 */
package com.cyveno.example;

import com.cyveno.fkcore.data.ModelBean;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.exception.AppException;
import com.cyveno.fkcore.layout.BaseWidget;
import com.cyveno.fkcore.layout.ConfBean;

import org.springframework.context.ApplicationContext;

/**
 * A site's widget: shows the title of its JSON config; its template reads it under the regid.
 */
@ConfBean(id = "news", desc = "news title", types = "static,active", page = "widget/active.html")
public class NewsWidget extends BaseWidget {

	/**
	 * Returns a one-entry map keyed by regid; a null propInfo is stored as a null value, since
	 * HashMap allows it.
	 */
	public ResultMap interpret(ModelBean Model, ApplicationContext wac, ResultMap propInfo, String regid) {
		ResultMap data = new ResultMap();
		data.put(regid, interpret(Model, wac, propInfo));
		return data;
	}

	/**
	 * No transformation: whatever config map arrives is what the template sees.
	 */
	public ResultMap interpret(ModelBean Model, ApplicationContext wac, ResultMap propInfo) {
		return propInfo;
	}

	public String getTpl(ModelBean Model, ApplicationContext wac, ConfBean cbean, String reg_id) throws AppException {
		return getTplCtx(Model, wac, cbean, reg_id);
	}
}
