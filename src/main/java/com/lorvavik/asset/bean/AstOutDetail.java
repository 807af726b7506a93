/*
 * Out-order detail row linking an asset id, an in-detail id and an out-order id.
 */
package com.lorvavik.asset.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 出库单子表(ast_out_detail)
 */
@Getter
@Setter
public class AstOutDetail {
	private String id;
	private String astId;
	private String inDetailId;
	private String outOrderId;
}
