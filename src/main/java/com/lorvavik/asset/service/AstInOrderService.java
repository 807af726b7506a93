/*
 * Workflow service contract for in-orders that adds one list query taking no arguments.
 */
package com.lorvavik.asset.service;

import com.lorvavik.asset.bean.AstInOrder;
import com.lorvavik.facade.service.abstr.WfAbstractService;

import java.util.List;

public interface AstInOrderService extends WfAbstractService<AstInOrder> {

	List<AstInOrder> queryListByOrg();
}
