/*
 * Handles outbound asset orders as workflow documents. fixBean picks the order status from the
 * next task key, and fixWFBean fills the task description and link, then applies step side effects
 * through setWfVarialble. After the configured post-apply step, the linked inbound order is
 * flagged "Y"; rollback to "apply" flags it "N"; at "end" every asset on the order gets its state
 * updated. saveItem writes asset rows added, changed or removed in the form, linking each new
 * asset to the order and copying its material's appendices. queryAstMaterialListById builds those
 * draft rows from an inbound order's materials, one per unit.
 */
package com.lorvavik.asset.service.core;

import com.alibaba.fastjson.JSON;
import com.lorvavik.asset.bean.AstAppendix;
import com.lorvavik.asset.bean.AstInfo;
import com.lorvavik.asset.bean.AstMaterial;
import com.lorvavik.asset.bean.AstOutDetail;
import com.lorvavik.asset.bean.AstOutOrder;
import com.lorvavik.asset.dao.AstAppendixDao;
import com.lorvavik.asset.dao.AstInOrderDao;
import com.lorvavik.asset.dao.AstInfoDao;
import com.lorvavik.asset.dao.AstMaterialDao;
import com.lorvavik.asset.dao.AstOutDetailDao;
import com.lorvavik.asset.dao.AstOutOrderDao;
import com.lorvavik.asset.service.AstOutOrderService;
import com.lorvavik.asset.util.PropertyUtil;
import com.lorvavik.facade.service.abstr.WfAbstractServiceImpl;
import com.lorvavik.facade.util.BeanUtil;
import com.yudean.itc.annotation.CUDTarget;
import com.yudean.itc.annotation.Operator;
import com.yudean.itc.annotation.workflow.ProcessDetail;
import com.yudean.itc.annotation.workflow.RollbackWorkItem;
import com.yudean.itc.annotation.workflow.StopProcess;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.UUIDGenerator;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.service.ItcSysConfService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AstOutOrderServiceImpl extends WfAbstractServiceImpl<AstOutOrder> implements AstOutOrderService{
	private static Logger LOGGER = Logger.getLogger(AstOutOrderServiceImpl.class);
	
	@Autowired
	AstOutDetailDao astOutDetailDao;
	
	@Autowired
	AstInOrderDao astInOrderDao;
	
	@Autowired
	AstInfoDao astInfoDao;
	
	@Autowired
	AstAppendixDao astAppendixDao;
	
	@Autowired
	ItcSysConfService itcSysConfService;
	
	@Autowired
	AstMaterialDao astMaterialDao;
	
	
	/**
	 * Typed handle to the same DAO the workflow base class receives in the setter below.
	 */
	protected AstOutOrderDao dao;
	
	@Autowired
	protected void setAstOutOrderDao(AstOutOrderDao dao) {
		this.dao = dao;
		// The base class must get this DAO too, since queryDetail delegates to super and reads
		// through it.
		super.setDao(dao);
	}

	/**
	 * Loaded once per service instance; setWfVarialble reads the step key
	 * nextStepOutOrderAfterApply from it.
	 */
	PropertyUtil propertyUtil = new PropertyUtil("asset.properties");
	
	
	/**
	 * Status rule: next key "end" gives audit; status and next key both empty gives draft;
	 * anything else gives approving, so a stored "draft" with no next key also becomes approving.
	 */
	@Override
	public void fixBean(AstOutOrder bean , SecureUser operator) throws Exception {
		
		AstOutOrder astOutOrder = dao.queryById(bean.getBusinessId());
		if(astOutOrder != null){
			// When the order already exists, its stored fields are merged with the incoming bean
			// before the status test reads it.
			BeanUtil.merge(bean, astOutOrder);
		}
		if("end".equals(bean.getNextTaskDefKey())){
			bean.setBusinessStatus("audit");
			LOGGER.info("fixBean businessStatus:audit ");
		}else if(StringUtils.isEmpty(bean.getBusinessStatus()) && StringUtils.isEmpty(bean.getNextTaskDefKey())){
			bean.setBusinessStatus("draft");
			LOGGER.info("fixBean businessStatus:draft ");
		}else{
			bean.setBusinessStatus("approving");
			LOGGER.info("fixBean businessStatus:approving ");
		}
	}

	@Override
	public void fixWFBean(AstOutOrder bean , SecureUser operator) throws Exception {
		String desc = bean.getName();
		// A 60-character name becomes its first 47 characters plus "...", exactly 50; null or
		// blank names pass through as they are.
		if(StringUtils.isNotBlank(desc) && desc.length() > 50){
			desc = desc.substring(0, 47) + "...";
		}
		bean.setBusinessDesc(desc);
		
		if(StringUtils.isBlank(bean.getBusinessUrl())){
			bean.setBusinessUrl("asset/assetOutOrder/detailPage.do?mode=view&id="+bean.getBusinessId());
		}
		LOGGER.info("fixWFBean desc:"+desc + "businessId:" +bean.getBusinessId());
		// Must follow the description and URL setup, since it can write related data on the same
		// bean.
		setWfVarialble(bean,operator);
	}
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void saveItem(AstOutOrder bean, SecureUser operator) throws Exception {
		// All three lists are read under the key "astOutOrderDetail", the same key queryDetail
		// fills, and each is null-checked before use.
		Map<String, Object> insertItemMap = bean.getInsertItemMap();
		List<AstInfo> astInfoInsertList = JSON.parseArray(String.valueOf(insertItemMap.get("astOutOrderDetail")), AstInfo.class);
		Map<String, Object> updateItemMap = bean.getUpdateItemMap();
		List<AstInfo> astInfoUpdateList = JSON.parseArray(String.valueOf(updateItemMap.get("astOutOrderDetail")), AstInfo.class);
		Map<String, Object> deleteItemMap = bean.getDeleteItemMap();
		List<AstInfo> astInfoDeleteList = JSON.parseArray(String.valueOf(deleteItemMap.get("astOutOrderDetail")), AstInfo.class);
		//新增项
		if(astInfoInsertList != null && astInfoInsertList.size() > 0){
			for (int i = 0; i < astInfoInsertList.size(); i++) {
				// A new asset gets a fresh id, the operator's org and site, manual flag "N", and a
				// management dept copied from its use dept.
				AstInfo astInfo = astInfoInsertList.get(i);
				//固定资产主键id
				astInfo.setAssetId(UUIDGenerator.getUUID());
				//设置登录用户的部门和站点ID
				astInfo.setDeptid(operator.getCurrOrgCode());
				astInfo.setSiteid(operator.getCurrentSite());
				astInfo.setManualNew("N");
				//TODO 获取管理部门
				astInfo.setMgmtDept(astInfo.getUseDept());
				astInfoDao.insert(astInfo);
				// The detail row ties the new asset to this order, with the asset's materialId
				// stored as inDetailId.
				AstOutDetail astOutDetail = new AstOutDetail();
				astOutDetail.setId(UUIDGenerator.getUUID());
				astOutDetail.setAstId(astInfo.getAssetId());
				astOutDetail.setInDetailId(astInfo.getMaterialId());
				astOutDetail.setOutOrderId(bean.getBusinessId());
				astOutDetailDao.insert(astOutDetail);
				String materialId = astInfo.getMaterialId();
				// Appendices of the source material are inserted again as new rows with fresh ids
				// and no materialId, pointed at the new asset; the material's own rows are left as
				// they were.
				List<AstAppendix> astAppendices = astAppendixDao.queryListByMaterialId(materialId);
				for (AstAppendix astAppendix : astAppendices) {
					astAppendix.setBusinessId(UUIDGenerator.getUUID());
					astAppendix.setMaterialId(null);
					astAppendix.setAstFixedId(astInfo.getBusinessId());
					astAppendixDao.insert(astAppendix);
				}
			}
		}
		//修改项
		if(astInfoUpdateList != null && astInfoUpdateList.size() > 0){
			for (int i = 0; i < astInfoUpdateList.size(); i++) {
				AstInfo astInfo = astInfoUpdateList.get(i);
				// Changed rows are passed to the DAO as whole beans, with no stamping here.
				astInfoDao.update(astInfo);
			}
		}
		//删除项
		if(astInfoDeleteList != null && astInfoDeleteList.size() > 0){
			for (AstInfo astInfo : astInfoDeleteList) {
				// Each delete records the operator id and the current time.
				astInfoDao.delete(astInfo.getAssetId(), operator.getId(), new Date());
			}
		}
	}
	
	private void setWfVarialble(AstOutOrder bean, SecureUser operator) throws Exception {
		// Looked up on every call, so a change to the properties file takes effect without a
		// restart.
		String nextStepOutOrderAfterApply = propertyUtil.getProperty("nextStepOutOrderAfterApply");
		if(nextStepOutOrderAfterApply.equals(bean.getNextTaskDefKey())){
			String deptId = operator.getCurrOrgCode();
			// On the post-apply step, the operator's org is stored for the workflow, and the
			// inbound order is flagged "Y" so rollback can reset it.
			bean.setRelatedDataMap("deptId", deptId);
			astInOrderDao.updateInOrderState("Y", bean.getInOrderId());
		}else if("end".equals(bean.getNextTaskDefKey())){
			// At "end", every asset linked through this order's detail rows gets its state set,
			// stamped with the operator and time.
			List<AstOutDetail> astOutDetails = astOutDetailDao.queryByOutOrderId(bean.getBusinessId());
			for (AstOutDetail astOutDetail : astOutDetails) {
				String astId = astOutDetail.getAstId();
				astInfoDao.queryById(astId);
				//asset_state 改为在用
				astInfoDao.updateAstState(astId, "在用", operator.getId(), new Date());
			}
		}
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	@RollbackWorkItem
	@Override
	public AstOutOrder rollback(@CUDTarget AstOutOrder bean , @Operator SecureUser operator) throws Exception {
		// Only a return to "apply" undoes the "Y" flag; the stored order is reloaded because the
		// incoming bean may lack inOrderId.
		if("apply".equals(bean.getNextTaskDefKey())){
			AstOutOrder astOutOrder = dao.queryById(bean.getBusinessId());
			astInOrderDao.updateInOrderState("N", astOutOrder.getInOrderId());
		}
		return bean;
	}
	
	@Override
    @ProcessDetail
	public AstOutOrder queryDetail(@CUDTarget AstOutOrder bean , @Operator SecureUser operator) throws Exception {
		// Attaches the order's assets under the key saveItem reads, so the form can round-trip
		// them; a blank id skips this step.
		if(StringUtils.isNotBlank(bean.getBusinessId())){
			List<AstInfo> astInfos = astInfoDao.queryListByOutorderId(bean.getBusinessId());
			bean.setItemMap("astOutOrderDetail", astInfos);
		}
		return super.queryDetail(bean, operator);
	}

	@Override
	public List<AstInfo> queryAstMaterialListById(String businessId, String inOrderId) {
		List<AstInfo> astInfoList = new ArrayList<>();
		// Expands each material by its sum: sum 1 yields one row carrying the material code as
		// factory code; sum 3 yields three identical rows with no factory code; 0 or less yields
		// none.
		List<AstMaterial> astMaterials = astMaterialDao.queryListByInOrderId(inOrderId);
		for (AstMaterial astMaterial : astMaterials) {
			Integer sum = astMaterial.getSum();
			if(sum == 1){
				AstInfo astInfo = new AstInfo();
				String code = astMaterial.getCode();
				if(StringUtils.isNotBlank(code)){
					astInfo.setFactoryCode(code);
				}
				astInfo = setAstInfoValue(astMaterial, astInfo);
				astInfoList.add(astInfo);
			}else if(sum > 1){
				for (int i = 0; i < sum; i++) {
					AstInfo astInfo = new AstInfo();
					astInfo = setAstInfoValue(astMaterial, astInfo);
					astInfoList.add(astInfo);
				}
			}
		}
		return astInfoList;
	}
	
	
	
	@Override
	public boolean isOnlyCardNum(String cardNum) {
		// True means no asset holds this card number yet.
		AstInfo astInfo = astInfoDao.isOnlyCardNum(cardNum);
		if(astInfo == null){
			return true;
		}
		return false;
	}

	/**
	 * Fills and returns the same object it is given; materialId is set to the material's
	 * businessId, which saveItem later uses as the detail's inDetailId and as the appendix lookup
	 * key.
	 */
	private AstInfo setAstInfoValue(AstMaterial astMaterial, AstInfo astInfo) {
		UserInfoScope userInfoScopeDatas = itcMvcService.getUserInfoScopeDatas();
		astInfo.setAssetType(astMaterial.getName());
		astInfo.setBrandMode(astMaterial.getModel());
		astInfo.setAstTypeName(astMaterial.getAssetTypeName());
		astInfo.setAssetTypeId(astMaterial.getAssetTypeId());
		// The material's management dept becomes the use dept, which saveItem in turn copies back
		// into mgmtDept.
		astInfo.setUseDept(astMaterial.getMgmtDept());
		//TODO  使用人 
		astInfo.setCreateuser(userInfoScopeDatas.getUserId());
		astInfo.setCreatedate(new Date());
		astInfo.setMaterialId(astMaterial.getBusinessId());
		astInfo.setPrice(astMaterial.getPrice());
		astInfo.setOriginalValue(astMaterial.getOriginalValue());
		astInfo.setProductionDate(astMaterial.getProductionDate());
		astInfo.setTechParams(astMaterial.getTechParams());
		astInfo.setMaterial(astMaterial.getMaterial());
		astInfo.setInstallDate(astMaterial.getInstallDate());
		astInfo.setManufacturer(astMaterial.getManufacturer());
		astInfo.setUseDate(astMaterial.getUseDate());
		return astInfo;
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
    @StopProcess
	@Override
	public AstOutOrder invalid(@CUDTarget AstOutOrder bean, @Operator SecureUser operator) throws Exception {
		// Voiding clears the finance serial number and asset code of every asset on the order and
		// saves each one; a blank id changes nothing.
		if(StringUtils.isNotBlank(bean.getBusinessId())){
			List<AstInfo> astInfos = astInfoDao.queryListByOutorderId(bean.getBusinessId());
			for (AstInfo astInfo : astInfos) {
				astInfo.setFinanceSerialNum(null);
				astInfo.setAssetCode(null);
				astInfoDao.update(astInfo);
			}
			return bean;
		}
		return bean;
	}
	
}
