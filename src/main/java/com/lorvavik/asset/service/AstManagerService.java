/*
 * Service contract for asset cards on top of AbstractService. It adds two paged queries, a
 * copy-save from a JSON string, a state update for one asset, a lookup by finance serial number
 * and asset code, and a workflow listener hook keyed by process instance.
 */
package com.lorvavik.asset.service;

import com.lorvavik.asset.bean.AstInfo;
import com.lorvavik.facade.service.abstr.AbstractService;
import com.yudean.itc.dto.Page;
import com.yudean.itc.dto.sec.SecureUser;

import java.util.Map;

public interface AstManagerService extends AbstractService<AstInfo> {

	Page<AstInfo> queryAllList(Page<AstInfo> page) throws Exception;

	Page<AstInfo> queryList(Page<AstInfo> page) throws Exception;

	Map<String, Object> copySave(String busniessData) throws Exception;

	int updateState(String assetId, String statue, SecureUser userInfoScopeDatas) throws Exception;

	AstInfo queryCopyAstId(String financeSerialNum, String assetCode) throws Exception;

	/**
	 * 维修、转移流程的监听:按流程节点更新资产状态
	 */
	String updateAstState(String processInstId) throws Exception;
}
