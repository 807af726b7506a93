package com.yudean.itc.util.data;

import com.alibaba.fastjson.JSON;

/** 平台替身: turns a form's JSON into its bean; every caller passes itemKey null, so only jsonData is read. */
public class DataOperateUtil {
	public static Object convertBean(String jsonData, String fileIds, String addRows, String delRows, String updateRows,
			Class<?> clazz, String itemKey) {
		return JSON.parseObject(jsonData, clazz);
	}
}
