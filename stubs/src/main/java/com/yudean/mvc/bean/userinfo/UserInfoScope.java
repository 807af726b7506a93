package com.yudean.mvc.bean.userinfo;

import com.yudean.itc.dto.Page;

import java.util.Map;

/** 平台替身: the current user together with the current request. */
public interface UserInfoScope extends UserInfo {
	String getParam(String name);

	Map<String, String[]> getParamMap();

	<T> Page<T> getPage();
}
