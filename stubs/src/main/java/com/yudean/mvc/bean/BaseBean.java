package com.yudean.mvc.bean;

import com.yudean.mvc.bean.module.Module;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台替身: the platform's base bean. Maps and module are not columns.
 */
@Getter
@Setter
public class BaseBean {
	private String businessId;
	private String businessType;
	private String siteid;
	private String deptid;
	private String createuser;
	private Date createdate;
	private String modifyuser;
	private Date modifydate;
	private Module module;
	private Map<String, Object> itemMap = new HashMap<String, Object>();
	private Map<String, Object> insertItemMap = new HashMap<String, Object>();
	private Map<String, Object> updateItemMap = new HashMap<String, Object>();
	private Map<String, Object> deleteItemMap = new HashMap<String, Object>();

	public void setItemMap(String key, Object value) {
		itemMap.put(key, value);
	}
}
