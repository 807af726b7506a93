package com.yudean.mvc.bean.userinfo;

import com.yudean.itc.dto.Page;
import com.yudean.itc.dto.sec.SecureUser;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;

/** 平台替身: one user (and, inside a request, that request) as SecureUser, UserInfo and UserInfoScope. */
public class UserInfoScopeImpl extends SecureUser implements UserInfoScope {
	private final HttpServletRequest request;

	public UserInfoScopeImpl(HttpServletRequest request) {
		this.request = request;
	}

	public SecureUser getSecureUser() {
		return this;
	}

	public String getUserId() {
		return getId();
	}

	public String getUserName() {
		return getName();
	}

	public String getSiteId() {
		return getCurrentSite();
	}

	public String getOrgId() {
		return getCurrOrgCode();
	}

	public String getOrgName() {
		return getCurrOrgName();
	}

	public String getParam(String name) {
		return request == null ? null : request.getParameter(name);
	}

	public Map<String, String[]> getParamMap() {
		return request == null ? Collections.<String, String[]>emptyMap() : request.getParameterMap();
	}

	public <T> Page<T> getPage() {
		return new Page<T>(NumberUtils.toInt(getParam("page"), 1), NumberUtils.toInt(getParam("rows"), 10));
	}
}
