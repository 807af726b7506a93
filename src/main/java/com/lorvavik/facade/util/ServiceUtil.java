/*
 * Fills the common audit fields on a BaseBean just before it is written. beforeInsert makes an id
 * only when it is blank and sets creator, create time, site and dept from the operator;
 * beforeUpdate sets only modifier and modify time.
 */
package com.lorvavik.facade.util;

import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.UUIDGenerator;
import com.yudean.mvc.bean.BaseBean;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 保存前补齐主键、创建人、修改人等公共字段
 */
@Component
public class ServiceUtil {

	public void beforeInsert(BaseBean bean, SecureUser operator) {
		if (StringUtils.isBlank(bean.getBusinessId())) {
			bean.setBusinessId(UUIDGenerator.getUUID());
		}
		// Unlike the id, creator, site and dept are overwritten even when the bean already has
		// them.
		bean.setCreateuser(operator.getId());
		bean.setCreatedate(new Date());
		bean.setSiteid(operator.getCurrentSite());
		bean.setDeptid(operator.getCurrOrgCode());
	}

	public void beforeUpdate(BaseBean bean, SecureUser operator) {
		bean.setModifyuser(operator.getId());
		bean.setModifydate(new Date());
	}
}
