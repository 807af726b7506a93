/*
 * Workflow bean for scrapping one asset; it holds the asset id and a storage place, and its
 * constructor sets business type fixedAssetScrap.
 */
package com.lorvavik.asset.bean;

import com.yudean.mvc.bean.WfBaseBean;

import lombok.Getter;
import lombok.Setter;

/**
 * 固定资产报废申请(fixed_asset_scrap)
 */
@Getter
@Setter
public class FixedAssetScrap extends WfBaseBean {
	private String assetId;
	private String scrapStoragePlace;

	public FixedAssetScrap() {
		setBusinessType("fixedAssetScrap");
	}
}
