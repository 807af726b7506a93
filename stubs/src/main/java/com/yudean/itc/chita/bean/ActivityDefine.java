package com.yudean.itc.chita.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 平台替身: a task of a flow and the users who take it. */
@Getter
@AllArgsConstructor
public class ActivityDefine {
	private String id;
	private List<Participant> participants;
}
