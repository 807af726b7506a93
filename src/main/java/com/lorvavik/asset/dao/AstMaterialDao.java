/*
 * Declares persistence calls for material records: list the ones under one inbound order id, fetch
 * one by id, and insert, update or delete one record.
 */
package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstMaterial;

import java.util.List;

/**
 * 描述:物资的数据层
 */
public interface AstMaterialDao {
	
	List<AstMaterial> queryListByInOrderId(String inOrderId);
	
	AstMaterial queryById(String id);
	
	Integer insert(AstMaterial material);
	
	Integer update(AstMaterial material);
	
	Integer delete(String id);

}
