/*
 * Keeps an asset's attachment links in AttachmentDao. Reading fetches the asset's links, looks up
 * each attachment record one at a time and returns the ones found as a fastjson array. Writing
 * splits a comma list into one link per id, and deleting drops every link of the asset.
 */
package com.lorvavik.asset.service.core;

import com.alibaba.fastjson.JSON;
import com.lorvavik.asset.bean.AssetAttachBean;
import com.lorvavik.asset.bean.AttachmentBean;
import com.lorvavik.asset.dao.AttachmentDao;
import com.lorvavik.asset.service.AttachmentService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 资产附件关联
 */
@Service
public class AttachmentServiceImpl implements AttachmentService {
	/**
	 * Links are both written and listed under this type, so links stored with any other type never
	 * show up in queryAttachmentInfo.
	 */
	private static final String ATTACHMENT_TYPE = "asset";

	@Autowired
	private AttachmentDao attachmentDao;

	@Override
	public String queryAttachmentInfo(String itemId, String siteId) throws Exception {
		List<AttachmentBean> list = new ArrayList<AttachmentBean>();
		for (AssetAttachBean assetAttach : attachmentDao.queryAssetAttach(itemId, ATTACHMENT_TYPE)) {
			AttachmentBean attachment = attachmentDao.queryAttachment(assetAttach.getAttachmentId());
			// A link whose attachment record is missing is skipped, so the array can be shorter
			// than the link count; an asset with no links gives "[]".
			if (attachment != null) {
				list.add(attachment);
			}
		}
		return JSON.toJSONString(list);
	}

	@Override
	public void insertAttachment(String assetId, String fileIds, String siteId) throws Exception {
		if (StringUtils.isBlank(fileIds)) {
			return;
		}
		// Example: " a, ,b" splits into " a", " " and "b"; the blank piece is skipped and the
		// others are trimmed, so links a and b are stored. Repeated ids are not filtered.
		for (String fileId : fileIds.split(",")) {
			if (StringUtils.isNotBlank(fileId)) {
				attachmentDao.insertAttachment(assetId, fileId.trim(), ATTACHMENT_TYPE);
			}
		}
	}

	@Override
	public void deleteAssetAttach(String assetId, String siteId) throws Exception {
		// null attachmentId: 删除该资产全部关联
		attachmentDao.deleteAssetAttach(assetId, null);
	}
}
