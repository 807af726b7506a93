/*
 * Adds workflow steps to AbstractService: commit, executeWorkItem, rollback and invalid each take
 * and return the bean, and fixWFBean is a hook run before the workflow saves.
 */
package com.lorvavik.facade.service.abstr;

import com.yudean.itc.dto.sec.SecureUser;

/**
 * 走流程的业务服务的基础接口
 */
public interface WfAbstractService<T> extends AbstractService<T> {

	T commit(T bean, SecureUser operator) throws Exception;

	T executeWorkItem(T bean, SecureUser operator) throws Exception;

	T rollback(T bean, SecureUser operator) throws Exception;

	T invalid(T bean, SecureUser operator) throws Exception;

	void fixWFBean(T bean, SecureUser operator) throws Exception;
}
