package com.yudean.mvc.bean.userinfo;

import com.yudean.itc.dto.sec.Role;
import com.yudean.itc.dto.sec.SecureUser;

import java.util.List;

/** 平台替身: what the platform tells of a user. */
public interface UserInfo {
	SecureUser getSecureUser();

	String getUserId();

	String getUserName();

	String getSiteId();

	String getOrgId();

	String getOrgName();

	List<Role> getRoles();
}
