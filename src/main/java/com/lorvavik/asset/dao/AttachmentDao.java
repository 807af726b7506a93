package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.AssetAttachBean;
import com.lorvavik.asset.bean.AttachmentBean;

import java.util.List;

/** 
* 资产附件管理类 
*/
public interface AttachmentDao {
	
	/**
	 * 插入附件关系数据
	 */
	int insertAttachment(String assetId, String attachmentId, String attachmentType);
	
	/**
	 * 通过assetId和附件类型获取资产对应的附件Id集合
	 */
	List<AssetAttachBean> queryAssetAttach(String assetId, String attachmentType);
	
	/**
	 * 通过attachmentId查询附件实体
	 */
	AttachmentBean queryAttachment(String attachmentId);
	
	/**
	 * 删除资产附件关联信息
	 */
	int deleteAssetAttach(String assetId, String attachmentId);
	
}
