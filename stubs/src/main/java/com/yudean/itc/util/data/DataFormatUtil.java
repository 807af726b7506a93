package com.yudean.itc.util.data;

import org.apache.commons.lang3.StringUtils;

/** 平台替身: text helpers. */
public class DataFormatUtil {
	public static String substr(String text, int length) {
		return StringUtils.substring(text, 0, length);
	}
}
