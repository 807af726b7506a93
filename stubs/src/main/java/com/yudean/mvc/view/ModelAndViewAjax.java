package com.yudean.mvc.view;

import com.alibaba.fastjson.JSON;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

/** 平台替身: a view that renders its object as JSON. */
public class ModelAndViewAjax extends ModelAndView {
	public ModelAndViewAjax(Object data) {
		super((View) (model, request, response) -> {
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(JSON.toJSONString(data));
		});
	}
}
