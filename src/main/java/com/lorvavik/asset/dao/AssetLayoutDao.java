/*
 * Declares MyBatis mapper calls for one asset's layout rows: read all rows by asset id, then
 * insert, update or delete whole lists in one batch.
 */
package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AssetLayoutBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AssetLayoutDao {

	List<AssetLayoutBean> queryAllByAssetId(@Param("assetId") String assetId);
	
	/**
	 * Asset id, creating user and site are passed once beside the list instead of being read from
	 * each item.
	 */
	Integer batchInsert(@Param("itemList") List<AssetLayoutBean> itemList, @Param("assetId") String assetId, @Param("createUser") String currentUser,
			@Param("siteId") String currentSite);
	
	Integer batchUpdate(@Param("itemList") List<AssetLayoutBean> itemList, @Param("modifyUser") String currentUser);

	Integer batchDelete(@Param("itemList") List<AssetLayoutBean> itemList);
}
