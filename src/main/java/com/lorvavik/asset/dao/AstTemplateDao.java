package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstTemplateBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AstTemplateDao {

	List<AstTemplateBean> getAllDataList();
	/**
	 * 根据模型类型，获取模型关联分类字段
	 * @param typeName 模型类型
	 * @param siteId 站点Id
	 * @return 属性集合
	 */
	List<AstTemplateBean> getDataList(@Param("typeName") String typeName, @Param("siteId") String siteId);
	/**
	 * 新增模型属性
	 * @param astTemplateBean
	 * @return
	 */
	int insertAstTemplate(AstTemplateBean astTemplateBean);
	/**
	 * 删除模型属性
	 * @param id
	 * @return
	 */
	int deleteAstTemplate(int id);
	/**
	 * 修改模型属性
	 * @param astTemplateBean
	 * @return
	 */
	int updateAstTemplate(AstTemplateBean astTemplateBean);
}
