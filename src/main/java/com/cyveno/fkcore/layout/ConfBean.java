/*
 * Runtime annotation on widget classes, inherited by subclasses, supplying id, description, type
 * and the default template page read by BaseWidget.
 */
package com.cyveno.fkcore.layout;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插件
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface ConfBean{
	String id();
	String desc();
	/**
	 * 模板页面
	 */
	String page();
	String types();
}
