package com.yudean.wf.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.yudean.itc.chita.bean.ActivityDefine;
import com.yudean.itc.chita.bean.Participant;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.mvc.bean.WfBaseBean;
import com.yudean.stub.StubData;
import com.yudean.todo.bean.ActivityDefineWithOption;
import com.yudean.wf.bean.WfProcessBusiness;
import com.yudean.wf.service.IWFProcessBusinessManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 平台替身 (workflow engine stand-in): the flows of stub-data.json, keyed by business type, each a
 * list of tasks from apply to end; processes live in memory.
 */
@Service
public class ChitaService implements IWFProcessBusinessManager {
	private static final Logger log = Logger.getLogger(ChitaService.class);
	@Autowired
	private StubData stubData;
	private final AtomicLong ids = new AtomicLong();
	private final Map<Long, WfProcessBusiness> processes = new ConcurrentHashMap<Long, WfProcessBusiness>();
	private final Map<Long, Map<String, Object>> relatedData = new ConcurrentHashMap<Long, Map<String, Object>>();

	/** Starts a process of the type's flow at its first task (none when the type has no flow). */
	public Long startProcess(String type, String businessId) {
		JSONArray flow = stubData.get("flows", type);
		Long id = ids.incrementAndGet();
		processes.put(id, new WfProcessBusiness(businessId, type, flow == null ? null : flow.getJSONObject(0).getString("id")));
		relatedData.put(id, new HashMap<String, Object>());
		log.info("process " + id + " started for " + type + " " + businessId);
		return id;
	}

	public Long getProcessInstId(String businessId) {
		for (Map.Entry<Long, WfProcessBusiness> entry : processes.entrySet()) {
			if (entry.getValue().getBusinessId().equals(businessId)) {
				return entry.getKey();
			}
		}
		return null;
	}

	public String getCurrentTaskKey(String businessId) {
		Long id = getProcessInstId(businessId);
		return id == null ? null : processes.get(id).getTaskKey();
	}

	/** Moves the business's process to the task (end closes it) and stores the related data. */
	public void moveTo(String businessId, String taskKey, Map<String, Object> data) {
		Long id = getProcessInstId(businessId);
		processes.get(id).setTaskKey(taskKey);
		relatedData.get(id).putAll(data);
		log.info("process " + id + " at " + taskKey);
	}

	/** Stops the business's process: it has no task any more. */
	public void stop(String businessId) {
		processes.get(getProcessInstId(businessId)).setTaskKey(null);
	}

	public List<ActivityDefineWithOption> getNextActivitiesMaybeArrived(WfBaseBean bean) {
		List<ActivityDefineWithOption> next = new ArrayList<ActivityDefineWithOption>();
		JSONArray flow = stubData.get("flows", bean.getBusinessType());
		if (flow == null) {
			return next;
		}
		Long id = getProcessInstId(bean.getBusinessId());
		String current = id == null ? flow.getJSONObject(0).getString("id") : processes.get(id).getTaskKey();
		for (int i = 0; i + 1 < flow.size(); i++) {
			if (flow.getJSONObject(i).getString("id").equals(current)) {
				String role = flow.getJSONObject(i + 1).getString("role");
				List<Participant> participants = new ArrayList<Participant>();
				if (role != null) {
					for (SecureUser user : stubData.retriveActiveUsersWithSpecificRole(role, null, null)) {
						participants.add(new Participant(user.getId()));
					}
				}
				next.add(new ActivityDefineWithOption(new ActivityDefine(flow.getJSONObject(i + 1).getString("id"), participants)));
			}
		}
		return next;
	}

	public Object getRelativeData(Long processInstId, String key) {
		return relatedData.get(processInstId).get(key);
	}

	@Override
	public WfProcessBusiness queryByProcessInstId(String processInstId) {
		return processes.get(Long.valueOf(processInstId));
	}
}
