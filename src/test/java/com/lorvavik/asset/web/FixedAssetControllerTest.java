/*
 * Checks the fixed-asset endpoints under /asset/fixedAsset/ against the fixed_asset, ast_attach
 * and inv_mat_asset_apply tables and the task map of TaskFacadeStub. clean() empties those tables,
 * seeds attachments t1 and t2 and one apply, ap1, with status NEW, and clears the task map. The
 * map must be cleared because the stub is a Spring bean kept across tests, so its tasks would
 * carry over. insert() stores an asset with a given code and both attachments, and the tests then
 * read back columns, the apply status and the tasks to see what each call changed.
 */
package com.lorvavik.asset.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yudean.homepage.facade.TaskFacadeStub;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MvcResult;

public class FixedAssetControllerTest extends WebTestBase {
	private static final String URL = "/asset/fixedAsset/";
	@Autowired
	private TaskFacadeStub taskFacade;

	@Before
	public void clean() {
		jdbc.update("delete from fixed_asset; delete from ast_attach; delete from inv_mat_asset_apply; delete from attachment");
		// These inserts fill columns by position, so they depend on each table's column order.
		jdbc.update("insert into attachment values ('t1', 'a.pdf'), ('t2', 'b.pdf'); insert into inv_mat_asset_apply values ('ap1', 'NEW')");
		taskFacade.tasks.clear();
	}

	private JSONObject insert(String code, String more) throws Exception {
		// more is placed after assetName and must start with a comma, e.g. ,"flowNo":"F1"; the
		// name 笔记本 is what the later assetName filter 笔记 matches by part.
		return json("zcgl", URL + "insert.do", "jsonData", "{\"assetCode\":\"" + code + "\",\"assetName\":\"笔记本\"" + more + "}", "fileIds", "t1,t2");
	}

	private String asset(String column, String id) {
		// The column name goes into the SQL text and only the id is bound, so callers pass a
		// literal column name.
		return jdbc.queryForObject("select " + column + " from fixed_asset where assetId = ?", String.class, id);
	}

	private String applyStatus() {
		return jdbc.queryForObject("select status from inv_mat_asset_apply", String.class);
	}

	@Test
	public void listPageStartsAndServes() throws Exception {
		// Only the resolved view is checked; the model is not.
		assertEquals("fixedassets/list.jsp", call("zcgl", URL + "listPage.do").getModelAndView().getViewName());
	}

	@Test
	public void insertStoresLinksAndRefusesADuplicateCode() throws Exception {
		JSONObject result = insert("C1", "");
		assertEquals("success", result.getString("result"));
		String id = result.getJSONObject("bean").getString("assetId");
		// A new asset is expected with delInd N, site ITC, the caller as createuser, and one
		// ast_attach row for each id in "t1,t2".
		assertEquals("N", asset("delInd", id));
		assertEquals("ITC", asset("siteid", id));
		assertEquals("zcgl", asset("createuser", id));
		assertEquals(2, (int) jdbc.queryForObject("select count(*) from ast_attach where assetId = ?", Integer.class, id));
		// A second insert with code C1 is refused with the duplicate-code reason, and the count
		// stays at 1.
		assertEquals("资产编码已存在", insert("C1", "").getString("reason"));
		assertEquals(1, (int) jdbc.queryForObject("select count(*) from fixed_asset", Integer.class));
	}

	@Test
	public void insertWithFlowNoGivesFinanceTask() throws Exception {
		insert("C1", ",\"flowNo\":\"F1\",\"assetApplyId\":\"ap1\"");
		// With a flowNo and an apply id, insert is expected to give user cw a task keyed F1 + CWGX
		// and to set the apply to CWGX.
		assertEquals(Collections.singletonList("cw"), taskFacade.tasks.get("F1CWGX"));
		assertEquals("CWGX", applyStatus());
	}

	@Test
	public void getListFiltersSortsPagesAndSkipsDeleted() throws Exception {
		// C1 and C3 name user1 by id, and C2 names 资产管理员 by name; C3 is then deleted.
		insert("C1", ",\"useUser\":\"user1\"");
		insert("C2", ",\"useUserName\":\"资产管理员\"");
		insert("C3", ",\"useUser\":\"user1\"");
		String c3 = jdbc.queryForObject("select assetId from fixed_asset where assetCode = 'C3'", String.class);
		json("zcgl", URL + "delete.do", "jsonData", "{\"assetId\":\"" + c3 + "\"}");
		// Part of the name, assetCode descending, one row per page: the total counts both live
		// assets, 2, and the row shown is C2, the highest code left once C3 is deleted.
		JSONObject page = json("zcgl", URL + "getList.do", "search", "{\"assetName\":\"笔记\"}", "sort", "assetCode", "order", "desc", "rows", "1");
		assertEquals(2, page.getIntValue("total"));
		assertEquals("C2", page.getJSONArray("results").getJSONObject(0).getString("assetCode"));
		// userIdOrName is expected to match useUser user1, which leaves only C1 because C3 is
		// deleted.
		page = json("zcgl", URL + "getList.do", "searchStr", "{\"userIdOrName\":\"user1\"}");
		assertEquals(1, page.getIntValue("total"));
		assertEquals("C1", page.getJSONArray("results").getJSONObject(0).getString("assetCode"));
	}

	@Test
	public void detailPageShowsStoredBlankedOrNewBean() throws Exception {
		String id = insert("C1", "").getJSONObject("bean").getString("assetId");
		MvcResult view = call("zcgl", URL + "detailPage.do", "id", id, "mode", "view");
		assertEquals("fixedassets/detail.jsp", view.getModelAndView().getViewName());
		assertEquals("C1", JSON.parseObject((String) params(view).get("bean")).getString("assetCode"));
		// mode create with an id is expected to give an empty bean, not the stored one.
		assertNull(JSON.parseObject((String) params(call("zcgl", URL + "detailPage.do", "id", id, "mode", "create")).get("bean")).getString("assetCode"));
		// With no id, a new bean is expected, carrying site ITC and 资产管理员, zcgl's name, as
		// createuser.
		JSONObject blank = JSON.parseObject((String) params(call("zcgl", URL + "detailPage.do", "mode", "view")).get("bean"));
		assertEquals("ITC", blank.getString("siteid"));
		assertEquals("资产管理员", blank.getString("createuser"));
	}

	@Test
	public void updateByFinanceHandsOnOrClosesTheTask() throws Exception {
		String id = insert("C1", ",\"flowNo\":\"F1\",\"assetApplyId\":\"ap1\"").getJSONObject("bean").getString("assetId");
		String bean = "{\"assetId\":\"" + id + "\",\"assetCode\":\"C1\",\"flowNo\":\"F1\",\"assetApplyId\":\"ap1\",\"financeSerialNum\":\"S1\"}";
		// cw's update with a financeSerialNum is expected to remove the CWGX task, give zcgl a
		// task F1 + MAGX, set the apply to GD, and replace the links with fileIds t2 alone.
		JSONObject result = json("cw", URL + "update.do", "jsonData", bean, "fileIds", "t2");
		assertEquals("success", result.getString("result"));
		assertFalse(taskFacade.tasks.containsKey("F1CWGX"));
		assertEquals(Collections.singletonList("zcgl"), taskFacade.tasks.get("F1MAGX"));
		assertEquals("GD", applyStatus());
		assertEquals(Arrays.asList("t2"), jdbc.queryForList("select attachmentId from ast_attach", String.class));
		// A CWGX task is put back by hand; the second update, without fileIds, is expected to
		// remove it again and leave flowNo null on the asset.
		taskFacade.tasks.put("F1CWGX", Collections.<String>emptyList());
		json("cw", URL + "update.do", "jsonData", bean);
		assertFalse(taskFacade.tasks.containsKey("F1CWGX"));
		assertNull(asset("flowNo", id));
	}

	@Test
	public void updateRefusesAnotherAssetsCodeAndADeletedAsset() throws Exception {
		insert("C1", "");
		String id = insert("C2", "").getJSONObject("bean").getString("assetId");
		// Giving C2 the code C1, which another asset holds, is refused with the same reason.
		assertEquals("资产编码已存在", json("zcgl", URL + "update.do", "jsonData", "{\"assetId\":\"" + id + "\",\"assetCode\":\"C1\"}").getString("reason"));
		assertEquals("success", json("zcgl", URL + "delete.do", "jsonData", "{\"assetId\":\"" + id + "\"}").getString("result"));
		// delete only flags the row; updating a deleted asset, or deleting with no assetId, gives
		// fail.
		assertEquals("Y", asset("delInd", id));
		assertEquals("fail", json("zcgl", URL + "update.do", "jsonData", "{\"assetId\":\"" + id + "\",\"assetCode\":\"C2\"}").getString("result"));
		assertEquals("fail", json("zcgl", URL + "delete.do", "jsonData", "{}").getString("result"));
	}

	@Test
	public void updateScrapInfoChangesTheRow() throws Exception {
		String id = insert("C1", "").getJSONObject("bean").getString("assetId");
		// The scrap data's storagePlace and useStatus are expected to be written as sent.
		String scrap = "{\"assetId\":\"" + id + "\",\"assetCode\":\"C1\",\"storagePlace\":\"废品库\",\"useStatus\":\"destory\"}";
		assertEquals("success", json("zcgl", URL + "updateScrapInfo.do", "scrapData", scrap).getString("result"));
		assertEquals("废品库", asset("storagePlace", id));
		assertEquals("destory", asset("useStatus", id));
	}

	@Test
	public void queryGivesLinkedAttachmentsAndWindowsShowTheBean() throws Exception {
		String id = insert("C1", "").getJSONObject("bean").getString("assetId");
		JSONObject files = json("zcgl", URL + "query.do", "itemId", id);
		assertEquals("success", files.getString("result"));
		// fileMap is JSON array text with one entry per linked attachment, so 2 here.
		assertEquals(2, JSON.parseArray(files.getString("fileMap")).size());
		assertEquals("fail", json("zcgl", URL + "query.do", "itemId", "none").getString("result"));
		for (String window : new String[] { "Borrow", "Scrap" }) {
			// Borrow maps to showBorrowAndRecordWindow.do and Scrap to showScrapWindow.do, and the
			// expected view is named from the lower-cased word, e.g. fixedassets/borrow.jsp.
			MvcResult page = call("zcgl", URL + "show" + (window.equals("Borrow") ? "BorrowAndRecord" : "Scrap") + "Window.do", "assetId", id);
			assertEquals("fixedassets/" + window.toLowerCase() + ".jsp", page.getModelAndView().getViewName());
			// The bean arrives as a JSON string, so finding the id in it ties the page to this
			// asset.
			assertTrue(((String) params(page).get("bean")).contains(id));
		}
	}

	@Test
	public void sureAndCancelApplyCloseTasks() throws Exception {
		// Tasks are seeded by hand: sureApply with flowNo X is expected to remove X + MAGX, and
		// cancelApply with flowNo Y is expected to remove Y itself and set ap1 to CANCEL.
		taskFacade.tasks.put("XMAGX", Collections.<String>emptyList());
		taskFacade.tasks.put("Y", Collections.<String>emptyList());
		assertEquals("success", json("zcgl", URL + "sureApply.do", "flowNo", "X").getString("result"));
		assertFalse(taskFacade.tasks.containsKey("XMAGX"));
		assertEquals("success", json("zcgl", URL + "cancelApply.do", "assetApplyId", "ap1", "flowNo", "Y").getString("result"));
		assertEquals("CANCEL", applyStatus());
		assertFalse(taskFacade.tasks.containsKey("Y"));
		// An apply id that matches no row gives fail.
		assertEquals("fail", json("zcgl", URL + "cancelApply.do", "assetApplyId", "nope", "flowNo", "Y").getString("result"));
	}
}
