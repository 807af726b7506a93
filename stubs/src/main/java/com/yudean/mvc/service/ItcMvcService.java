package com.yudean.mvc.service;

import com.yudean.itc.dto.support.AppEnum;
import com.yudean.mvc.bean.userinfo.UserInfo;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.view.ModelAndViewAjax;
import com.yudean.mvc.view.ModelAndViewPage;
import com.yudean.stub.StubData;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 平台替身 (sign-in stand-in): the current user is the X-User-Id request header, else the default
 * user of stub-data.json.
 */
@Service
public class ItcMvcService {
	@Autowired
	private StubData stubData;

	public UserInfoScope getUserInfoScopeDatas() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		String userId = request.getHeader("X-User-Id");
		return stubData.user(StringUtils.isBlank(userId) ? stubData.getDefaultUser() : userId, request);
	}

	public UserInfo getUserInfo(String userId, String siteId) {
		return stubData.user(userId, null);
	}

	public List<AppEnum> getEnum(String code) {
		return stubData.get("enums", code).toJavaList(AppEnum.class);
	}

	public ModelAndViewPage Pages(String view, String name, Object model) {
		return new ModelAndViewPage(view, name, model);
	}

	public ModelAndViewAjax jsons(Map<String, Object> map) {
		return new ModelAndViewAjax(map);
	}
}
