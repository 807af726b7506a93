package com.yudean.attachment.service;

import com.yudean.itc.dto.sec.SecureUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** 平台替身: the platform's business attachments, business id to attachment ids, in memory. */
@Service
public class BusinessAttachmentService {
	public final Map<String, List<String>> attachments = new ConcurrentHashMap<String, List<String>>();

	public void insertOrUpdateBusinessAttachment(String businessType, String businessId, String module, String category,
			List<String> ids, SecureUser operator) {
		attachments.put(businessId, ids == null ? new ArrayList<String>() : ids);
	}
}
