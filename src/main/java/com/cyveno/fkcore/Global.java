/*
 * Settings are read once, when the class first loads. A system property such as realpath must
 * therefore be set before anything touches Global, as ExampleSite.start does before it creates the
 * context. The context reference arrives through setApplicationContext when the container builds
 * this class as a bean.
 */
package com.cyveno.fkcore;

import com.cyveno.fkcore.data.ResultMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 全局设置与Spring上下文; 作为上下文文件中的bean, 启动时取得上下文
 */
public class Global implements ApplicationContextAware {
	/**
	 * Null until the container calls setApplicationContext.
	 */
	private static ApplicationContext appContext;
	private static ResultMap conf = new ResultMap();

	static {
		// 设置读自 fkcore.properties, 同名的Java系统属性优先
		Properties props = new Properties();
		// A missing resource gives a null stream, so load fails with NullPointerException rather
		// than reaching this catch.
		try (InputStream in = Global.class.getResourceAsStream("/fkcore.properties")) {
			props.load(in);
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		for (String key : props.stringPropertyNames()) {
			// Only keys present in the file are read; System.getProperty falls back to the file's
			// value when no such property is set.
			conf.put(key, System.getProperty(key, props.getProperty(key)));
		}
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		appContext = applicationContext;
	}

	public static ApplicationContext getAppContext() {
		return appContext;
	}

	public static ResultMap getPropertiesConf() {
		return conf;
	}

	/**
	 * web根目录, 末尾不带分隔符
	 */
	public static String RealPath() {
		return conf.getString("realpath");
	}

	/**
	 * 域名文件所在的分表目录号, 如域名12在3下
	 */
	public static long getTableID(String domainNo) {
		// Integer division: 15 also gives 3, while 16 gives 4; a non-numeric domainNo throws
		// NumberFormatException.
		return Long.parseLong(domainNo) / 4;
	}

	public static boolean isDebug() {
		// True only for "true" in any case; a missing key reads as "" and so gives false.
		return Boolean.parseBoolean(conf.getString("debug"));
	}
}
