/*
 * Contract for an asset's attachment links; AttachmentServiceImpl stores each link under type
 * asset and returns them as a JSON array of attachment records.
 */
package com.lorvavik.asset.service;

public interface AttachmentService {

	/**
	 * 资产关联附件的JSON数组
	 */
	String queryAttachmentInfo(String itemId, String siteId) throws Exception;

	/**
	 * 关联逗号分隔的附件id
	 */
	void insertAttachment(String assetId, String fileIds, String siteId) throws Exception;

	/**
	 * 解除资产的全部附件关联
	 */
	void deleteAssetAttach(String assetId, String siteId) throws Exception;
}
