package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AstInfo;
import com.yudean.itc.annotation.ChangeRecord;
import com.yudean.itc.dto.Page;
import com.yudean.mvc.dao.abstr.AbstractDao;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 描述:资产的持久层
 */
public interface AstInfoDao extends AbstractDao<AstInfo> {

	/**
	 * 描述:通过materialId 定位资产
	 * @param id
	 * @return
	 */
	List<AstInfo> queryListByMaterialId(String id);
	/**
	 * 描述:根据出库单Id获取资产列表
	 * @param id
	 * @return
	 */
	List<AstInfo> queryListByOutorderId(String id);

	/**
	 * 描述:验证卡片号是否重复
	 * @param cardNum
	 * @return
	 */
	AstInfo isOnlyCardNum(String cardNum);
	/**
	 * 
	 * 描述查询所有的资产信息
	 * @param page
	 * @return
	 */
	List<AstInfo> queryAllList(Page<AstInfo> page);
	
	/**
	 * Marked for change recording: the old row is read through queryById, keyed by getAssetId,
	 * under form code AstMagForm.
	 */
	@Override
	@ChangeRecord(findOldValue = "queryById", getId = "getAssetId", idType = String.class, resultType = AstInfo.class, formCode = "AstMagForm")
	Integer update(AstInfo TIMSbean) throws Exception;
	
	List<AstInfo> queryList(Page<AstInfo> page) throws Exception;
	
	AstInfo queryById(@Param("assetId") String assetId) throws Exception;
	/**
	 * 更新资产状态
	 * @param bussinessId
	 * @param useStatus
	 * @param modifyUser
	 * @param modifyDate
	 * @return
	 */
	Integer updateAstState(@Param("businessId")String bussinessId, @Param("useStatus")String useStatus, @Param("modifyuser")String modifyUser, @Param("modifydate")Date modifyDate)throws Exception;
	
	/**
	 * 通过财务序列号查询资产(过滤)
	 * @param finacialSeriNum
	 * @param assetCode
	 * @return
	 */
	AstInfo queryCopyAstId(@Param("financeSerialNum")String finacialSeriNum, @Param("assetCode")String assetCode);
	
	/**
	 * 根据财务序列号更新资产状态
	 * @param financeSerialNum
	 * @param useStatus
	 * @return
	 */
	Integer updateAstStateByFinNum(@Param("financeSerialNum")String financeSerialNum, @Param("useStatus")String useStatus);
	
	/**
	 * 根据财务序列号获取 对应的资产信息
	 * @param financeSerialNum
	 * @return
	 */
	AstInfo queryByFinNum(@Param("financeSerialNum")String financeSerialNum);
	
}
