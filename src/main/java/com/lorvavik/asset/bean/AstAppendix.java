/*
 * Lombok bean for one appendix row: its id, material and fixed-asset links, sort, name and
 * content.
 */
package com.lorvavik.asset.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 资产附加信息(ast_appendix)
 */
@Getter
@Setter
public class AstAppendix {
	private String businessId;
	private String materialId;
	private String astFixedId;
	private String sort;
	private String name;
	private String content;
}
