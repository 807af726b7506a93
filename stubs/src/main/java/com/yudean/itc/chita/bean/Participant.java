package com.yudean.itc.chita.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 平台替身: a user who takes a task. */
@Getter
@AllArgsConstructor
public class Participant {
	private String id;
}
