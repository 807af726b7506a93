package com.yudean.mvc.dao.abstr;

import com.yudean.itc.dto.Page;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/** 平台替身: the platform's base DAO; each asset mapper XML maps these for its bean. */
public interface AbstractDao<T> {
	T queryById(String id) throws Exception;

	Integer insert(T bean) throws Exception;

	Integer update(T bean) throws Exception;

	Integer delete(@Param("id") String id, @Param("modifyuser") String modifyuser, @Param("modifydate") Date modifydate)
			throws Exception;

	List<T> queryList(Page<T> page) throws Exception;
}
