/*
 * Small string helpers: splitting keeps empty pieces, so "a,,b" gives a, "" and b.
 */
package com.cyveno.fkcore.util;

import org.springframework.util.StringUtils;

public class StringUtil {

	/**
	 * 按分隔符原样切分
	 */
	public static String[] getStringArray(String text, String separator) {
		return StringUtils.delimitedListToStringArray(text, separator);
	}

	/**
	 * 去除html标签
	 */
	public static String StripHTML(String text) {
		// Example: "<b>hi</b>" becomes "hi"; a lone < with no closing > is left in place.
		return text.replaceAll("<[^>]*>", "");
	}
}
