/*
 * Workflow service contract for out-orders that adds an asset list looked up by out-order and
 * in-order id, plus a boolean check on a card number.
 */
package com.lorvavik.asset.service;

import com.lorvavik.asset.bean.AstInfo;
import com.lorvavik.asset.bean.AstOutOrder;
import com.lorvavik.facade.service.abstr.WfAbstractService;

import java.util.List;

public interface AstOutOrderService extends WfAbstractService<AstOutOrder> {

	List<AstInfo> queryAstMaterialListById(String businessId, String inOrderId);

	boolean isOnlyCardNum(String cardNum);
}
