package com.yudean.homepage.facade;

import com.yudean.mvc.bean.userinfo.UserInfo;
import com.yudean.mvc.bean.userinfo.UserInfoScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/** 平台替身: todo tasks in memory, flow number to the ids of the users who have it; each change is logged. */
@Service
public class TaskFacadeStub implements ITaskFacade {
	private static final Logger log = Logger.getLogger(TaskFacadeStub.class);
	public final Map<String, List<String>> tasks = new ConcurrentHashMap<String, List<String>>();

	@Override
	public void createTask(String flowNo, String flowNo2, String typeName, String missionName, String statusName,
			String jumpPath, List<UserInfo> users, UserInfoScope scope, Map<String, Object> data) {
		List<String> userIds = new ArrayList<String>();
		for (UserInfo user : users) {
			userIds.add(user.getUserId());
		}
		tasks.put(flowNo, userIds);
		log.info("task " + flowNo + " [" + typeName + "/" + missionName + "/" + statusName + "] " + jumpPath + " for " + userIds);
	}

	@Override
	public void deleteTask(String flowNo, UserInfoScope scope) {
		if (flowNo != null && tasks.remove(flowNo) != null) {
			log.info("task " + flowNo + " deleted by " + scope.getUserId());
		}
	}
}
