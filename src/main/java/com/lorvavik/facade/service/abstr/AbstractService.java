/*
 * Generic service contract used by the controllers. A bean is parsed from JSON or created for the
 * operator, saved by insert or update, and read back with detail and page parameters. fixBean,
 * saveItem, setItem and saveAttachment are the hooks that the base implementation calls around
 * each save and read.
 */
package com.lorvavik.facade.service.abstr;

import com.yudean.itc.dto.sec.SecureUser;

import java.util.Map;

/**
 * 业务服务的基础接口
 */
public interface AbstractService<T> {

	T queryById(String id) throws Exception;

	T queryDetail(T bean, SecureUser operator) throws Exception;

	T getNewBean(SecureUser operator) throws Exception;

	Map<String, Object> getPageParams(T bean, SecureUser operator) throws Exception;

	T convertBean(String json) throws Exception;

	Integer insert(T bean, SecureUser operator) throws Exception;

	Integer update(T bean, SecureUser operator) throws Exception;

	void fixBean(T bean, SecureUser operator) throws Exception;

	void saveItem(T bean, SecureUser operator) throws Exception;

	void setItem(T bean, SecureUser operator) throws Exception;

	void saveAttachment(T bean, SecureUser operator) throws Exception;
}
