package com.yudean.stub;

import com.alibaba.fastjson.JSON;
import com.yudean.itc.util.UUIDGenerator;
import com.yudean.mvc.bean.module.ModuleData;
import com.yudean.module.service.ModuleDataService;
import com.yudean.mvc.service.ItcMvcService;
import com.yudean.wf.bean.WfProcessBusiness;
import com.yudean.wf.service.impl.ChitaService;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 平台替身 (host call): plays the workflow engine arriving at a task of a module-data process. It
 * registers (or moves) the module record and its process, then calls the listener that
 * stub-data.json names for the type with the process id.
 */
@Controller
@RequestMapping("stub/wf")
public class WfArriveController {
	@Autowired
	private ChitaService chitaService;
	@Autowired
	private ModuleDataService moduleDataService;
	@Autowired
	private StubData stubData;
	@Autowired
	private ItcMvcService itcMvcService;
	@Autowired
	private ApplicationContext context;

	@RequestMapping("/arrive")
	@ResponseBody
	public Map<String, Object> arrive(String type, String taskKey, String form1, String invalid, Long processInstId) throws Exception {
		if (processInstId == null) {
			ModuleData data = new ModuleData();
			data.put("businessId", UUIDGenerator.getUUID());
			data.put("moduleCode", type);
			data.put("siteId", itcMvcService.getUserInfoScopeDatas().getSiteId());
			data.put("itemMap", new HashMap<String, Object>());
			moduleDataService.save(data);
			processInstId = chitaService.startProcess(type, (String) data.get("businessId"));
		}
		WfProcessBusiness process = chitaService.queryByProcessInstId(String.valueOf(processInstId));
		Map<String, Object> result = new HashMap<String, Object>();
		if (process != null) {
			ModuleData data = moduleDataService.queryById(process.getBusinessId());
			data.put("prevTaskDefKey", process.getTaskKey());
			data.put("status", taskKey);
			if (StringUtils.isNotBlank(form1)) {
				((Map<String, Object>) data.get("itemMap")).put("form1", JSON.parseObject(form1));
			}
			Map<String, Object> related = new HashMap<String, Object>();
			related.put("invalid", invalid);
			chitaService.moveTo(process.getBusinessId(), taskKey, related);
			result.put("businessId", process.getBusinessId());
		}
		String[] listener = stubData.getListener(type).split("\\.");
		Object bean = context.getBean(listener[0]);
		try {
			bean.getClass().getMethod(listener[1], String.class).invoke(bean, String.valueOf(processInstId));
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
		result.put("processInstId", processInstId);
		return result;
	}
}
