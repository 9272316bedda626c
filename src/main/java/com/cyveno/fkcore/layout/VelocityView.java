/*
 * Renders a GBK Velocity template with the engine from the velocityConfig bean, using the given
 * map as context. Unlike TemplateMgr.getView it throws nothing: a failure is printed and whatever
 * the writer holds, possibly empty, is returned.
 */
package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.Global;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.springframework.context.ApplicationContext;
import org.springframework.web.servlet.view.velocity.VelocityConfigurer;

public class VelocityView {
	
	/**
	 * 获取显示页面
	 * @param model
	 * @param view
	 * @return
	 */
	public static String getView(Map model, String view) {
		ApplicationContext ac = Global.getAppContext();
		VelocityConfigurer vcf = (VelocityConfigurer) ac.getBean("velocityConfig");
		StringWriter w = new StringWriter();
		Context velocityContext = null;
		try {
			velocityContext = new VelocityContext(model);
			VelocityEngine ve = vcf.getVelocityEngine();
			ve.mergeTemplate(view, "GBK", velocityContext, w);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return w.toString();
	}
	
}
