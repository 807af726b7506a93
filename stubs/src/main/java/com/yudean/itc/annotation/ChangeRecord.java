package com.yudean.itc.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 平台替身: runtime marker only, no change log is written here. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ChangeRecord {
	String findOldValue();

	String getId();

	Class<?> idType();

	Class<?> resultType();

	String formCode();
}
