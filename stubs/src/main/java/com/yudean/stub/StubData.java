package com.yudean.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yudean.itc.dto.sec.Role;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.facade.sec.ISecurityFacade;
import com.yudean.mvc.bean.userinfo.UserInfoScopeImpl;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * 平台替身: what a person would configure on the platform (users, enums, flows, module forms,
 * listeners, the default user), read from stub-data.json on the classpath or from the file that
 * the system property stub.data names.
 */
@Component
public class StubData implements ISecurityFacade {
	private final JSONObject data;

	public StubData() throws Exception {
		String file = System.getProperty("stub.data");
		try (InputStream in = file == null ? getClass().getResourceAsStream("/stub-data.json") : new FileInputStream(file)) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public String getDefaultUser() {
		return data.getString("defaultUser");
	}

	/** The user with that id, bound to the request (null outside one); an unknown id is refused. */
	public UserInfoScopeImpl user(String userId, HttpServletRequest request) {
		for (JSONObject json : data.getJSONArray("users").toJavaList(JSONObject.class)) {
			if (json.getString("id").equals(userId)) {
				UserInfoScopeImpl user = new UserInfoScopeImpl(request);
				user.setId(userId);
				user.setName(json.getString("name"));
				user.setCurrentSite(json.getString("site"));
				user.setCurrOrgCode(json.getString("orgCode"));
				user.setCurrOrgName(json.getString("orgName"));
				for (String role : json.getJSONArray("roles").toJavaList(String.class)) {
					user.getRoles().add(new Role(role));
				}
				user.getPrivileges().addAll(json.getJSONArray("privileges").toJavaList(String.class));
				user.setUpdateTime(new Date());
				return user;
			}
		}
		throw new IllegalArgumentException("unknown user: " + userId);
	}

	@Override
	public List<SecureUser> retriveActiveUsersWithSpecificRole(String roleId, String siteId, String orgId) {
		List<SecureUser> users = new ArrayList<SecureUser>();
		for (JSONObject json : data.getJSONArray("users").toJavaList(JSONObject.class)) {
			if (json.getJSONArray("roles").contains(roleId)) {
				users.add(user(json.getString("id"), null));
			}
		}
		return users;
	}

	public JSONArray get(String section, String key) {
		return data.getJSONObject(section).getJSONArray(key);
	}

	public String getListener(String type) {
		return data.getJSONObject("listeners").getString(type);
	}
}
