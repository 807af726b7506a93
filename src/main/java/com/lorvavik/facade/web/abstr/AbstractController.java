/*
 * Generic web base for business services. A subclass gives its view path and registers its
 * service, and in return gets insert and update endpoints that parse businessData JSON into T,
 * save it as the current user and answer with a result map. The two fix methods are helpers that
 * subclasses call to prepare list queries.
 */
package com.lorvavik.facade.web.abstr;

import com.lorvavik.facade.service.abstr.AbstractService;
import com.yudean.itc.dto.Page;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.service.ItcMvcService;
import com.yudean.mvc.view.ModelAndViewAjax;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 业务控制器的基础类:新增、修改与列表参数
 */
@ResponseBody
public abstract class AbstractController<T> {
	@Autowired
	protected ItcMvcService itcMvcService;
	/**
	 * Must be set by the subclass before any request, because insert and update call it directly.
	 */
	private AbstractService<T> service;

	protected abstract String getPrevPath();

	protected void setService(AbstractService<T> service) {
		this.service = service;
	}

	/**
	 * 去掉值为空的查询条件
	 */
	protected void fixFuzzyParams(Map<String, Object> fuzzyParams) {
		// Entries are removed in place through the values view, so the caller's map shrinks. For
		// example, {name: "", code: "A", type: null} keeps only code; whitespace-only values count
		// as blank.
		fuzzyParams.values().removeIf(value -> value == null || StringUtils.isBlank(value.toString()));
	}

	/**
	 * 列表查询带上当前用户的站点与用户id
	 */
	protected void fixPageParams(UserInfoScope userInfoScope, Page<T> page) {
		page.setParameter("siteId", userInfoScope.getSiteId());
		page.setParameter("userId", userInfoScope.getUserId());
	}

	@RequestMapping("/insert")
	public ModelAndViewAjax insert(String businessData) throws Exception {
		T bean = service.convertBean(businessData);
		Integer count = service.insert(bean, itcMvcService.getUserInfoScopeDatas().getSecureUser());
		// count > 0 turns the row count into success; 0 gives fail, together with the parsed bean.
		return result(count > 0, bean);
	}

	@RequestMapping("/update")
	public ModelAndViewAjax update(String businessData) throws Exception {
		T bean = service.convertBean(businessData);
		Integer count = service.update(bean, itcMvcService.getUserInfoScopeDatas().getSecureUser());
		return result(count > 0, bean);
	}

	protected ModelAndViewAjax result(boolean success, Object bean) {
		Map<String, Object> result = new HashMap<String, Object>();
		// The answer is a JSON map {result: success or fail, bean: ...}.
		result.put("result", success ? "success" : "fail");
		result.put("bean", bean);
		return itcMvcService.jsons(result);
	}
}
