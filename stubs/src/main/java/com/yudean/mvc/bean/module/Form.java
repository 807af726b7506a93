package com.yudean.mvc.bean.module;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 平台替身: a form of a module. */
@Getter
@AllArgsConstructor
public class Form {
	private String formCode;
}
