package com.yudean.itc.dto.sec;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** 平台替身: a role of a user. */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Role {
	private String id;
}
