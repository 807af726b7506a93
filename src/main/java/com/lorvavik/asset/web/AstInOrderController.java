/*
 * Web endpoints for asset inbound orders, built on the workflow controller base. detailPage loads
 * an existing order, or a new bean when no id is given, and tags it with the current user. It
 * finds the department enum code whose label equals the user's organisation name. It then renders
 * the detail JSP with the bean, page parameters and that code, each encoded as JSON. updateAstType
 * writes a new asset type id and name onto one material record and reports "success" or "fail".
 */
package com.lorvavik.asset.web;

import com.lorvavik.asset.bean.AstInOrder;
import com.lorvavik.asset.bean.AstMaterial;
import com.lorvavik.asset.dao.AstMaterialDao;
import com.lorvavik.asset.service.AstInOrderService;
import com.lorvavik.facade.web.abstr.WfAbstractController;
import com.yudean.itc.annotation.ReturnEnumsBind;
import com.yudean.itc.dto.support.AppEnum;
import com.yudean.itc.util.json.JsonHelper;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.view.ModelAndViewPage;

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
@RequestMapping("asset/assetInOrder")
public class AstInOrderController extends WfAbstractController<AstInOrder>  {
	private static Logger LOGGER = Logger.getLogger(AstInOrderController.class);
	/**
	 * Prefix for view paths, so the detail view becomes "assetManager/assetInOrder/detail.jsp".
	 */
	protected final static String prevPath = "assetManager/assetInOrder";
	@Override
	protected String getPrevPath() {
		return prevPath;
	}
	protected AstInOrderService service;
	@Autowired
	private AstMaterialDao astMaterialDao;
	
	@Autowired
	protected void setAstInOrderService(AstInOrderService service) throws Exception {
		// Stores the service here for the typed calls below and also registers it with the base
		// controller.
		this.service = service;
		setService(service);
	}
	
	@RequestMapping("/detailPage")
	@ReturnEnumsBind("AST_DEPT_LIST")
	public ModelAndViewPage detailPage(@ModelAttribute("id") String id,
			@ModelAttribute("mode") String mode) throws Exception {
		Map<String, Object> result = new HashMap<>();
		UserInfoScope userInfo = itcMvcService.getUserInfoScopeDatas();
		AstInOrder bean;
		// A blank id means a new order: a fresh bean is built for the current user instead of
		// loaded.
		if (StringUtils.isNotBlank(id)) {
			bean = service.queryById(id);
			bean = service.queryDetail(bean, userInfo.getSecureUser());
		} else {
			bean = service.getNewBean(userInfo.getSecureUser());
		}
		bean.setCurrentUserId(userInfo.getUserId());
		//当前登录人所在公司部门对应的枚举值
		List<AppEnum> astDeptList = itcMvcService.getEnum("AST_DEPT_LIST");
		String orgName = userInfo.getOrgName();
		// An empty key is put first, so the page always gets "astDeptEnumKey" even when no label
		// matches.
		result.put("astDeptEnumKey", JsonHelper.toJsonString(""));
		// Every entry is checked, so when several labels equal the organisation name, the last
		// match's code wins.
		for(AppEnum appEnum : astDeptList){
			if(appEnum.getLabel().equals(orgName)){
				result.put("astDeptEnumKey", JsonHelper.toJsonString(appEnum.getCode()));
			}
		}
		result.put("bean", JsonHelper.toJsonString(bean));
		Map<String, Object> pageParams = service.getPageParams(bean, userInfo.getSecureUser());
		result.put("page", JsonHelper.toJsonString(pageParams));
		// The JSP receives the whole result map under the model name "params".
		return itcMvcService.Pages(getPrevPath() + "/detail.jsp", "params", result);
	}

	/**
	 *
	 * 该方法为更新单据下的设备资产的资产设备材料的资产设备类型
	 * @param assetTypeId
	 * @param assetTypeName
	 * @param businessId
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/updateAstType")
	public Map<String,Object> updateAstType(String assetTypeId,String assetTypeName,String businessId) throws Exception{
		// count stays 0 when either the type id or the name is blank, so the reply is "fail"
		// without touching the database.
		int count = 0;
		if(StringUtils.isNotBlank(assetTypeId)&&StringUtils.isNotBlank(assetTypeName)){
			// businessId is used as the material record's primary key.
			AstMaterial astMaterial = astMaterialDao.queryById(businessId);
			astMaterial.setAssetTypeId(assetTypeId);
			astMaterial.setAssetTypeName(assetTypeName);
			count = astMaterialDao.update(astMaterial);
		}
		Map<String,Object> map = new HashMap<>();
		// Success means the update reported at least one affected row.
		if(count>0){
			map.put("result", "success");
		}else{
			map.put("result", "fail");
		}
		return map;
	}
}
