/*
 * Web endpoints for asset transfer (out) orders, built on the workflow controller base. detailPage
 * loads an existing order, or a new bean when no id is given. It tags the bean with the current
 * user and renders the detail JSP with the bean and page parameters as JSON. queryInOrderIdList
 * returns the in-orders that the in-order service's queryListByOrg gives back, as [business id,
 * name] pairs. The material-list lookup and the card-number uniqueness check hand their parameters
 * straight to the out-order service.
 */
package com.lorvavik.asset.web;

import com.lorvavik.asset.bean.AstInOrder;
import com.lorvavik.asset.bean.AstInfo;
import com.lorvavik.asset.bean.AstOutOrder;
import com.lorvavik.asset.service.AstInOrderService;
import com.lorvavik.asset.service.AstOutOrderService;
import com.lorvavik.facade.web.abstr.WfAbstractController;
import com.yudean.itc.util.json.JsonHelper;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.util.ViewUtil;
import com.yudean.mvc.view.ModelAndViewAjax;
import com.yudean.mvc.view.ModelAndViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("asset/assetOutOrder")
public class AstOutOrderController extends WfAbstractController<AstOutOrder>  {
	private static Logger LOGGER = Logger.getLogger(AstOutOrderController.class);
	/**
	 * Prefix for view paths, so the detail view becomes "assetManager/assetOutOrder/detail.jsp".
	 */
	protected final static String prevPath = "assetManager/assetOutOrder";
	@Override
	protected String getPrevPath() {
		return prevPath;
	}
	protected AstOutOrderService service;
	
	@Autowired
	protected void setAstOutOrderService(AstOutOrderService service) throws Exception {
		// Stores the service here for the typed calls below and also registers it with the base
		// controller.
		this.service = service;
		setService(service);
	}
	@Autowired
	private AstInOrderService astInOrderService;

	/**
	 *	转移申请单单据页面详情
	 * @param id
	 * @param mode
	 * @return
	 * @throws Exception
     */
	@RequestMapping("/detailPage")
	public ModelAndViewPage detailPage(@ModelAttribute("id") String id,
			@ModelAttribute("mode") String mode) throws Exception {
		Map<String, Object> result = new HashMap<>();
		UserInfoScope userInfo = itcMvcService.getUserInfoScopeDatas();
		AstOutOrder bean;
		// A blank id means a new order: a fresh bean is built for the current user instead of
		// loaded.
		if (StringUtils.isNotBlank(id)) {
			bean = service.queryById(id);
			bean = service.queryDetail(bean, userInfo.getSecureUser());
		} else {
			bean = service.getNewBean(userInfo.getSecureUser());
		}
		// The current user id is set before serialization, so the page receives it inside the bean
		// JSON.
		bean.setCurrentUserId(userInfo.getUserId());
		result.put("bean", JsonHelper.toJsonString(bean));
		Map<String, Object> pageParams = service.getPageParams(bean, userInfo.getSecureUser());
		result.put("page", JsonHelper.toJsonString(pageParams));
		return itcMvcService.Pages(getPrevPath() + "/detail.jsp", "params", result);
	}

	/**
	 * 获取入库单据的id及名称列表
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/queryInOrderIdList")
	public ModelAndViewAjax queryInOrderIdList() throws Exception{
		UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
		//返回用户有权限的入库单据
		List<AstInOrder> astInOrders = astInOrderService.queryListByOrg();
		// Each in-order becomes a two-item row of business id then name. For example, id X named N
		// gives [X, N], and the whole result is an array of such rows.
		List<List<Object>> result = new ArrayList<List<Object>>();
		for(AstInOrder astInOrder : astInOrders){
			List<Object> row = new ArrayList<Object>();
			row.add(astInOrder.getBusinessId());
			row.add(astInOrder.getName());
			result.add(row);
		}
		// The rows are returned as a JSON AJAX view rather than a page.
		return ViewUtil.Json(result);
	}

	/**
	 * 根据单据id查询设备材料list
	 * @param businessId
	 * @return
	 * @throws Exception
     */
	@RequestMapping("/queryAstMaterialListById")
	public List<AstInfo> queryAstMaterialListById(String businessId,String inOrderId) throws Exception{
		// Both ids go through unchanged, so blank or missing values are left to the service.
		return service.queryAstMaterialListById(businessId,inOrderId);
	}

	/**
	 * 根据卡片编号查询是否唯一
	 * @param cardNum
	 * @return
	 * @throws Exception
     */
	@RequestMapping("/isOnlyCardNum")
	public Map<String,Boolean> isOnlyCardNum(String cardNum) throws Exception{
		// The reply always has the single key "msg", holding the service's uniqueness answer for
		// the given card number.
		Map<String ,Boolean> stringBooleanHashMap = new HashMap<String, Boolean>();
		stringBooleanHashMap.put("msg",service.isOnlyCardNum(cardNum));
		return stringBooleanHashMap;
	}

}
