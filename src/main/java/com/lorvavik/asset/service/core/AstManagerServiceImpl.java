/*
 * Serves the asset ledger: it lists assets filtered by the caller's privilege level, copies and
 * edits asset records together with their appendix child rows and attachments, and moves an
 * asset's use status as repair and transfer workflow tasks are reached. getPrivLevel combines
 * privilege codes read from asset.properties with the logged-in user's scope, and both list
 * queries merge its result into the page parameters. update runs fixBean, the row update, and then
 * attachments and child rows through selfService, in that order. updateAstState starts from a
 * workflow process instance id and finds the asset through the finance number on the process's
 * form data.
 */
package com.lorvavik.asset.service.core;

import com.alibaba.fastjson.JSON;
import com.lorvavik.asset.bean.AstAppendix;
import com.lorvavik.asset.bean.AstInfo;
import com.lorvavik.asset.dao.AstAppendixDao;
import com.lorvavik.asset.dao.AstInfoDao;
import com.lorvavik.asset.service.AstManagerService;
import com.lorvavik.asset.util.PropertyUtil;
import com.lorvavik.facade.service.abstr.AbstractServiceImpl;
import com.xiaoleilu.hutool.exceptions.ValidateException;
import com.yudean.itc.annotation.CUDTarget;
import com.yudean.itc.annotation.Operator;
import com.yudean.itc.annotation.workflow.ProcessDetail;
import com.yudean.itc.dto.Page;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.UUIDGenerator;
import com.yudean.module.service.FormService;
import com.yudean.module.service.ModuleDataService;
import com.yudean.mvc.bean.module.Form;
import com.yudean.mvc.bean.module.Module;
import com.yudean.mvc.bean.module.ModuleData;
import com.yudean.mvc.bean.userinfo.UserInfo;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.wf.bean.WfProcessBusiness;
import com.yudean.wf.service.IWFProcessBusinessManager;
import com.yudean.wf.service.impl.ChitaService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AstManagerServiceImpl extends AbstractServiceImpl<AstInfo> implements AstManagerService {

	@SuppressWarnings("unused")
    private static Logger LOGGER = Logger.getLogger(AstManagerServiceImpl.class) ;
	@Autowired
	AstAppendixDao astAppendixDao;
	@Autowired
	AstInfoDao astInfoDao;
	/**
	 * Set by setAstInfoDao, which also passes the same DAO to the base class, so the inherited
	 * CRUD methods and this class's own queries go through one instance.
	 */
	protected AstInfoDao dao;
	@Autowired
	IWFProcessBusinessManager wFProcessBusinessManager;
	@Autowired
	ModuleDataService moduleDataService;
  @Autowired
  FormService formService;
	/**
	 * Loaded when the service is constructed; supplies the privilege codes and the finance
	 * department id used by getPrivLevel.
	 */
	PropertyUtil propertyUtil = new PropertyUtil("asset.properties");
	
	@Autowired
	ChitaService chitaService;
	
	@Autowired
	protected void setAstInfoDao(AstInfoDao dao){
		this.dao=dao;
		super.setDao(dao);
	}
	
	@Override
	public Page<AstInfo> queryAllList(Page<AstInfo> page) throws Exception {
		Map<String, Object> privLevel = this.getPrivLevel();
		Map<String, Object> paramsMap=new HashMap<String, Object>();
		// Privilege entries go in first, so a page parameter with the same key, such as "level" or
		// "deptName", replaces the computed value.
		paramsMap.putAll(privLevel);
		paramsMap.putAll(page.getParams());
		page.setParams(paramsMap);
		List<AstInfo> results = dao.queryAllList(page);
		page.setResults(results);
		return page;
	}
	
	@Override
  public Page<AstInfo> queryList(Page<AstInfo> page) throws Exception {
    //根据当前人权限，获取登陆者职员信息
    Map<String, Object> privLevel = this.getPrivLevel();
    Map<String, Object> paramsMap=new HashMap<String, Object>();
    paramsMap.putAll(privLevel);
    paramsMap.putAll(page.getParams());
    // Added after the page parameters, so these two fixed status values always reach the DAO query
    // as status1 and status2, whatever the caller sent under those keys.
    paramsMap.put("status1", "报废");
    paramsMap.put("status2", "作废");
    page.setParams(paramsMap); 
    List<AstInfo> results = dao.queryList(page);   
    page.setResults(results);   
    return page;
	}
	
	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public Map<String, Object> copySave(String busniessData) throws Exception{
		// Creator, department and site for the copy come from the current user's scope, not from
		// the submitted JSON.
		UserInfoScope userInfoScopeDatas=itcMvcService.getUserInfoScopeDatas();
		//将String转bean
		AstInfo result = JSON.parseObject(busniessData,AstInfo.class);
		//更换基础信息
		result.setCreateuser(userInfoScopeDatas.getUserId());
		result.setUseStatus("在用");
		result.setManualNew("Y");
		result.setCreatedate(new Date());
		result.setDeptid(userInfoScopeDatas.getOrgId());
		result.setSiteid(userInfoScopeDatas.getSiteId());
		//插入表一
		Integer infoCount = dao.insert(result);
	    Map<String, Object> map = new HashMap<String, Object>();
		if(infoCount > 0){
			//插入表二
			List<AstAppendix> insertItem = result.getInsertItem();
			for(int i =0;i<insertItem.size();i++){
				AstAppendix astAppendix = insertItem.get(i);
				astAppendix.setBusinessId(UUIDGenerator.getUUID());
				astAppendix.setAstFixedId(result.getBusinessId());
				// Sort follows list position from zero, so three copied rows get "0", "1" and "2".
				astAppendix.setSort((new Integer(i)).toString());
				astAppendixDao.insert(astAppendix);
			}
			
			//拷贝并插入附件
			String astAttach = userInfoScopeDatas.getParam("astAttach");
			// The attachment ids arrive as a JSON array in the request parameter astAttach and are
			// bound to the new record under the "astManager" key.
			List<String> attachmentIdList = JSON.parseObject(astAttach,ArrayList.class);
			businessAttachmentService.insertOrUpdateBusinessAttachment(result.getBusinessType(), result.getBusinessId(), "astManager", null,
					attachmentIdList, (SecureUser) userInfoScopeDatas);
			map.put("result", "success");
			return map;
		}else{
			map.put("result", "fail");
			return map;
		}
	}

  @Override
  public int updateState(String assetId,String statue,SecureUser userInfoScopeDatas) throws Exception {
    String userId = userInfoScopeDatas.getId();
    Date date = new Date();
    // Stamps the change with the operator's id and the current time along with the new status.
    int updateStatus = dao.updateAstState(assetId, statue,userId,date);
    return updateStatus;
  }
  @Override
	public AstInfo queryCopyAstId(String financeSerialNum,String assetCode) throws Exception {
		return astInfoDao.queryCopyAstId(financeSerialNum,assetCode);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public String updateAstState(String processInstId) throws Exception {
		logger.debug("进入更改资产状态流程"+processInstId);
		try {
			WfProcessBusiness processBusiness = this.wFProcessBusinessManager.queryByProcessInstId(processInstId);
			if(processBusiness==null) {
				// An unknown process id aborts the whole update before any asset row is touched.
				throw new ValidateException("no this process:"+processInstId);
			}
			// A fixed system operator is used to load the module detail, so the lookup does not
			// depend on who completed the task.
			SecureUser operator = new SecureUser("AstManagerUpdateState", "资产管理", "NULL", "GWC");
			ModuleData moduleData = (ModuleData) this.moduleDataService.queryById(processBusiness.getBusinessId());
			moduleData = (ModuleData) this.moduleDataService.queryDetail(moduleData,operator) ;
			@SuppressWarnings("rawtypes")
			Map itemMap = (Map)moduleData.get("itemMap");
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Map<String,String> form = (Map<String,String>)itemMap.get("form1");
			String assetNum = form.get("AssetNum");
		  // The instance id is parsed as a Long here, so a non-numeric id throws
		  // NumberFormatException and goes through the catch below.
		  String invalid = (String)this.chitaService.getRelativeData(new Long(processInstId), "invalid");
			logger.debug("资产管理信息资产编号"+assetNum+", 流程:"+processBusiness.getType()+", 节点:"+processBusiness.getTaskKey()+" ,moduleData.getPrevTaskDefKey():"+moduleData.getPrevTaskDefKey());
			// Only the repair and transfer process types change anything; other types or task keys
			// fall through and leave the asset as it is.
			if("gwcAssetsWxsq".equals(processBusiness.getType())) {
				//维修申请流程
				if("manualActivity".equals(processBusiness.getTaskKey())){
					//制单人重新编辑节点
					//如果分支结果为y,无效，要改回在用
					if("y".equalsIgnoreCase(invalid)){
						astInfoDao.updateAstStateByFinNum(assetNum, "在用");
						logger.debug("资产编号: "+assetNum+"  使用状态改为在用");
					}else{
						astInfoDao.updateAstStateByFinNum(assetNum, "维修中");
						logger.debug("资产编号: "+assetNum+"  使用状态改为维修中");
					}
				}else if("ApplyExcute".equals(processBusiness.getTaskKey())) {
					//申请人确认已维修好，状态改为资产状态改为在用
					astInfoDao.updateAstStateByFinNum(assetNum, "在用");
					logger.debug("资产编号: "+assetNum+"  使用状态改为在用");
				}
			}else if ("gwcAssetsZczy".equals(processBusiness.getType())) {
				// 资产转移申请流程
				if ("manualActivity".equals(processBusiness.getTaskKey())) {
					//制单人重新编辑节点
					//如果为y,无效，要改回在用
					if("y".equalsIgnoreCase(invalid)){
						astInfoDao.updateAstStateByFinNum(assetNum, "在用");
						logger.debug("资产编号: "+assetNum+"  使用状态改为在用");
					}else{
						astInfoDao.updateAstStateByFinNum(assetNum, "转移中");
						logger.debug("资产编号: "+assetNum+"  使用状态改为转移中");
					}
				}else if("ApplyExcute".equals(processBusiness.getTaskKey())) {
					//申请人确认已处理好，状态改为在用，并且修改数据库中对应的资产信息
					String assetInDpt = form.get("AssetInDpt");
					String assetUser = form.get("AssetUserID");
					String assetPlace = form.get("AssetPlace");
					AstInfo ast = astInfoDao.queryByFinNum(assetNum);
					ast.setUseDept(assetInDpt);
					ast.setUseUser(assetUser);
					ast.setStoragePlace(assetPlace);
					ast.setUseStatus("在用");
					astInfoDao.update(ast);
					logger.debug("资产编号: "+assetNum+"  使用状态改为在用");
				}
			}
		}catch(Exception e) {
			logger.error(e.getMessage()+" in updateAstState:"+processInstId, e);
			// Rethrown after logging so the surrounding transaction rolls back.
			throw e;
		}
		return null;
	}
	
	@Override
	public void fixBean(AstInfo bean, SecureUser operator) throws Exception {
		String businessId = bean.getBusinessId();
		// An existing record keeps its stored use status and manual flag, so an edit cannot change
		// them; only a new record defaults to "在用" and "Y".
		if(StringUtils.isNotBlank(businessId)){
			AstInfo astInfo = astInfoDao.queryById(businessId);
			bean.setUseStatus(astInfo.getUseStatus());
			bean.setManualNew(astInfo.getManualNew());
		}else{
			bean.setUseStatus("在用");
			bean.setManualNew("Y");
		}
		// The department always follows the operator's current organisation code, even for
		// existing records.
		bean.setDeptid(operator.getCurrOrgCode());
	}
	
	@Override
	public void saveItem(AstInfo bean, SecureUser operator) throws Exception {
		// 从请求中拿到子表数据
		Map<String, Object> insertItemMap = bean.getInsertItemMap();
		// Insert, update and delete lists are each read from the "astManagerDetail" entry of their
		// own map as JSON arrays.
		List<AstAppendix> astAppendixInsertList = JSON.parseArray(
				String.valueOf(insertItemMap.get("astManagerDetail")),
				AstAppendix.class);
		Map<String, Object> updateItemMap = bean.getUpdateItemMap();
		List<AstAppendix> astAppendixUpdateList = JSON.parseArray(
				String.valueOf(updateItemMap.get("astManagerDetail")),
				AstAppendix.class);
		Map<String, Object> deleteItemMap = bean.getDeleteItemMap();
		List<AstAppendix> astAppendixDeleteList = JSON.parseArray(
				String.valueOf(deleteItemMap.get("astManagerDetail")),
				AstAppendix.class);
		// 执行插入
		if (astAppendixInsertList.size() > 0) {
			for (int i = 0; i < astAppendixInsertList.size(); i++) {
				AstAppendix astAppendix = astAppendixInsertList.get(i);
				astAppendix.setBusinessId(UUIDGenerator.getUUID());
				astAppendix.setAstFixedId(bean.getBusinessId());
				// Sort restarts at zero on every call, so rows added in a later edit are numbered
				// from "0" again, whatever rows already exist.
				astAppendix.setSort((new Integer(i)).toString());
				astAppendixDao.insert(astAppendix);
			}

		}
		// 执行更新
		if (astAppendixUpdateList.size() > 0) {
			for (AstAppendix astAppendix : astAppendixUpdateList) {
				this.astAppendixDao.update(astAppendix);
			}
		}
		// 执行删除
		if (astAppendixDeleteList.size() > 0) {
			for (AstAppendix astAppendix : astAppendixDeleteList) {
				// Deletion uses only each row's businessId; the other fields sent with it are
				// ignored.
				this.astAppendixDao.delete(astAppendix.getBusinessId());
			}
		}
	}
	
	@Override
	@ProcessDetail
	public AstInfo queryDetail(@CUDTarget AstInfo bean,@Operator SecureUser operator) throws Exception {
		if (StringUtils.isNotBlank(bean.getBusinessId())) {
			// Child rows are attached under "astManagerDetail" before the base class builds the
			// rest of the detail.
			List<AstAppendix> astAppendixs = this.astAppendixDao.queryListByAstInfoId(bean.getBusinessId());
			bean.setItemMap("astManagerDetail", astAppendixs);
		}
		return super.queryDetail(bean, operator);
	}

	@Override
	public void setItem(@CUDTarget AstInfo bean, @Operator SecureUser operator)
			throws Exception {
		//子表绑定数据列表
		Module module = this.moduleService.queryByCode(bean.getBusinessType(), bean.getSiteid());
		List<Form> formList = this.formService.queryByModuleId(module.getBusinessId(), false, operator);
		for (Form form : formList) {
			// A page size of Integer.MAX_VALUE returns every match in one page.
			Page<ModuleData> page = new Page<ModuleData>(1,Integer.MAX_VALUE);
			String formCode = form.getFormCode();
			String financeSerialNum = bean.getFinanceSerialNum();
			page.setParameter("siteId", bean.getSiteid());
			page.setParameter("withoutStatus", new String[]{"草稿"});
			page.setParameter("moduleCode", formCode);
			// With no finance serial number the loop stops at the first form, so no form gets an
			// item list at all.
			if(!StringUtils.isNotBlank(financeSerialNum)){
				// 业务模块有关联资产编号的必填项,所以财务编号如果为空，子表绑定也为空
				break;
			}
			// Linked records are matched by the asset number field of each record's form1, passed
			// as a fuzzy parameter, and draft records are excluded through withoutStatus.
			page.setFuzzyParameter("form1_AssetNum", financeSerialNum);
			List<ModuleData> list = this.moduleDataService.queryList(page).getResults(); 
			bean.setItemMap(form.getFormCode(), list);
		}
	}

	@Transactional(propagation = Propagation.REQUIRED)
	@Override
	public Integer update(@CUDTarget AstInfo bean, @Operator SecureUser operator) throws Exception {
		// fixBean must run first so that the status, manual flag and department it sets are part
		// of the row written below.
		selfService.fixBean(bean, operator);
		serviceUtil.beforeUpdate(bean, operator);
		
		// 处理值为空的问题
		String mgmtDept = bean.getMgmtDept();
		// Blank strings become null before the update.
		if(StringUtils.isBlank(mgmtDept)){
			bean.setMgmtDept(null);
		}
		
		String storagePlace = bean.getStoragePlace();
		if(StringUtils.isBlank(storagePlace)){
			bean.setStoragePlace(null);
		}
		
		Integer result = dao.update(bean);
		// Attachments and child rows are saved only when the main row update affected at least one
		// row.
		if (result > 0) {
			selfService.saveAttachment(bean, operator);
			selfService.saveItem(bean,operator);
		}
		return result;
	}
	
	private Map<String, Object> getPrivLevel(){
		//根据当前人权限，获取登陆者职员信息
		String deptAst = this.propertyUtil.getProperty("deptAst");
		String allAst = this.propertyUtil.getProperty("allAst");
		String deptId = this.propertyUtil.getProperty("cwDeptId");
		Map<String, Object> paramsMap=new HashMap<String, Object>();
		UserInfo userInfoScope = itcMvcService.getUserInfoScopeDatas();// 初始化登录人信息
		List<String> privList = userInfoScope.getSecureUser().getPrivileges();
		String orgId = userInfoScope.getOrgId();
		// Defaults to "normal" when the user holds neither privilege; a null privilege list also
		// leaves "normal", even for the finance department.
		String level = "normal";
		if(null!=privList){
			// 部门资产权限
			if(privList.contains(deptAst)){
				// The "dept" level adds the user's organisation name as deptName for the query to
				// filter on.
				level = "dept";
				paramsMap.put("deptName", userInfoScope.getOrgName());
			}
			// 全部资产权限
			if(privList.contains(allAst)||deptId.equals(orgId)){
				level = "all";
			}
		}
		paramsMap.put("level", level);
		return paramsMap;
	}

	
}
