package com.yudean.module.service;

import com.yudean.itc.dto.Page;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.mvc.bean.module.ModuleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/** 平台替身: module records in memory (stub/wf/arrive.do registers them). */
@Service
public class ModuleDataService {
	private final Map<String, ModuleData> datas = new ConcurrentHashMap<String, ModuleData>();

	public void save(ModuleData data) {
		datas.put((String) data.get("businessId"), data);
	}

	public ModuleData queryById(String id) {
		return datas.get(id);
	}

	public ModuleData queryDetail(ModuleData data, SecureUser operator) {
		return data;
	}

	/** Filters by params moduleCode, siteId, withoutStatus and fuzzy form1_Field. */
	@SuppressWarnings("unchecked")
	public Page<ModuleData> queryList(Page<ModuleData> page) {
		Map<String, Object> params = page.getParams();
		List<ModuleData> list = new ArrayList<ModuleData>();
		for (ModuleData data : datas.values()) {
			boolean match = data.get("moduleCode").equals(params.get("moduleCode")) && data.get("siteId").equals(params.get("siteId"))
					&& !Arrays.asList((String[]) params.get("withoutStatus")).contains(data.get("status"));
			for (Map.Entry<String, Object> fuzzy : page.getFuzzyParams().entrySet()) {
				Map<String, Object> form = (Map<String, Object>) ((Map<String, Object>) data.get("itemMap")).get(StringUtils.substringBefore(fuzzy.getKey(), "_"));
				match &= form != null && String.valueOf(form.get(StringUtils.substringAfter(fuzzy.getKey(), "_"))).contains(String.valueOf(fuzzy.getValue()));
			}
			if (match) {
				list.add(data);
			}
		}
		page.setResults(list);
		page.setTotal(list.size());
		return page;
	}
}
