/*
 * Declares persistence calls for outbound-order detail rows: insert or update one row, or list all
 * rows of one outbound order.
 */
package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstOutDetail;

import java.util.List;

/**
 * 描述:出库单子表
 */

public interface AstOutDetailDao {
	
	Integer insert(AstOutDetail astOutDetail);
	
	Integer update(AstOutDetail astOutDetail);
	
	List<AstOutDetail> queryByOutOrderId(String outOrderId);
}
