/*
 * Checks the scrap flow under /asset/fixedAssetScrap/. Before each test, a fresh asset S1 that is
 * inuse at place p1 is stored through fixedAsset/insert.do. commit.do is then expected to store a
 * scrap record, start its flow and mark the asset destory. asset() reads a column from the only
 * fixed_asset row, which the delete in insertAsset ensures.
 */
package com.lorvavik.asset.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiaoleilu.hutool.exceptions.ValidateException;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class FixedAssetScrapControllerTest extends WebTestBase {
	private static final String URL = "/asset/fixedAssetScrap/";
	private String assetId;

	@Before
	public void insertAsset() throws Exception {
		jdbc.update("delete from fixed_asset; delete from fixed_asset_scrap");
		assetId = json("zcgl", "/asset/fixedAsset/insert.do", "jsonData", "{\"assetCode\":\"S1\",\"useStatus\":\"inuse\",\"storagePlace\":\"p1\"}")
				.getJSONObject("bean").getString("assetId");
	}

	private String asset(String column) {
		return jdbc.queryForObject("select " + column + " from fixed_asset", String.class);
	}

	@Test
	public void commitStoresTheScrapMovesTheFlowAndScrapsTheAsset() throws Exception {
		JSONObject result = json("zcgl", URL + "commit.do", "scrapData", "{\"assetId\":\"" + assetId + "\",\"scrapStoragePlace\":\"p2\"}");
		assertEquals("success", result.getString("result"));
		JSONObject bean = result.getJSONObject("bean");
		// The reply bean is expected to name next task zcglsp, participant zcgl and audit message
		// 提交申请.
		assertEquals(Arrays.asList("zcglsp", "zcgl", "提交申请"), Arrays.asList(bean.get("nextTaskDefKey"), bean.get("participants"), bean.get("auditMsg")));
		Map<String, Object> row = jdbc.queryForMap("select * from fixed_asset_scrap");
		assertEquals(Arrays.asList("ITC", "报废申请详情"), Arrays.asList(row.get("siteid"), row.get("businessdesc")));
		assertEquals(Arrays.asList("destory", "p2"), Arrays.asList(asset("useStatus"), asset("storagePlace")));
		// The stored businessurl is called with a slash in front, and its page is expected to show
		// the same scrap at task zcglsp.
		Map<String, Object> params = params(call("zcgl", "/" + row.get("businessurl")));
		assertEquals(bean.get("businessId"), JSON.parseObject((String) params.get("bean")).getString("businessId"));
		assertEquals("zcglsp", JSON.parseObject((String) params.get("page")).getString("currentTaskDefKey"));
	}

	@Test
	public void commitWithoutStoragePlaceKeepsIt() throws Exception {
		json("zcgl", URL + "commit.do", "scrapData", "{\"assetId\":\"" + assetId + "\"}");
		// Without scrapStoragePlace the place is expected to stay p1, while the status still
		// becomes destory.
		assertEquals(Arrays.asList("destory", "p1"), Arrays.asList(asset("useStatus"), asset("storagePlace")));
	}

	@Test
	public void aTypeWithNoFlowHasNoNextActivity() throws Exception {
		try {
			// A businessType with no flow is expected to throw a ValidateException, wrapped by
			// MockMvc, and to leave the asset inuse.
			call("zcgl", URL + "commit.do", "scrapData", "{\"assetId\":\"" + assetId + "\",\"businessType\":\"noFlow\"}");
			throw new AssertionError("no error");
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof ValidateException);
		}
		assertEquals("inuse", asset("useStatus"));
	}
}
