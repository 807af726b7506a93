package com.yudean.mvc.view;

import org.springframework.web.servlet.ModelAndView;

/** 平台替身: a page view with one model entry. */
public class ModelAndViewPage extends ModelAndView {
	public ModelAndViewPage(String view, String name, Object model) {
		super(view, name, model);
	}
}
