package com.yudean.itc.dto.support;

import lombok.Getter;
import lombok.Setter;

/** 平台替身: one entry of a configured enum (stub-data.json). */
@Getter
@Setter
public class AppEnum {
	private String code;
	private String label;
}
