package com.yudean.module.service;

import com.yudean.mvc.bean.module.Module;

import org.springframework.stereotype.Service;

/** 平台替身: the module registry; a module's id is its code. */
@Service
public class ModuleService {
	public Module queryByCode(String code, String siteId) {
		return new Module(code);
	}
}
