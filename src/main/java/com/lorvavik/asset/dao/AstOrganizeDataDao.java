package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstOrganizeData;
import com.yudean.itc.dto.Page;

import java.util.List;
import java.util.Map;

public interface AstOrganizeDataDao {
	/**
	 * 添加数据数据
	 * @param astOrganizeData
	 * @return
	 */
	public int insertAstOrganizeData(AstOrganizeData astOrganizeData);
	
	/**
	 * 删除数据
	 * @param astOrganizeData
	 * @return
	 */
	public int deleteAstOrganizeData(AstOrganizeData astOrganizeData);
	
	/**
	 * 查询数据
	 * @param page
	 * @return
	 */
	public List<AstOrganizeData> queryAstOrganizeData(Page<AstOrganizeData> page);
	
	/**
	 * Takes a map rather than a bean, so the keys must match the names the mapped call expects.
	 */
	public void callAstOrganizeDataInit(Map<String,Object> para);
}
