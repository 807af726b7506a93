package com.yudean.mvc.bean.module;

import java.util.HashMap;

/** 平台替身: one record of a module form (businessId, moduleCode, siteId, status, itemMap.form1). */
public class ModuleData extends HashMap<String, Object> {
	public String getPrevTaskDefKey() {
		return (String) get("prevTaskDefKey");
	}
}
