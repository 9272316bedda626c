package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.Global;
import com.cyveno.fkcore.entity.bean.CmsWidgetsBean;
import com.cyveno.fkcore.service.WidgetService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * 插件自定义标签, 返回插件处理对象
 */
public final class WidgetMap {

	private static Map<String, Widgets> widgets = new ConcurrentHashMap<String, Widgets>();
	private static Map<String, String> widgetMgr=new ConcurrentHashMap<String, String>();
	private static Map<String, ConfBean> widgetsConf = new ConcurrentHashMap<String, ConfBean>();
	protected static Logger log = Logger.getLogger(WidgetMap.class);
	 
	static{
	     // All widgets are loaded once when the class is initialised.
	     reload();
    }
	
	/**
	 * 获取widget执行对象,用于处理内容;
	 * 
	 * @param id
	 * @return
	 */
	public static Widgets getWidgets(String id) {
		return widgets.get(id);
	}

	/**
	 * 获取widget的配置注解;
	 * 
	 * @param id
	 * @return
	 */
	public static ConfBean getConfBean(String id) {
		return widgetsConf.get(id);
	}
	
	/**
	 * 重新加载所有插件
	 */
	public static void reload() {
		ensureNewData();
	}

	
	private synchronized static void ensureNewData() {
		try {
			// The new maps are filled first and take the fields' place when done, so lookups made
			// during a reload still see the old ones.
			Map<String, Widgets> widgets = new ConcurrentHashMap<String, Widgets>();
			Map<String, String> widgetMgr=new ConcurrentHashMap<String, String>();
			Map<String, ConfBean> widgetsConf= new ConcurrentHashMap<String, ConfBean>();
			
			ApplicationContext wac = Global.getAppContext();
			WidgetService ls=(WidgetService)wac.getBean("widgetServiceImpl");
			List<CmsWidgetsBean> list=ls.queryWidgets();			 
			for(CmsWidgetsBean bean:list){
				try{
			     String className = bean.getClasses();
				 Class c = Class.forName(className);
				 Widgets w = (Widgets)c.newInstance();					 
				 // The class must carry ConfBean. Otherwise, or if the class fails to load, that
				 // widget is skipped.
				 ConfBean cbean = (ConfBean)c.getAnnotationsByType(ConfBean.class)[0];// 取第一个注解;
				 widgets.put(bean.getId(),w);
				 widgetsConf.put(bean.getId(), cbean);
			    }catch(Exception ex){
				  ex.printStackTrace();
			    }
			    // The manager URL is recorded even when the widget class failed to load.
			    widgetMgr.put(bean.getId(), bean.getMgrurl());
			}
			WidgetMap.widgets = widgets;
			WidgetMap.widgetMgr = widgetMgr;
			WidgetMap.widgetsConf = widgetsConf;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
