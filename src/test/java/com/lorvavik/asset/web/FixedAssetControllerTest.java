package com.lorvavik.asset.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedAssetControllerTest extends WebTestBase {

	@Test
	public void listPageStartsAndServes() throws Exception {
		assertEquals("fixedassets/list.jsp", call("zcgl", "/asset/fixedAsset/listPage.do").getModelAndView().getViewName());
	}
}
