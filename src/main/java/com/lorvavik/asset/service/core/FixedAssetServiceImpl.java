/*
 * Stores and edits fixed-asset records and hands their capitalization to-do tasks between role
 * holders. Writes report 1 for success, 0 when another asset already holds the code, and -1 for a
 * failed or blocked write. createTask replaces the task under the flow number with a flowNo+"CWGX"
 * task for holders of the configured roleId and sets the apply status to "CWGX". When a holder of
 * role ITC_CWZCGLY then changes the finance serial number through update, that task is removed and
 * a flowNo+"MAGX" task is opened for holders of sureRoleId. Role ids, type names and status names
 * come from asset.properties.
 */
package com.lorvavik.asset.service.core;

import com.lorvavik.asset.bean.FixedAsset;
import com.lorvavik.asset.dao.FixedAssetDao;
import com.lorvavik.asset.service.FixedAssetService;
import com.lorvavik.asset.util.PropertyUtil;
import com.lorvavik.inventory.service.InvMatAssetApplyService;
import com.yudean.homepage.facade.ITaskFacade;
import com.yudean.itc.annotation.CUDTarget;
import com.yudean.itc.annotation.Operator;
import com.yudean.itc.dto.Page;
import com.yudean.itc.dto.sec.Role;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.facade.sec.ISecurityFacade;
import com.yudean.mvc.bean.userinfo.UserInfo;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.service.ItcMvcService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FixedAssetServiceImpl implements FixedAssetService {
	//返回状态码常量
	private static final int sucess = 1;//成功
	private static final int reason = 0;//编号已存在
	private static final int fail = -1;//失败

	@Autowired
	private FixedAssetDao fixedAssetDao;
	
	@Autowired
	private ISecurityFacade iSecurityFacade;
	@Autowired
	private ITaskFacade iTaskFacade;
	@Autowired
	private InvMatAssetApplyService invMatAssetApplyService;
	@Autowired
	private ItcMvcService itcMvcService;
	
	/**
	 * Supplies typeName, statusName, roleId and sureRoleId for the task methods.
	 */
	PropertyUtil propertyUtil = new PropertyUtil("asset.properties");
	
	@Override
	public Page<FixedAsset> queryList(Page<FixedAsset> page) throws Exception {
		List<FixedAsset> list = this.fixedAssetDao.queryList(page);
		page.setResults(list);
		return page;
	}

	@Override
	public FixedAsset queryDetail(String id) throws Exception {
		FixedAsset bean = this.fixedAssetDao.queryDetail(id);
		return bean;
	}

	/**
	 * 插入固定资产
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer insert(@CUDTarget FixedAsset bean, @Operator SecureUser operator) throws Exception {
		// The duplicate-code check comes before any field is set, so a rejected bean returns 0
		// unchanged.
		FixedAsset queryBean = this.fixedAssetDao.queryByCode(bean.getAssetCode());
		if(queryBean != null){
			return reason;
		}
		// Marks the record live; update refuses records whose flag is "Y".
		bean.setDelInd("N");
		Date now = new Date();
		bean.setCreatedate(now);
		//获取站点id
		bean.setSiteid(operator.getCurrentSite());
		bean.setCreateuser(operator.getId());
		// 1 only when the DAO reports at least one inserted row, otherwise -1.
		int rst = this.fixedAssetDao.insert(bean);
		if(rst >0){
			return sucess;
		}
		return fail;
	}

	/**
	 * 更新固定资产
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer update(@CUDTarget FixedAsset bean, @Operator SecureUser operator) throws Exception {
		// Task handling runs before the write checks, so the task swap happens even when the write
		// below returns 0 or -1.
		int rst;
		//更新待办已办
		//获取当前用户角色ID集合
		List<String> roleIds = new ArrayList<>();
		List<Role> roles = operator.getRoles();
		for(Role role:roles){
			roleIds.add(role.getId());
		}
		//获取当前用户
		UserInfoScope infoScope = itcMvcService.getUserInfoScopeDatas();
		//获取流程编号
		String flowNo = bean.getFlowNo();
		//获取数据库中查询到的信息
		FixedAsset queryDetail = this.fixedAssetDao.queryDetail(bean.getAssetId());
		
		if(StringUtils.isNotBlank(flowNo)){	
			//当前用户是财务管理员
			if(roleIds.contains("ITC_CWZCGLY")){
				// Changed means the stored number is non-blank and differs from the incoming one
				// (stored "A1", incoming "A2" or null), or the stored number is blank and the
				// incoming one is not.
				if((StringUtils.isNotBlank(queryDetail.getFinanceSerialNum()) && !queryDetail.getFinanceSerialNum().equals(bean.getFinanceSerialNum()))||
						(StringUtils.isBlank(queryDetail.getFinanceSerialNum())&& StringUtils.isNotBlank(bean.getFinanceSerialNum()))){
					//删除财务管理员的待办
					iTaskFacade.deleteTask(flowNo+"CWGX",infoScope);
					//创建固定资产管理员的待办
					String typeName = propertyUtil.getProperty("typeName");
					// Assignees are active holders of sureRoleId, each resolved at the current
					// user's site; the link carries status=MAGX.
					String sureRoleId = propertyUtil.getProperty("sureRoleId");
					String missionName = bean.getAssetName() + "资产化";
					String statusName = "固定资产管理员确认";
					String jumpPath = "asset/fixedAsset/detailPage.do?mode=view&id="+bean.getAssetId()+"&status=MAGX";
					List<UserInfo> nextUserList = new ArrayList<>();
					List<SecureUser> secureUserList = iSecurityFacade.retriveActiveUsersWithSpecificRole(sureRoleId, null, null);
					for(SecureUser secureUser:secureUserList){
						UserInfo userInfo = itcMvcService.getUserInfo(secureUser.getId(), infoScope.getSiteId());
						nextUserList.add(userInfo);
					}
					iTaskFacade.createTask(bean.getFlowNo()+"MAGX",  bean.getFlowNo()+"MAGX", typeName, missionName, statusName, jumpPath, nextUserList, infoScope,null);
				}else{
					// With no number change, the task is closed and flowNo is cleared on the bean
					// before it is saved.
					iTaskFacade.deleteTask(flowNo+"CWGX", infoScope);
					bean.setFlowNo(null);
				}				
			}		
		}
		// A soft-deleted record is never written and yields -1.
		if(queryDetail != null && "Y".equals(queryDetail.getDelInd())){
			rst = fail;
		}else{
			FixedAsset queryByCode = this.fixedAssetDao.queryByCode(bean.getAssetCode());
			// The code may stay as it is; only a different asset holding the same code yields 0.
			if(queryByCode != null && !bean.getAssetId().equals(queryByCode.getAssetId())){
				rst = reason;
			}else{
				bean.setModifydate(new Date());
				bean.setModifyuser(operator.getId());
				rst = this.fixedAssetDao.update(bean);
			}
			//当前用户拥有配置的角色时，将申请状态更新为GD
			if(roleIds.contains(propertyUtil.getProperty("roleId"))){
				invMatAssetApplyService.updateApplyStatus("GD", bean.getAssetApplyId());
			}
			
		}
		return rst;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer delete(@CUDTarget FixedAsset bean, @Operator SecureUser operator) throws Exception {
		// Stamps the operator and time on the bean before the DAO call and returns the DAO's
		// count.
		bean.setModifyuser(operator.getId());
		bean.setModifydate(new Date());
		Integer rst = this.fixedAssetDao.delete(bean);
		return rst;
	}
	
	/**
	 * 根据assetCode查询固定资产
	 */
	public  FixedAsset queryByCode(String assestCode){
		FixedAsset queryBean = this.fixedAssetDao.queryByCode(assestCode);
		return queryBean;
	}
	/**
	 * 根据固定资产创建待办
	 */
	@Override
	public void createTask(FixedAsset bean,UserInfoScope infoScope){
		// Drops any task under the bare flow number before creating the suffixed one, so the
		// handoff leaves a single task.
		iTaskFacade.deleteTask(bean.getFlowNo(), infoScope);
		
		String typeName = propertyUtil.getProperty("typeName");
		String missionName = bean.getAssetName() + "资产化";
		String statusName = propertyUtil.getProperty("statusName");
		String jumpPath = "asset/fixedAsset/detailPage.do?mode=view&id="+bean.getAssetId()+"&status=CWGX";
		List<UserInfo> nextUserList = new ArrayList<>();
		// Assignees are active holders of the configured roleId, each resolved at the current
		// user's site.
		List<SecureUser> secureUserList = iSecurityFacade.retriveActiveUsersWithSpecificRole(propertyUtil.getProperty("roleId"), null, null);
		for(SecureUser secureUser:secureUserList){
			UserInfo userInfo = itcMvcService.getUserInfo(secureUser.getId(), infoScope.getSiteId());
			nextUserList.add(userInfo);
		}
		iTaskFacade.createTask(bean.getFlowNo()+"CWGX", bean.getFlowNo()+"CWGX", typeName, missionName, statusName, jumpPath, nextUserList, infoScope,null);
		// Moves the apply record to "CWGX" once the task exists; update may later set it to "GD".
		invMatAssetApplyService.updateApplyStatus("CWGX", bean.getAssetApplyId());
	}
}
