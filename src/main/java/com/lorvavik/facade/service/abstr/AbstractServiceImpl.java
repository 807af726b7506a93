/*
 * Generic base for business services. A subclass binds T and passes in its DAO through setDao, and
 * in return gets JSON parsing, new-bean defaults, a detail read and transactional insert and
 * update. A save runs fixBean, then ServiceUtil's common fields, then the DAO write, then
 * saveAttachment and saveItem. These hooks and setItem are empty here and are called through
 * selfService, so subclass overrides take effect.
 */
package com.lorvavik.facade.service.abstr;

import com.alibaba.fastjson.JSON;
import com.lorvavik.facade.util.ServiceUtil;
import com.yudean.attachment.service.BusinessAttachmentService;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.module.service.ModuleService;
import com.yudean.mvc.bean.BaseBean;
import com.yudean.mvc.dao.abstr.AbstractDao;
import com.yudean.mvc.service.ItcMvcService;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 业务服务的基础实现:增改查与子表、附件的钩子
 */
public abstract class AbstractServiceImpl<T extends BaseBean> implements AbstractService<T> {
	protected Logger logger = Logger.getLogger(getClass());
	@Autowired
	protected ItcMvcService itcMvcService;
	@Autowired
	protected ModuleService moduleService;
	@Autowired
	protected BusinessAttachmentService businessAttachmentService;
	@Autowired
	protected ServiceUtil serviceUtil;
	// 本服务的Spring代理,钩子经它调用以走事务
	@Autowired
	@Lazy
	protected AbstractService<T> selfService;
	/**
	 * Null until a subclass calls setDao; every query, insert and update here goes through it, so
	 * if setDao is never called they fail on first use.
	 */
	protected AbstractDao<T> abstractDao;

	public void setDao(AbstractDao<T> dao) {
		this.abstractDao = dao;
	}

	@Override
	public T queryById(String id) throws Exception {
		return abstractDao.queryById(id);
	}

	@Override
	public T queryDetail(T bean, SecureUser operator) throws Exception {
		// Child data are filled in by the setItem hook and the same instance is returned; with the
		// empty base hook the bean comes back as it was passed in.
		selfService.setItem(bean, operator);
		return bean;
	}

	@Override
	public T getNewBean(SecureUser operator) throws Exception {
		// T is built through its no-argument constructor, so constructor defaults such as
		// AstInOrder's business type carry over; site, dept and creator then come from the
		// operator.
		T bean = getBeanClass().getDeclaredConstructor().newInstance();
		bean.setSiteid(operator.getCurrentSite());
		bean.setDeptid(operator.getCurrOrgCode());
		bean.setCreateuser(operator.getId());
		return bean;
	}

	@Override
	public Map<String, Object> getPageParams(T bean, SecureUser operator) throws Exception {
		return new HashMap<String, Object>();
	}

	@Override
	public T convertBean(String json) throws Exception {
		// fastjson creates a fresh T and maps the JSON fields onto it; fields missing from the
		// text keep their constructor defaults.
		return JSON.parseObject(json, getBeanClass());
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public Integer insert(T bean, SecureUser operator) throws Exception {
		// fixBean runs before ServiceUtil, so an override can set a businessId that beforeInsert
		// then keeps, because beforeInsert only makes a UUID when the id is blank.
		selfService.fixBean(bean, operator);
		serviceUtil.beforeInsert(bean, operator);
		Integer result = abstractDao.insert(bean);
		// Attachments and items are saved only when the DAO reports at least one row written; on 0
		// the method returns 0, and AbstractController then answers fail.
		if (result > 0) {
			selfService.saveAttachment(bean, operator);
			selfService.saveItem(bean, operator);
		}
		return result;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public Integer update(T bean, SecureUser operator) throws Exception {
		selfService.fixBean(bean, operator);
		serviceUtil.beforeUpdate(bean, operator);
		Integer result = abstractDao.update(bean);
		// The same rule as insert: an update that matched no row writes no attachments or items.
		if (result > 0) {
			selfService.saveAttachment(bean, operator);
			selfService.saveItem(bean, operator);
		}
		return result;
	}

	@Override
	public void fixBean(T bean, SecureUser operator) throws Exception {
	}

	@Override
	public void saveItem(T bean, SecureUser operator) throws Exception {
	}

	@Override
	public void setItem(T bean, SecureUser operator) throws Exception {
	}

	@Override
	public void saveAttachment(T bean, SecureUser operator) throws Exception {
	}

	@SuppressWarnings("unchecked")
	private Class<T> getBeanClass() {
		// Resolves the type that the subclass declaration binds to T; for example, a service
		// declared over AstInfo yields AstInfo.class. If T is left unbound the result is null and
		// getNewBean cannot build a bean.
		return (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), AbstractServiceImpl.class);
	}
}
