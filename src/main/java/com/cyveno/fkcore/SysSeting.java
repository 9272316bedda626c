/*
 * Reads the webpage setting from Global's shared configuration; it returns "" when the key is
 * absent.
 */
package com.cyveno.fkcore;

public class SysSeting {

	/**
	 * web根目录下页面文件的目录, 如 web
	 */
	public static String getWebPage() {
		return Global.getPropertiesConf().getString("webpage");
	}
}
