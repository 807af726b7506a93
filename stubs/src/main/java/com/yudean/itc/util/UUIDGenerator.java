package com.yudean.itc.util;

import java.util.UUID;

/** 平台替身: 32-hex ids. */
public class UUIDGenerator {
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
