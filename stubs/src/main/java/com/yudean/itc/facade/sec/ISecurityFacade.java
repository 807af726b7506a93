package com.yudean.itc.facade.sec;

import com.yudean.itc.dto.sec.SecureUser;

import java.util.List;

/** 平台替身: the platform's security facade; StubData answers it from stub-data.json. */
public interface ISecurityFacade {
	List<SecureUser> retriveActiveUsersWithSpecificRole(String roleId, String siteId, String orgId);
}
