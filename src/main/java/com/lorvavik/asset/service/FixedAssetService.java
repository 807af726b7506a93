/*
 * Service contract for fixed assets that does not extend AbstractService. It declares its own
 * paged query, detail, insert, update and delete, and adds createTask, which takes the caller's
 * UserInfoScope instead of a SecureUser.
 */
package com.lorvavik.asset.service;

import com.lorvavik.asset.bean.FixedAsset;
import com.yudean.itc.dto.Page;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.mvc.bean.userinfo.UserInfoScope;

public interface FixedAssetService {

	Page<FixedAsset> queryList(Page<FixedAsset> page) throws Exception;

	FixedAsset queryDetail(String id) throws Exception;

	Integer insert(FixedAsset bean, SecureUser operator) throws Exception;

	Integer update(FixedAsset bean, SecureUser operator) throws Exception;

	Integer delete(FixedAsset bean, SecureUser operator) throws Exception;

	void createTask(FixedAsset bean, UserInfoScope infoScope);
}
