/*
 * Plain Lombok bean for a fixed asset row with its own status, user, place and audit fields. It
 * does not extend BaseBean, so ServiceUtil's fill-in methods cannot take it and its audit fields
 * are set by whoever saves it.
 */
package com.lorvavik.asset.bean;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 固定资产(fixed_asset)
 */
@Getter
@Setter
public class FixedAsset {
	private String assetId;
	private String assetCode;
	private String assetName;
	private String assetType;
	private String useStatus;
	private String useUser;
	private String useUserName;
	private String storagePlace;
	private String financeSerialNum;
	private String flowNo;
	private String assetApplyId;
	private String delInd;
	private String siteid;
	private String createuser;
	private Date createdate;
	private String modifyuser;
	private Date modifydate;
}
