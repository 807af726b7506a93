package com.yudean.itc.util.map;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

/** 平台替身: map helpers on fastjson. */
public class MapHelper {
	public static HashMap<String, Object> jsonToHashMap(String json) {
		return new HashMap<String, Object>(JSON.parseObject(json));
	}
}
