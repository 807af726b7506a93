/*
 * Listing and maintenance endpoints for asset cards. getList turns the JSON "search" parameter
 * into fuzzy filters and defaults the sort to createdate descending. It then runs either the full
 * query or the scoped query, depending on "queryAll". detailPage loads or creates an asset,
 * supports a copy mode and passes the user's role ids to the page. abolish and reUse write a fixed
 * state label through updateState and report "success" when a row changed. copySave delegates to
 * the service. hasRoleAuthority checks one role id against the user's roles. queryCopyAstId looks
 * up an asset by finance serial number and asset code.
 */
package com.lorvavik.asset.web;

import com.lorvavik.asset.bean.AstInfo;
import com.lorvavik.asset.service.AstManagerService;
import com.lorvavik.facade.web.abstr.AbstractController;
import com.yudean.itc.annotation.ReturnEnumsBind;
import com.yudean.itc.dto.Page;
import com.yudean.itc.dto.sec.Role;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.json.JsonHelper;
import com.yudean.itc.util.map.MapHelper;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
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
@RequestMapping("asset/assetManager")
public class AstManagerController extends AbstractController<AstInfo> {
	private static Logger LOGGER = Logger.getLogger(AstManagerController.class);
	protected final static String prevPath = "assetManager/assetManager";
	@Override
	protected String getPrevPath() {
		return prevPath;
	}
	protected AstManagerService service;
	
	@Autowired
	protected void setAstManagerService(AstManagerService service) throws Exception {
		this.service = service;
		setService(service);
	}
	
	@RequestMapping("/getList")
	public Page<AstInfo> getList() throws Exception {
		UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
		Page<AstInfo> page = userInfoScope.getPage();
		Map<String, Object> fuzzyParams = new HashMap<>();
		String fuzzySearchParams = userInfoScope.getParam("search");
		if (StringUtils.isNotBlank(fuzzySearchParams)) {
			// The filters are built only from a non-blank "search" JSON object. Otherwise the map
			// stays empty.
			fuzzyParams = MapHelper.jsonToHashMap(fuzzySearchParams);
			if (fuzzyParams.containsKey("createdate")) {
				// The value moves from the plain column name to a key holding the to_char
				// expression. The value is then matched against the date as yyyy-MM-dd text rather
				// than the raw column.
				fuzzyParams.put("to_char(createdate,'yyyy-MM-dd')", fuzzyParams.get("createdate"));
				fuzzyParams.remove("createdate");
			}
			if (fuzzyParams.containsKey("modifydate")) {
				fuzzyParams.put("to_char(modifydate,'yyyy-MM-dd')", fuzzyParams.get("modifydate"));
				fuzzyParams.remove("modifydate");
			}
			if(fuzzyParams.containsKey("manualNew")){
				// The display labels "否" and "是" become "N" and "Y". Any other non-blank value is
				// left as sent.
				String manualNew = (String)fuzzyParams.get("manualNew");
				if(StringUtils.isNotBlank(manualNew)){
					if("否".equals(manualNew)){
						fuzzyParams.put("manualNew", "N");
					}else if("是".equals(manualNew)){
						fuzzyParams.put("manualNew","Y");
					}
				}
			}
			if(fuzzyParams.containsKey("useDate")){
				fuzzyParams.put("to_char(useDate,'yyyy-MM-dd')", fuzzyParams.get("useDate"));
				fuzzyParams.remove("useDate");
			}
		}
		// fixFuzzyParams runs even on an empty map. The filters are attached to the page only if
		// something remains.
		fixFuzzyParams(fuzzyParams);
		if (!fuzzyParams.isEmpty()) {
			page.setFuzzyParams(fuzzyParams);
		}
		String sort = userInfoScope.getParam("sort");
		if (StringUtils.isBlank(sort)) {
			// Without sort or order parameters, the list is sorted by createdate in descending
			// order.
			sort = "createdate";
		}
		page.setSortKey(sort);
		String order = userInfoScope.getParam("order");
		if (StringUtils.isBlank(order)) {
			order = "desc";
		}
		page.setSortOrder(order);
		// Page parameters are applied after the sort key and order have been set.
		fixPageParams(userInfoScope, page);
		String queryAll = userInfoScope.getParam("queryAll");
		// Only the exact value "Y" selects queryAllList. Anything else, including absence, uses
		// queryList.
		if("Y".equals(queryAll)){
			page = service.queryAllList(page);
		}else{
			page = service.queryList(page);
		}
		return page;
	}
	
	@RequestMapping("/detailPage")
	@ReturnEnumsBind("AST_DEPT_LIST")
	public ModelAndViewPage detailPage(@ModelAttribute("id") String id, @ModelAttribute("mode") String mode) throws Exception {
		Map<String, Object> result = new HashMap<>();
		UserInfoScope userInfo = itcMvcService.getUserInfoScopeDatas();
		AstInfo bean;
		if (StringUtils.isNotBlank(id)) {
			bean = service.queryById(id);
			bean = service.queryDetail(bean, userInfo.getSecureUser());
			String copy = userInfo.getParam("copy");
			// Copy mode applies only to an existing asset. The copy's use status is reset to "在用"
			// before it is shown.
			if(StringUtils.isNotBlank(copy) && "Y".equals(copy)){
				result.put("copy", JsonHelper.toJsonString("Y"));
				bean.setUseStatus("在用");
			}else{
				result.put("copy", JsonHelper.toJsonString("N"));
			}
		} else {
			// A new asset never opens in copy mode.
			result.put("copy", JsonHelper.toJsonString("N"));
			bean = service.getNewBean(userInfo.getSecureUser());
		}
		//收集当前用户的角色id，供页面判断权限
		List<Role> roles = userInfo.getRoles();
		ArrayList<String> roleIds = new ArrayList<String>();
		// Role ids are sent to the page as a JSON list so it can decide what the user may do.
		for(Role role : roles){
			roleIds.add(role.getId());
		}
		result.put("hasRoleIds", JsonHelper.toJsonString(roleIds));
		result.put("bean", JsonHelper.toJsonString(bean));
		Map<String, Object> pageParams = service.getPageParams(bean, userInfo.getSecureUser());
		result.put("page", JsonHelper.toJsonString(pageParams));
		return itcMvcService.Pages(getPrevPath() + "/detail.jsp", "params", result);
	}

	@RequestMapping("/abolish")
	public Map<String,Object> abolish(String assetId) throws Exception{
		int count = 0;
		if(StringUtils.isNotBlank(assetId)){
			SecureUser userInfoScopeDatas = (SecureUser) itcMvcService.getUserInfoScopeDatas();
			// Marks the asset "作废". The reply is "success" only if updateState reports at least
			// one changed row.
			count = service.updateState(assetId,"作废",userInfoScopeDatas);
		}
		Map<String,Object> map = new HashMap<>();
		if(count>0){
			map.put("result", "success");
		}else{
			map.put("result", "fail");
		}
		return map;
	}
	@RequestMapping("/reUse")
	public Map<String,Object> reUse(String assetId) throws Exception{
		int count = 0;
		if(StringUtils.isNotBlank(assetId)){
			SecureUser userInfoScopeDatas = (SecureUser) itcMvcService.getUserInfoScopeDatas();
			// Writes the "在用" state back, using the same success rule as abolish.
			count = service.updateState(assetId,"在用",userInfoScopeDatas);
		}
		Map<String,Object> map = new HashMap<>();
		if(count>0){
			map.put("result", "success");
		}else{
			map.put("result", "fail");
		}
		return map;
	}

	@RequestMapping("/copySave")
	public Map<String,Object> copySave(String busniessData) throws Exception {
		Map<String,Object> map = new HashMap<>();
		if(StringUtils.isNotBlank(busniessData)){
			// A blank payload returns an empty map with no "result" key. Otherwise the service's
			// map is returned as is.
			map = service.copySave(busniessData);
		}
		return map;
	}

	/**
	 * 根据角色id判断当前用户是否具有此角色
	 * @param roleId
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/hasRoleAuthority")
	public Map<String,Object> hasRoleAuthority(String roleId) throws Exception{
		//获取当前登录用户信息及角色信息
		UserInfoScope userInfoScopeDatas = itcMvcService.getUserInfoScopeDatas();
		Map<String,Object> map = new HashMap<>();
		List<Role> roles = userInfoScopeDatas.getRoles();
		// "fail" is the default. It becomes "success" only if a role's id equals the non-blank
		// roleId, so a blank roleId always fails.
		map.put("result","fail");
		for(Role role : roles){
			if(StringUtils.isNotBlank(roleId) && roleId.equals(role.getId())){
				map.put("result","success");
			}
		}
		return map;
	}

	@RequestMapping("/queryCopyAstId")
	public Map<String,Object> queryCopyAstId() throws Exception{
		UserInfoScope userInfoScopeDatas = itcMvcService.getUserInfoScopeDatas();
		String financeSerialNum = userInfoScopeDatas.getParam("financeSerialNum");
		String assetCode = userInfoScopeDatas.getParam("assetCode");
		// Both parameters are passed even when absent. A null result is reported as "fail" with no
		// assetId.
		AstInfo astInfo = service.queryCopyAstId(financeSerialNum,assetCode);
		Map<String,Object> map = new HashMap<>();
		if(astInfo != null){
			map.put("result","success");
			map.put("assetId",astInfo.getAssetId());
		}else{
			map.put("result","fail");
		}
		return map;
	}
}
