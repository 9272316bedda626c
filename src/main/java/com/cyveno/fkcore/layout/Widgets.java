package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.data.ModelBean;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.exception.AppException;

import org.springframework.context.ApplicationContext;

/**
 * 插件处理接口， 将配置传入到对应的处理类，返回服务器端数据模型，
 * 然后进行模板数据解析，返回内容，
 */
@ConfBean(  						
	desc = "描述", id = "控件ID", page = "控件模板页面", types = "类型值为：static、active")
public interface Widgets {	
	/**
     * 返回一个map对象，插件处理的数据，注：column要返回一个list，其内容为map
     * @param model
     * @param appContext
     * @param bean
     * @param registerId
     * @return
     * @throws AppException
     */
     public ResultMap handler(ModelBean model, ApplicationContext appContext,ConfBean bean,String registerId)throws AppException;		 
     /**
      * 返回指定页的模板 
      * @param registerId
      * @param domain
      * @return
      * @throws AppException
      */
     public String getTplFile(String registerId,String domain)throws AppException; 	
     
    /**
    * 为了静态使用，模板上不要使用#{}
    * 返回一个字符串的模板文件
    * @param model
    * @param appContext
    * @param bean
    * @return
    * @throws AppException
    */
    public String getTpl(ModelBean model, ApplicationContext appContext,ConfBean bean,String registerId)throws AppException; 
         	
    
    /**
     * 编辑时返回模板，此模板存在固定的结构，注意仔细阅读开发帮助～！
     * @param model
     * @param appContext
     * @param bean
     * @param registerId
     * @return
     * @throws AppException
     */
    public String getDsTpl(ModelBean model, ApplicationContext appContext,ConfBean bean,String registerId)throws AppException;
    	
}
