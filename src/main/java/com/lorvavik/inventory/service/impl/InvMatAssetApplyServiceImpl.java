/*
 * Delegates both status changes to the DAO. cancelApply is updateStatus with the fixed status
 * CANCEL and returns the affected row count, while updateApplyStatus discards that count.
 */
package com.lorvavik.inventory.service.impl;

import com.lorvavik.inventory.dao.InvMatAssetApplyDao;
import com.lorvavik.inventory.service.InvMatAssetApplyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InvMatAssetApplyServiceImpl implements InvMatAssetApplyService {

	@Autowired
	private InvMatAssetApplyDao invMatAssetApplyDao;

	@Override
	public void updateApplyStatus(String status, String assetApplyId) {
		invMatAssetApplyDao.updateStatus(status, assetApplyId);
	}

	@Override
	public int cancelApply(String assetApplyId) {
		return invMatAssetApplyDao.updateStatus("CANCEL", assetApplyId);
	}
}
