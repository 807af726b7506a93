/*
 * Manages asset in-order records that move through a workflow, along with their child materials
 * and each material's appendix rows, which are kept in separate DAOs. fixBean sets the business
 * status, and fixWFBean fills in the description, URL and process variables; fixWFBean runs the
 * inherited setItem before setting the workflow variables. saveItem applies one of three edit
 * modes to the child rows. The mode is chosen by which of the insert, update or delete item maps
 * holds a non-empty "astInOrderDetail" list, checked in that order. queryDetail loads the
 * materials with their appendices for display, then hands off to the base class.
 */
package com.lorvavik.asset.service.core;

import com.alibaba.fastjson.JSON;
import com.lorvavik.asset.bean.AstAppendix;
import com.lorvavik.asset.bean.AstInOrder;
import com.lorvavik.asset.bean.AstMaterial;
import com.lorvavik.asset.dao.AstAppendixDao;
import com.lorvavik.asset.dao.AstInOrderDao;
import com.lorvavik.asset.dao.AstMaterialDao;
import com.lorvavik.asset.service.AstInOrderService;
import com.lorvavik.asset.util.PropertyUtil;
import com.lorvavik.facade.service.abstr.WfAbstractServiceImpl;
import com.lorvavik.facade.util.BeanUtil;
import com.yudean.itc.annotation.CUDTarget;
import com.yudean.itc.annotation.Operator;
import com.yudean.itc.annotation.workflow.ProcessDetail;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.UUIDGenerator;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.service.ItcSysConfService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AstInOrderServiceImpl
  extends WfAbstractServiceImpl<AstInOrder>
  implements AstInOrderService
{
  /**
   * Shared across all instances; saveItem logs through the inherited logger field instead.
   */
  private static Logger LOGGER = Logger.getLogger(AstInOrderServiceImpl.class);
  @Autowired
  AstAppendixDao astAppendixDao;
  @Autowired
  AstMaterialDao astMaterialDao;
  @Autowired
  ItcSysConfService itcSysConfService;
  /**
   * Kept here with its concrete type for the order-specific queries; the setter also passes it to
   * the base class.
   */
  protected AstInOrderDao dao;
  /**
   * Reads "asset.properties" once per service instance; setWfVarialble takes its task key from it.
   */
  PropertyUtil propertyUtil = new PropertyUtil("asset.properties");
  
  @Autowired
  protected void setAstInOrderDao(AstInOrderDao dao)
  {
    this.dao = dao;
    // Passes the same DAO to the base class, so the base class and this class act on one table.
    setDao(dao);
  }
  
  /**
   * Merges the stored record into the bean when one exists, then picks a status. A next task key
   * of "end" gives "audit". A bean with no status and no next key gives "draft". Every other case
   * gives "approving", including a bean that already has status "draft" but an empty next key.
   */
  public void fixBean(AstInOrder bean, SecureUser operator)
    throws Exception
  {
    AstInOrder astInOrder = this.dao.queryById(bean.getBusinessId());
    if (astInOrder != null) {
      BeanUtil.merge(bean, astInOrder);
    }
    if ("end".equals(bean.getNextTaskDefKey()))
    {
      bean.setBusinessStatus("audit");
      
      LOGGER.info("fixBean businessStatus:audit ");
    }
    else if ((StringUtils.isEmpty(bean.getBusinessStatus())) && 
      (StringUtils.isEmpty(bean.getNextTaskDefKey())))
    {
      bean.setBusinessStatus("draft");
      LOGGER.info("fixBean businessStatus:draft ");
    }
    else
    {
      bean.setBusinessStatus("approving");
      LOGGER.info("fixBean businessStatus:approving ");
    }
  }
  
  public void fixWFBean(AstInOrder bean, SecureUser operator)
    throws Exception
  {
    // The description comes from the name, capped at 50 characters. For example, a 60-character
    // name keeps its first 47 characters plus "...", which makes exactly 50.
    String desc = bean.getName();
    if ((StringUtils.isNotBlank(desc)) && (desc.length() > 50)) {
      desc = desc.substring(0, 47) + "...";
    }
    bean.setBusinessDesc(desc);
    // A URL the caller supplied is kept; only a blank one gets the default detail page link in
    // view mode.
    if (StringUtils.isBlank(bean.getBusinessUrl())) {
      bean.setBusinessUrl(
        "asset/assetInOrder/detailPage.do?mode=view&id=" + 
        bean.getBusinessId());
    }
    LOGGER.info("fixWFBean desc:" + desc + "businessId:" + 
      bean.getBusinessId());
    setItem(bean, operator);
    
    // Runs after setItem, so any changes setItem makes to the bean come first.
    setWfVarialble(bean);
  }
  
  /**
   * Compares the next task key with the configured "nextStepInOrderAfterApply" value. On a match,
   * it copies the management user, purchase user and acceptor into the related data map under the
   * keys used here. When the flow reaches "end", it sets the order state to "N" in the database
   * instead.
   */
  private void setWfVarialble(AstInOrder bean)
    throws Exception
  {
    String nextStepInOrderAfterApply = this.propertyUtil.getProperty("nextStepInOrderAfterApply");
    if (nextStepInOrderAfterApply.equals(bean.getNextTaskDefKey()))
    {
      String zcglbmxgrybl = bean.getMgmtUser();
      String cbbmsp = bean.getPurchaseUser();
      String zlysbm = bean.getAcceptor();
      bean.setRelatedDataMap("zcglbmxgrybl", zcglbmxgrybl);
      bean.setRelatedDataMap("cbbmsp", cbbmsp);
      bean.setRelatedDataMap("zlysbm", zlysbm);
    }
    else if ("end".equals(bean.getNextTaskDefKey()))
    {
      this.dao.updateInOrderState("N", bean.getBusinessId());
    }
  }
  
  @Transactional(propagation=Propagation.REQUIRED)
  public void saveItem(AstInOrder bean, SecureUser operator)
    throws Exception
  {
    Map<String, Object> insertItemMap = bean.getInsertItemMap();
    List<AstMaterial> astMaterialInsertList = JSON.parseArray(String.valueOf(insertItemMap.get("astInOrderDetail")), AstMaterial.class);
    Map<String, Object> updateItemMap = bean.getUpdateItemMap();
    List<AstMaterial> astMaterialUpdateList = JSON.parseArray(String.valueOf(updateItemMap.get("astInOrderDetail")), AstMaterial.class);
    Map<String, Object> deleteItemMap = bean.getDeleteItemMap();
    List<AstAppendix> astMaterialDeleteList = JSON.parseArray(String.valueOf(deleteItemMap.get("astInOrderDetail")), AstAppendix.class);
    
    this.logger.debug("==============" + bean.getCurrentTaskDefKey() + "======" + 
      astMaterialInsertList.size() + "=" + 
      astMaterialUpdateList.size());
    // Only the first non-empty list is applied; the update and delete lists are ignored in the
    // same call if an insert list is present.
    if (astMaterialInsertList.size() > 0)
    {
      // Inserted rows replace all existing materials and their appendices of this order
      List<AstMaterial> astMaterials = this.astMaterialDao.queryListByInOrderId(bean.getBusinessId());
      for (AstMaterial astMaterial : astMaterials)
      {
        List<AstAppendix> astAppendices = this.astAppendixDao.queryListByMaterialId(astMaterial.getBusinessId());
        for (AstAppendix astAppendix : astAppendices) {
          this.astAppendixDao.delete(astAppendix.getBusinessId());
        }
        this.astMaterialDao.delete(astMaterial.getBusinessId());
      }
      for (int i = 0; i < astMaterialInsertList.size(); i++)
      {
        AstMaterial astMaterial = astMaterialInsertList.get(i);
        
        // Client-supplied ids are replaced by fresh UUIDs, so each appendix below is linked to the
        // newly generated material id.
        astMaterial.setBusinessId(UUIDGenerator.getUUID());
        
        astMaterial.setSite(operator.getCurrentSite());
        astMaterial.setDept(operator.getCurrOrgName());
        astMaterial.setCreater(operator.getId());
        astMaterial.setCreateTime(new Date());
        
        // The asset count starts at zero for every material, whether it is inserted or updated.
        astMaterial.setAssetSum(0);
        astMaterial.setInOrderId(bean.getBusinessId());
        this.astMaterialDao.insert(astMaterial);
        
        List<AstAppendix> rowsData = astMaterial.getRowsData();
        for (int j = 0; j < rowsData.size(); j++)
        {
          AstAppendix astAppendix = rowsData.get(j);
          
          astAppendix.setBusinessId(UUIDGenerator.getUUID());
          astAppendix.setMaterialId(astMaterial.getBusinessId());
          // The sort value is a 1-based string that follows list position: the first row gets "1",
          // the third gets "3".
          astAppendix.setSort(new Integer(j + 1).toString());
          this.astAppendixDao.insert(astAppendix);
        }
      }
    }
    else if (astMaterialUpdateList.size() > 0)
    {
      // Materials whose ids are not already under this order are skipped, so this branch never
      // changes rows that belong to another order.
      Set<String> materialIds = queryMaterialIds(bean.getBusinessId());
      for (int i = 0; i < astMaterialUpdateList.size(); i++)
      {
        AstMaterial newAstMaterial = astMaterialUpdateList.get(i);
        if (!materialIds.contains(newAstMaterial.getBusinessId())) {
          continue;
        }
        
        newAstMaterial.setSite(operator.getCurrentSite());
        newAstMaterial.setDept(operator.getCurrOrgName());
        newAstMaterial.setCreater(operator.getId());
        // Creator and create time are overwritten with the current operator and time on every
        // update.
        newAstMaterial.setCreateTime(new Date());
        
        newAstMaterial.setAssetSum(0);
        newAstMaterial.setInOrderId(bean.getBusinessId());
        this.astMaterialDao.update(newAstMaterial);
        
        Set<String> appendixIds = new HashSet<String>();
        for (AstAppendix existing : this.astAppendixDao.queryListByMaterialId(newAstMaterial.getBusinessId())) {
          appendixIds.add(existing.getBusinessId());
        }
        List<AstAppendix> rowsData = newAstMaterial.getRowsData();
        for (int j = 0; j < rowsData.size(); j++)
        {
          AstAppendix newAstAppendix = rowsData.get(j);
          // Appendix rows are updated only when their id already exists under this material; rows
          // with unknown ids are neither inserted nor updated, and their sort is left as sent.
          if (!appendixIds.contains(newAstAppendix.getBusinessId())) {
            continue;
          }
          newAstAppendix.setMaterialId(newAstMaterial.getBusinessId());
          this.astAppendixDao.update(newAstAppendix);
        }
      }
    }
    else if (astMaterialDeleteList.size() > 0)
    {
      // Delete ids are checked against the order's current materials, the same check the update
      // branch uses.
      Set<String> materialIds = queryMaterialIds(bean.getBusinessId());
      for (AstAppendix astAppendix : astMaterialDeleteList) {
        // Only ids that belong to this order's current materials are deleted, with their
        // appendices; the rows are parsed as AstAppendix, but only their businessId is read, as a
        // material id.
        if (materialIds.contains(astAppendix.getBusinessId())) {
          for (AstAppendix materialAppendix : this.astAppendixDao.queryListByMaterialId(astAppendix.getBusinessId())) {
            this.astAppendixDao.delete(materialAppendix.getBusinessId());
          }
          this.astMaterialDao.delete(astAppendix.getBusinessId());
        }
      }
    }
  }
  
  /**
   * Collects the ids of every material under the given order; returns an empty set when the order
   * has none.
   */
  private Set<String> queryMaterialIds(String inOrderId)
  {
    Set<String> ids = new HashSet<String>();
    for (AstMaterial astMaterial : this.astMaterialDao.queryListByInOrderId(inOrderId)) {
      ids.add(astMaterial.getBusinessId());
    }
    return ids;
  }
  
  @ProcessDetail
  public AstInOrder queryDetail(@CUDTarget AstInOrder bean, @Operator SecureUser operator)
    throws Exception
  {
    // With a blank id there is nothing to look up, so no item grid is set and only the base class
    // detail is returned.
    if (StringUtils.isNotBlank(bean.getBusinessId()))
    {
      ArrayList<AstMaterial> astMaterialList = new ArrayList<>();
      List<AstMaterial> astMaterials = this.astMaterialDao.queryListByInOrderId(bean.getBusinessId());
      ArrayList<AstAppendix> astAppendicesList;
      for (AstMaterial astMaterial : astMaterials)
      {
        List<AstAppendix> astAppendices = this.astAppendixDao.queryListByMaterialId(astMaterial.getBusinessId());
        astAppendicesList = new ArrayList<>();
        for (AstAppendix astAppendix : astAppendices) {
          astAppendicesList.add(astAppendix);
        }
        // Each material carries its appendices in rowsData, the same field saveItem reads when
        // rows are saved.
        astMaterial.setRowsData(astAppendicesList);
        astMaterialList.add(astMaterial);
      }
      // The list is stored under "dtlDatagrid", in the order the DAO returned the materials.
      bean.setItemMap("dtlDatagrid", astMaterialList);
    }
    return super.queryDetail(bean, operator);
  }
  
  public List<AstInOrder> queryListByOrg()
  {
    // Org and site come from the current user's scope through the inherited MVC service, so
    // results depend on who is logged in.
    UserInfoScope userInfoScopeDatas = this.itcMvcService.getUserInfoScopeDatas();
    return this.dao.queryListByOrg(userInfoScopeDatas.getOrgId(), userInfoScopeDatas.getSiteId());
  }
}
