package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstInOrder;
import com.yudean.mvc.dao.abstr.WfAbstractDao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AstInOrderDao extends WfAbstractDao<AstInOrder>{
	
	/**
	 * 描述:根据组织Id与站点Id 查询入库单
	 * @param orgId
	 * @param site
	 * @return
	 */
	List<AstInOrder> queryListByOrg(@Param("orgId")String orgId, @Param("site")String site);
	
	/**
	 * 描述:直接修改入库单状态的方法
	 * @param state
	 * @param businessId
	 */
	void updateInOrderState(@Param("state") String state,@Param("businessId") String businessId);
}
