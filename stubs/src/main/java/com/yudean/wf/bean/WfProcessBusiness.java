package com.yudean.wf.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/** 平台替身: which business a process runs for, of what type, at which task. */
@Getter
@Setter
@AllArgsConstructor
public class WfProcessBusiness {
	private String businessId;
	private String type;
	private String taskKey;
}
