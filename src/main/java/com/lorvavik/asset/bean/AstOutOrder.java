/*
 * Workflow bean for an out-order that names one in-order; its constructor sets business type
 * astOutOrder.
 */
package com.lorvavik.asset.bean;

import com.yudean.mvc.bean.WfBaseBean;

import lombok.Getter;
import lombok.Setter;

/**
 * 出库单(ast_out_order)
 */
@Getter
@Setter
public class AstOutOrder extends WfBaseBean {
	private String name;
	private String inOrderId;

	public AstOutOrder() {
		setBusinessType("astOutOrder");
	}
}
