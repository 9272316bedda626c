/*
 * Carries a domain number, a context map and two flags. putAll and putSAll merge into the same
 * context, so a later key overwrites an earlier one.
 */
package com.cyveno.fkcore.data;

import java.util.Map;

/**
 * 请求的数据模型, 交给插件处理并作为最终渲染的上下文
 */
public class ModelBean {
	private Long domainNo;
	/**
	 * Returned by reference from getContext, so callers change it directly.
	 */
	private ResultMap context = new ResultMap();
	private boolean des;//编辑状态
	private int visit_type;//0: SSI包含转为Velocity包含

	public ModelBean(Long domainNo) {
		this.domainNo = domainNo;
	}

	public Long getDomainNo() {
		return domainNo;
	}

	public ResultMap getContext() {
		return context;
	}

	public void putAll(Map<String, ?> map) {
		context.putAll(map);
	}

	public void putSAll(Map<String, ?> map) {
		putAll(map);
	}

	public boolean isDes() {
		return des;
	}

	public void setDes(boolean des) {
		this.des = des;
	}

	public int getVisit_type() {
		return visit_type;
	}

	public void setVisit_type(int visit_type) {
		this.visit_type = visit_type;
	}
}
