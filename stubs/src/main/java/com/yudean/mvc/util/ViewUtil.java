package com.yudean.mvc.util;

import com.yudean.mvc.view.ModelAndViewAjax;

/** 平台替身: view helpers. */
public class ViewUtil {
	public static ModelAndViewAjax Json(Object data) {
		return new ModelAndViewAjax(data);
	}
}
