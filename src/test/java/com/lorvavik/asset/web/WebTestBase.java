/*
 * Base for the controller tests. Before each test it builds a MockMvc over the loaded web context,
 * and a JdbcTemplate on the same DataSource so that tests can seed and read tables directly.
 * call() posts a form request as the user named in the X-User-Id header, json() parses the reply
 * body as a JSON object, and params() takes the params map from a view's model.
 */
package com.lorvavik.asset.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/** The program's own Spring XML, called through MockMvc as a user would. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring/spring-context.xml")
public abstract class WebTestBase {
	@Autowired
	private WebApplicationContext context;
	@Autowired
	private DataSource dataSource;
	protected JdbcTemplate jdbc;
	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		jdbc = new JdbcTemplate(dataSource);
	}

	/** Calls url as user with name/value pairs as parameters. */
	protected MvcResult call(String user, String url, String... params) throws Exception {
		MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).header("X-User-Id", user);
		// Parameters come as name/value pairs; an odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request).andReturn();
	}

	protected JSONObject json(String user, String url, String... params) throws Exception {
		return JSON.parseObject(call(user, url, params).getResponse().getContentAsString());
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> params(MvcResult result) {
		// Only for calls that render a view; a reply written straight to the body has no
		// ModelAndView, so this would throw NullPointerException.
		return (Map<String, Object>) result.getModelAndView().getModel().get("params");
	}
}
