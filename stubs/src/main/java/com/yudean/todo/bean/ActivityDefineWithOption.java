package com.yudean.todo.bean;

import com.yudean.itc.chita.bean.ActivityDefine;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 平台替身: a next task as the todo module offers it. */
@Getter
@AllArgsConstructor
public class ActivityDefineWithOption {
	private ActivityDefine base;
}
