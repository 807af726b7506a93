/*
 * Contract for changing an asset application's status, including cancellation.
 */
package com.lorvavik.inventory.service;

/**
 * 资产申请单状态
 */
public interface InvMatAssetApplyService {

	void updateApplyStatus(String status, String assetApplyId);

	int cancelApply(String assetApplyId);
}
