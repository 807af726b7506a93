package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstOutOrder;
import com.yudean.mvc.dao.abstr.WfAbstractDao;

/**
 * 描述:出库单持久层
 */
public interface AstOutOrderDao extends WfAbstractDao<AstOutOrder>{

}
