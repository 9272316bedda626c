package com.cyveno.fkcore.layout;

/**
 * Holds a page widget's id, sort order (default 1), widget id, title and type.
 */
public class PageWidgetBean {

	
	private String id = "";
	
	private int sorts =1;//排序
	
	private String widgetId="";
	
	private String title="";
	
	private String widgettype ="";//插件类型 动态、静态
	
	
	
	public void load(){
		
	}
	
	public void insert(){
		
	}

}
