package com.yudean.itc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 平台替身: runtime marker only, no aspect reads it here. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReturnEnumsBind {
	String value();
}
