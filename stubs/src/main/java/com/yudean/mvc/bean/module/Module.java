package com.yudean.mvc.bean.module;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** 平台替身: a configurable module; its businessId is its code. */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Module {
	private String businessId;
}
