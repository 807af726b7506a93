package com.yudean.homepage.facade;

import com.yudean.mvc.bean.userinfo.UserInfo;
import com.yudean.mvc.bean.userinfo.UserInfoScope;

import java.util.List;
import java.util.Map;

/** 平台替身: the home page's todo tasks; TaskFacadeStub holds them in memory. */
public interface ITaskFacade {
	void createTask(String flowNo, String flowNo2, String typeName, String missionName, String statusName, String jumpPath,
			List<UserInfo> users, UserInfoScope scope, Map<String, Object> data);

	void deleteTask(String flowNo, UserInfoScope scope);
}
