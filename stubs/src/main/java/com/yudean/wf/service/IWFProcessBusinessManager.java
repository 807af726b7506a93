package com.yudean.wf.service;

import com.yudean.wf.bean.WfProcessBusiness;

/** 平台替身: looks up the business of a process; ChitaService answers it. */
public interface IWFProcessBusinessManager {
	WfProcessBusiness queryByProcessInstId(String processInstId);
}
