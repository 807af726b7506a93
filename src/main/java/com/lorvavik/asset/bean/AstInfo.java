/*
 * Asset card bean whose business id is the assetId field. The overridden getter and setter read
 * and write assetId, so generic code that looks rows up by getBusinessId or assigns a UUID through
 * setBusinessId works on assetId. The constructor sets business type astManager. insertItem
 * carries appendix rows for a copy and is not a column.
 */
package com.lorvavik.asset.bean;

import com.yudean.mvc.bean.BaseBean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 资产卡片(ast_info), key assetId
 */
@Getter
@Setter
public class AstInfo extends BaseBean {
	private String assetId;
	private String assetCode;
	private String cardNum;
	private String financeSerialNum;
	private String factoryCode;
	private String assetType;
	private String astTypeName;
	private String assetTypeId;
	private String brandMode;
	private String useStatus;
	private String manualNew;
	private String mgmtDept;
	private String useDept;
	private String useUser;
	private String storagePlace;
	private String materialId;
	private BigDecimal price;
	private BigDecimal originalValue;
	private Date productionDate;
	private String techParams;
	private String material;
	private Date installDate;
	private String manufacturer;
	private Date useDate;
	private String delInd;
	// 复制时的附加信息, not a column
	private List<AstAppendix> insertItem;

	public AstInfo() {
		setBusinessType("astManager");
	}

	@Override
	public String getBusinessId() {
		return assetId;
	}

	@Override
	public void setBusinessId(String businessId) {
		this.assetId = businessId;
	}
}
