package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstRecordBorrowBean;

import java.util.List;

public interface AstRecordBorrowDao {
	/**
	 * 描述保存出借日志
	 * @param recordBorrowBean
	 * @return
	 */
	int insert(AstRecordBorrowBean recordBorrowBean);

	/**
	 * 获取所有借出日志
	 * @param modelType
	 * @return
	 */
	List<AstRecordBorrowBean> getList(String modelType);
}
