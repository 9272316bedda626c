/*
 * Plain mutable holder for a switch and its fallback text; isTrue starts false and text starts
 * null until set.
 */
package com.cyveno.fkcore;

/**
 * 插件输出开关: 关闭时每个插件位置输出text
 */
public class FKCoreBean {
	private boolean isTrue;
	private String text;

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
