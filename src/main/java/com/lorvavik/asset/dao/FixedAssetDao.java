/*
 * Declares MyBatis mapper calls for fixed assets: paged listing, lookup by asset id or asset code,
 * and single-record writes.
 */
package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.FixedAsset;
import com.yudean.itc.dto.Page;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 描述:固定资产dao
 */
public interface FixedAssetDao {

	List<FixedAsset> queryList(Page<FixedAsset> page);
	FixedAsset queryDetail(@Param("assetId") String assetId);
	Integer insert(FixedAsset fixedAsset);
	Integer update(FixedAsset fixedAsset);
	/**
	 * Unlike queryDetail, delete takes the whole bean, so the mapped statement reads the key it
	 * needs from its fields.
	 */
	Integer delete(FixedAsset fixedAsset);
	FixedAsset queryByCode(@Param("assetCode") String assetCode);

}
