/*
 * Declares persistence calls for asset appendix records: list them by material id or asset info
 * id, fetch one by id, and insert, update or delete one record.
 */
package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstAppendix;

import java.util.List;

/**
 * 描述:资产附加信息的持久层
 */
public interface AstAppendixDao {
	
	List<AstAppendix> queryListByMaterialId(String materialId);

	List<AstAppendix> queryListByAstInfoId(String astInfoId);

	AstAppendix queryById(String id);
	
	Integer insert(AstAppendix appendix);

	Integer update(AstAppendix appendix);

	Integer delete(String id);
}
