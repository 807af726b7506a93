package com.yudean.mvc.bean;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台替身: the platform's base bean of a workflow business. The task fields are not columns.
 */
@Getter
@Setter
public class WfBaseBean extends BaseBean {
	private String businessStatus;
	private String businessDesc;
	private String businessUrl;
	private String currentTaskDefKey;
	private String nextTaskDefKey;
	private String participants;
	private String auditMsg;
	private String auditType;
	private Boolean isCommited;
	private String currentUserId;
	private Map<String, Object> relatedDataMap = new HashMap<String, Object>();

	public void setRelatedDataMap(String key, Object value) {
		relatedDataMap.put(key, value);
	}
}
