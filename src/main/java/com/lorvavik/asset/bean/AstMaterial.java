/*
 * Lombok bean for one material line of an in-order, tied to the order by inOrderId. rowsData
 * carries its AstAppendix rows in memory, and the tests read them back from ast_appendix by
 * materialId. The creater, site and dept fields hold the saving user's values, as the in-order
 * tests check.
 */
package com.lorvavik.asset.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 入库单物资(ast_material)
 */
@Getter
@Setter
public class AstMaterial {
	private String businessId;
	private String inOrderId;
	private String code;
	private String name;
	private String model;
	private Integer sum;
	private Integer assetSum;
	private String assetTypeId;
	private String assetTypeName;
	private String mgmtDept;
	private BigDecimal price;
	private BigDecimal originalValue;
	private Date productionDate;
	private String techParams;
	private String material;
	private Date installDate;
	private String manufacturer;
	private Date useDate;
	private String site;
	private String dept;
	private String creater;
	private Date createTime;
	// 附加信息, not a column
	private List<AstAppendix> rowsData;
}
