package com.yudean.itc.dto.sec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** 平台替身: a signed-in user as the platform's security layer describes one. */
@Getter
@Setter
public class SecureUser {
	private String id;
	private String name;
	private String currentSite;
	private String currOrgCode;
	private String currOrgName;
	private List<Role> roles = new ArrayList<Role>();
	private List<String> privileges = new ArrayList<String>();
	private Date updateTime;

	public SecureUser() {
	}

	public SecureUser(String id, String name, String currOrgCode, String currentSite) {
		this.id = id;
		this.name = name;
		this.currOrgCode = currOrgCode;
		this.currentSite = currentSite;
	}
}
