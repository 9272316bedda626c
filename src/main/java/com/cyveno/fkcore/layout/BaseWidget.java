/*
 * Base class for page widgets that resolves a widget's properties and template text. Template
 * paths are built from the application root, the web page directory and a file name. The name
 * comes from the widget's stored "view" property, or from the page default in its ConfBean
 * annotation. Reads use GBK, and a failed read returns a fixed error text instead of throwing.
 * handler picks the property source, either a design-mode JSON file or the stored properties, and
 * passes the result to interpret, which each subclass implements.
 */
package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.Global;
import com.cyveno.fkcore.SysSeting;
import com.cyveno.fkcore.data.ModelBean;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.exception.AppException;
import com.cyveno.fkcore.util.FileUtil;

import java.io.File;

import org.springframework.context.ApplicationContext;

/**
 * 插件
 */
@ConfBean(id = "控件ID", desc = "描述", types = "类型值为：static、active", page = "控件模板页面")
public abstract class BaseWidget implements Widgets {

	
	 protected   String getTplCtx(ModelBean Model,ApplicationContext wac,ConfBean cbean,String reg_id) throws AppException{
 		ResultMap propInfo =WidgetProp.getProp(reg_id,Model.getDomainNo()+"");
 		String tpl ="";
 		
 		// A stored "view" value overrides the annotation default, so with no "view" property the
 		// file named by cbean.page() is read.
 		String fln=propInfo.getString("view", cbean.page());
 		String fileName = Global.RealPath() + File.separator+SysSeting.getWebPage()+File.separator + fln; 
		try {
			tpl = FileUtil.readFile(fileName, "GBK");
		} catch (Exception ex) {
			ex.printStackTrace();
			tpl = "加载插件模板文件出错";
		}
		
		return tpl;
	  }
	 public   String getDsTpl(ModelBean Model,ApplicationContext wac,ConfBean cbean,String reg_id) throws AppException{
 		ResultMap propInfo =WidgetProp.getProp(reg_id,Model.getDomainNo()+"");
 		String tpl ="";
 		String fln=propInfo.getString("view", cbean.page());
 		// Same resolution as getTplCtx, but the file is looked up under an extra "desin" folder.
 		String fileName = Global.RealPath() + File.separator+SysSeting.getWebPage()+File.separator+"desin"+File.separator + fln; 
		try {
			tpl = FileUtil.readFile(fileName, "GBK");
		} catch (Exception ex) {
			ex.printStackTrace();
			tpl = "加载插件模板文件出错";
		}
		
		return tpl;
	  }
	  public String getTplFile(String regId,String domainNo) throws AppException{
		  ResultMap propInfo =WidgetProp.getProp(regId,domainNo);
		  // Returns an empty string when the widget has no "view" property, with no annotation
		  // fallback.
		  return propInfo.getString("view", "");
	  }
	/**
	 * 获取插件模板文件
	 */
	public abstract String getTpl(ModelBean Model,ApplicationContext wac,ConfBean cbean,String reg_id) throws AppException;
	
	
	/**
	 * 处理插件得到前端需要的信息
	 */
	public ResultMap handler(ModelBean Model,ApplicationContext wac,ConfBean cbean,String reg_id) throws AppException{
		ResultMap propInfo = new ResultMap();
		// In design mode the properties come from confDir/desin/<table
		// id>/<domainNo>/<reg_id>.json rather than from WidgetProp.
		if(Model.isDes()){
			
			String filepath=Global.RealPath() +WidgetProp.confDir+
					File.separator+"desin"+File.separator+Global.getTableID(Model.getDomainNo()+"")+File.separator+Model.getDomainNo()+File.separator+reg_id+".json"; 
			String ctx ="";
			try {
				ctx = FileUtil.readFile(filepath, "GBK");
				propInfo = new ResultMap(ctx);
				
			} catch (Exception ex) {
				System.out.println(filepath+"   文件不存在~！");
				 // A missing or unparsable file returns an empty map, so interpret is never
				 // called.
				 return new ResultMap();
			}

		}else {
			propInfo =WidgetProp.getProp(reg_id,Model.getDomainNo()+"");
		}
		
		
		// The id gets a "w" prefix, so reg_id "12" becomes "w12"; the default overload below drops
		// it.
		return interpret(Model,wac,propInfo,"w"+reg_id);
	}
	
	public ResultMap interpret(ModelBean Model,ApplicationContext wac,ResultMap propInfo,String regid) throws AppException{
		return interpret(Model,wac,propInfo);
	}
	public abstract ResultMap interpret(ModelBean Model,ApplicationContext wac,ResultMap propInfo) throws AppException;
}
