/*
 * MyBatis mapper that sets the status of one asset application by id.
 */
package com.lorvavik.inventory.dao;

import org.apache.ibatis.annotations.Param;

public interface InvMatAssetApplyDao {

	int updateStatus(@Param("status") String status, @Param("assetApplyId") String assetApplyId);
}
