/*
 * Loads a widget's settings for one page and domain from a GBK JSON file under
 * WEB-INF/config/layout/widgets. The parsed ResultMap is kept through WidgetCacheMgr so later
 * calls skip the file.
 */
package com.cyveno.fkcore.layout;

import com.cyveno.fkcore.Global;
import com.cyveno.fkcore.data.ResultMap;
import com.cyveno.fkcore.exception.AppException;
import com.cyveno.fkcore.util.FileUtil;

import java.io.File;

/**
 * 页面每个小插件的配置属性，从json配置文件读取并缓存；
 * 
 */
public class WidgetProp {
	public static String confDir = File.separator+"WEB-INF"+ File.separator+"config"+File.separator+"layout"+File.separator+"widgets";
	

	/**
	 * 获取插件的配置详情page_id+id
	 * 
	 * @param pageWidgetId
	 * @return
	 * @throws AppException
	 */
	public static ResultMap getProp(String pageWidgetId, String domainNo)
			throws AppException {
		String key = "WD_" + pageWidgetId + "_" + domainNo;
		// A cached value whose string form is empty counts as absent, and the file is read again.
		if (WidgetCacheMgr.getCache(key) != null
				&& WidgetCacheMgr.getCache(key).toString().length() > 0) {
			return (ResultMap) WidgetCacheMgr.getCache(key);
		} else {

			String filepath = Global.RealPath() + confDir
					+ File.separator + Global.getTableID(domainNo) + File.separator
					+ domainNo + File.separator + pageWidgetId + ".json";
			try {
				String ctx = FileUtil.readFile(filepath, "GBK");
				ResultMap rs = new ResultMap(ctx);
				WidgetCacheMgr.putCache(key, rs);
				return rs;
			} catch (Exception ex) {
				// If reading or parsing fails, the path is printed, nothing is cached and an empty
				// ResultMap is returned.
				System.out.println(filepath + "   文件不存在~！");
			}
		}
		return new ResultMap();
	}

}
