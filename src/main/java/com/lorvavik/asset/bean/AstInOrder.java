/*
 * Workflow bean for an in-order; its constructor sets business type astInOrder, which
 * WfAbstractServiceImpl.commit passes to startProcess.
 */
package com.lorvavik.asset.bean;

import com.yudean.mvc.bean.WfBaseBean;

import lombok.Getter;
import lombok.Setter;

/**
 * 入库单(ast_in_order)
 */
@Getter
@Setter
public class AstInOrder extends WfBaseBean {
	private String name;
	private String mgmtUser;
	private String purchaseUser;
	private String acceptor;
	private String state;

	public AstInOrder() {
		setBusinessType("astInOrder");
	}
}
