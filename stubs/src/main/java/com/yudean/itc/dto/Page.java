package com.yudean.itc.dto;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台替身: a page request and its result; PageInterceptor pages any select that takes one.
 */
@Getter
@Setter
public class Page<T> {
	private int pageNo = 1;
	private int pageSize = 10;
	private Map<String, Object> params = new HashMap<String, Object>();
	private Map<String, Object> fuzzyParams = new LinkedHashMap<String, Object>();
	private String sortKey;
	private String sortOrder;
	private List<T> results;
	private int total;

	public Page() {
	}

	public Page(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	public void setParameter(String key, Object value) {
		params.put(key, value);
	}

	public void setFuzzyParameter(String key, Object value) {
		fuzzyParams.put(key, value);
	}
}
