/*
 * Extends the generic service with the workflow path. commit and executeWorkItem both run fixBean,
 * then fixWFBean, through the proxy, stamp common fields and write the row. commit chooses insert
 * or update by looking the id up, saves attachments and items, and starts a process only if none
 * exists. executeWorkItem always updates, saves items and moves the process to the bean's
 * nextTaskDefKey. queryDetail and getPageParams add the current and next task keys from
 * chitaService.
 */
package com.lorvavik.facade.service.abstr;

import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.UUIDGenerator;
import com.yudean.mvc.bean.WfBaseBean;
import com.yudean.todo.bean.ActivityDefineWithOption;
import com.yudean.wf.service.impl.ChitaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 走流程的业务服务的基础实现:提交、审批与流程状态
 */
public abstract class WfAbstractServiceImpl<T extends WfBaseBean> extends AbstractServiceImpl<T> implements WfAbstractService<T> {
	@Autowired
	@Lazy
	protected WfAbstractService<T> selfService;
	@Autowired
	protected ChitaService chitaService;

	/**
	 * 保存单据(新增或修改)并在没有流程时启动流程
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public T commit(T bean, SecureUser operator) throws Exception {
		// The id is filled before the lookup, so a first commit always inserts, and committing
		// again with the returned id updates the same row.
		if (StringUtils.isBlank(bean.getBusinessId())) {
			bean.setBusinessId(UUIDGenerator.getUUID());
		}
		selfService.fixBean(bean, operator);
		selfService.fixWFBean(bean, operator);
		if (abstractDao.queryById(bean.getBusinessId()) == null) {
			serviceUtil.beforeInsert(bean, operator);
			abstractDao.insert(bean);
		} else {
			serviceUtil.beforeUpdate(bean, operator);
			abstractDao.update(bean);
		}
		selfService.saveAttachment(bean, operator);
		selfService.saveItem(bean, operator);
		// Starting only when no process instance exists lets a draft be committed again without
		// opening a second process.
		if (chitaService.getProcessInstId(bean.getBusinessId()) == null) {
			chitaService.startProcess(bean.getBusinessType(), bean.getBusinessId());
		}
		return bean;
	}

	/**
	 * 保存单据并把流程推到 nextTaskDefKey
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public T executeWorkItem(T bean, SecureUser operator) throws Exception {
		selfService.fixBean(bean, operator);
		selfService.fixWFBean(bean, operator);
		serviceUtil.beforeUpdate(bean, operator);
		// Unlike commit, this path always updates and does not call saveAttachment, so it relies
		// on commit having stored the row.
		abstractDao.update(bean);
		selfService.saveItem(bean, operator);
		// The process is moved last, after the row and items are written, and relatedDataMap goes
		// along with the move.
		chitaService.moveTo(bean.getBusinessId(), bean.getNextTaskDefKey(), bean.getRelatedDataMap());
		return bean;
	}

	/**
	 * The base rollback and invalid only return the bean; WfAbstractController moves or stops the
	 * process after calling them.
	 */
	@Override
	public T rollback(T bean, SecureUser operator) throws Exception {
		return bean;
	}

	@Override
	public T invalid(T bean, SecureUser operator) throws Exception {
		return bean;
	}

	@Override
	public void fixWFBean(T bean, SecureUser operator) throws Exception {
	}

	@Override
	public T queryDetail(T bean, SecureUser operator) throws Exception {
		// The task key is set before delegating, so the setItem hook already sees it.
		bean.setCurrentTaskDefKey(chitaService.getCurrentTaskKey(bean.getBusinessId()));
		return super.queryDetail(bean, operator);
	}

	/**
	 * 页面参数:当前节点与下一步节点
	 */
	@Override
	public Map<String, Object> getPageParams(T bean, SecureUser operator) throws Exception {
		Map<String, Object> params = super.getPageParams(bean, operator);
		params.put("currentTaskDefKey", chitaService.getCurrentTaskKey(bean.getBusinessId()));
		List<String> nextActivities = new ArrayList<String>();
		// Only the activity ids are kept; for a new in-order the tests expect ["zcglsp"].
		for (ActivityDefineWithOption activity : chitaService.getNextActivitiesMaybeArrived(bean)) {
			nextActivities.add(activity.getBase().getId());
		}
		params.put("nextActivities", nextActivities);
		return params;
	}
}
