/*
 * Lombok bean linking one asset id to one attachment id under an attachment type.
 */
package com.lorvavik.asset.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 资产附件关系(ast_attach)
 */
@Getter
@Setter
public class AssetAttachBean {
	private String assetId;
	private String attachmentId;
	private String attachmentType;
}
