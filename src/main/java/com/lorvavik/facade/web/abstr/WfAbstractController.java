/*
 * Web base for workflow documents. setService registers the WfAbstractService and passes it up, so
 * the inherited insert and update use the same object. detailPage loads a stored bean with its
 * details, or builds a new one, and sends both the bean and the page parameters as JSON strings to
 * prevPath/detail.jsp. commit and executeWorkItem delegate to the service, while rollback and
 * invalid run the service hook and then move or stop the process here.
 */
package com.lorvavik.facade.web.abstr;

import com.lorvavik.facade.service.abstr.WfAbstractService;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.json.JsonHelper;
import com.yudean.mvc.bean.WfBaseBean;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.view.ModelAndViewAjax;
import com.yudean.mvc.view.ModelAndViewPage;
import com.yudean.wf.service.impl.ChitaService;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 走流程的业务控制器的基础类:详情页、提交、审批、回退与作废
 */
public abstract class WfAbstractController<T extends WfBaseBean> extends AbstractController<T> {
	@Autowired
	protected ChitaService chitaService;
	/**
	 * The parent's service field is private and cannot be read here, so setService keeps both
	 * fields pointing at the same object.
	 */
	private WfAbstractService<T> service;

	protected void setService(WfAbstractService<T> service) {
		this.service = service;
		super.setService(service);
	}

	@RequestMapping("/detailPage")
	public ModelAndViewPage detailPage(@ModelAttribute("id") String id, @ModelAttribute("mode") String mode) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		SecureUser operator = itcMvcService.getUserInfoScopeDatas().getSecureUser();
		T bean;
		// A blank id opens a new bean with operator defaults; otherwise the stored row is loaded
		// and queryDetail adds the task key and items.
		if (StringUtils.isNotBlank(id)) {
			bean = service.queryDetail(service.queryById(id), operator);
		} else {
			bean = service.getNewBean(operator);
		}
		result.put("bean", JsonHelper.toJsonString(bean));
		result.put("page", JsonHelper.toJsonString(service.getPageParams(bean, operator)));
		return itcMvcService.Pages(getPrevPath() + "/detail.jsp", "params", result);
	}

	@RequestMapping("/commit")
	public ModelAndViewAjax commit(String businessData) throws Exception {
		T bean = service.convertBean(businessData);
		// The answer is always success: failures surface as exceptions, not as a fail result.
		return result(true, service.commit(bean, getOperator()));
	}

	@RequestMapping("/executeWorkItem")
	public ModelAndViewAjax executeWorkItem(String businessData) throws Exception {
		T bean = service.convertBean(businessData);
		return result(true, service.executeWorkItem(bean, getOperator()));
	}

	@RequestMapping("/rollback")
	public ModelAndViewAjax rollback(String businessData) throws Exception {
		T bean = service.rollback(service.convertBean(businessData), getOperator());
		// The process moves to the nextTaskDefKey the page sends (apply in the tests), after the
		// service hook has run.
		chitaService.moveTo(bean.getBusinessId(), bean.getNextTaskDefKey(), bean.getRelatedDataMap());
		return result(true, bean);
	}

	@RequestMapping("/invalid")
	public ModelAndViewAjax invalid(String businessData) throws Exception {
		T bean = service.invalid(service.convertBean(businessData), getOperator());
		// Stopping ends the process; the tests then read no current task key.
		chitaService.stop(bean.getBusinessId());
		return result(true, bean);
	}

	private SecureUser getOperator() {
		UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
		return userInfoScope.getSecureUser();
	}
}
