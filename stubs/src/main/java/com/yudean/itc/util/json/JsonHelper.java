package com.yudean.itc.util.json;

import com.alibaba.fastjson.JSON;

/** 平台替身: JSON helpers on fastjson. */
public class JsonHelper {
	public static String toJsonString(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T fromJsonStringToBean(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}
}
