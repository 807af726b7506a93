/*
 * Drives the asset-card endpoints under /asset/assetManager/ through WebTestBase's MockMvc calls
 * and checks the ast_info and ast_appendix rows they leave, plus the attachment map of the
 * injected BusinessAttachmentService. Every test starts from empty tables, then seeds cards
 * straight into ast_info with card() or through insert.do and copySave.do. It calls the endpoints
 * as different users (zcgl, cw, user1) to see how the caller and the card's department, user and
 * status change the results. arrive() posts workflow events, and the tests use them to move a
 * card's useStatus through the repair and transfer flows.
 */
package com.lorvavik.asset.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiaoleilu.hutool.exceptions.ValidateException;
import com.yudean.attachment.service.BusinessAttachmentService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AstManagerControllerTest extends WebTestBase {
	private static final String URL = "/asset/assetManager/";
	/**
	 * The insert test appends these, so its payload carries empty updateItemMap and deleteItemMap
	 * lists next to its insertItemMap.
	 */
	private static final String ITEMS = "\"updateItemMap\":{\"astManagerDetail\":[]},\"deleteItemMap\":{\"astManagerDetail\":[]}";
	/**
	 * Injected so the test can read back, from its in-memory map, the attachment ids that copySave
	 * stored.
	 */
	@Autowired
	private BusinessAttachmentService attachmentService;

	@Before
	public void clean() {
		// Leftover cards from earlier tests would change totals such as getList's count, so both
		// tables are emptied in one call.
		jdbc.update("delete from ast_info; delete from ast_appendix");
	}

	/**
	 * Writes a card directly, bypassing the controller, with manualNew Y, site ITC and the
	 * database's current time as createdate; financeSerialNum is "FS-" + id, so card("a", ...)
	 * gets FS-a, the AssetNum the workflow forms below name.
	 */
	private void card(String id, String useDept, String useUser, String useStatus) {
		jdbc.update("insert into ast_info (assetId, financeSerialNum, useDept, useUser, useStatus, manualNew, siteid, createdate) values (?, ?, ?, ?, ?, 'Y', 'ITC', now())",
				id, "FS-" + id, useDept, useUser, useStatus);
	}

	private String status(String id) {
		return jdbc.queryForObject("select useStatus from ast_info where assetId = ?", String.class, id);
	}

	/**
	 * Posts as zcgl; processInstId is turned into text only when given, since callers pass either
	 * null or the Object read from an earlier reply.
	 */
	private JSONObject arrive(String type, String taskKey, String invalid, Object processInstId, String form1) throws Exception {
		return json("zcgl", "/stub/wf/arrive.do", "type", type, "taskKey", taskKey, "invalid", invalid, "processInstId",
				processInstId == null ? null : processInstId.toString(), "form1", form1);
	}

	@Test
	public void insertAndUpdateStoreCardAndAppendixRows() throws Exception {
		// Two appendix rows, a and b; the assert below expects them stored with sort 0 and 1 in
		// list order.
		String card = "{\"assetCode\":\"K1\",\"insertItemMap\":{\"astManagerDetail\":[{\"name\":\"a\"},{\"name\":\"b\"}]}," + ITEMS + "}";
		String id = json("zcgl", URL + "insert.do", "businessData", card).getJSONObject("bean").getString("assetId");
		Map<String, Object> row = jdbc.queryForMap("select * from ast_info where assetId = ?", id);
		// The payload set none of these, yet the card is expected to have useStatus 在用, manualNew
		// Y and deptid ITC_ZCB.
		assertEquals(Arrays.asList("在用", "Y", "ITC_ZCB"), Arrays.asList(row.get("usestatus"), row.get("manualnew"), row.get("deptid")));
		assertEquals(Arrays.asList("0", "1"), jdbc.queryForList("select sort from ast_appendix where astFixedId = ? order by sort", String.class, id));
		String a = jdbc.queryForObject("select businessId from ast_appendix where name = 'a'", String.class);
		String b = jdbc.queryForObject("select businessId from ast_appendix where name = 'b'", String.class);
		// The update asks for useStatus 报废, manualNew N, an empty mgmtDept and a blank
		// storagePlace; it also inserts c, renames a to a2 and deletes b.
		card = "{\"assetId\":\"" + id + "\",\"useStatus\":\"报废\",\"manualNew\":\"N\",\"mgmtDept\":\"\",\"storagePlace\":\" \",\"insertItemMap\":{\"astManagerDetail\":[{\"name\":\"c\"}]},"
				+ "\"updateItemMap\":{\"astManagerDetail\":[{\"businessId\":\"" + a + "\",\"astFixedId\":\"" + id + "\",\"name\":\"a2\"}]},\"deleteItemMap\":{\"astManagerDetail\":[{\"businessId\":\"" + b + "\"}]}}";
		assertEquals("success", json("zcgl", URL + "update.do", "businessData", card).getString("result"));
		row = jdbc.queryForMap("select * from ast_info where assetId = ?", id);
		// useStatus and manualNew are expected to stay 在用 and Y despite the payload, and the empty
		// and blank strings are expected to be stored as null.
		assertEquals(Arrays.asList("在用", "Y", null, null), Arrays.asList(row.get("usestatus"), row.get("manualnew"), row.get("mgmtdept"), row.get("storageplace")));
		// Sorted by name, so a2 comes before c; b is gone.
		assertEquals(Arrays.asList("a2", "c"), jdbc.queryForList("select name from ast_appendix where astFixedId = ? order by name", String.class, id));
	}

	@Test
	public void getListFollowsPrivilegeLevelAndStatus() throws Exception {
		// Three cards differ in department, user and status: a is in use for user1, b is scrapped,
		// and c is in use in another department, with manualNew set to N after the insert.
		card("a", "资产管理部", "user1", "在用");
		card("b", "资产管理部", "x", "报废");
		card("c", "生产部", "x", "在用");
		jdbc.update("update ast_info set manualNew = 'N' where assetId = 'c'");
		// The expected totals are 1 for zcgl, 2 for zcgl with queryAll=Y, 2 for cw with c first,
		// and 1 for user1.
		assertEquals(1, json("zcgl", URL + "getList.do").getIntValue("total"));
		assertEquals(2, json("zcgl", URL + "getList.do", "queryAll", "Y").getIntValue("total"));
		JSONObject all = json("cw", URL + "getList.do");
		assertEquals(2, all.getIntValue("total"));
		assertEquals("c", all.getJSONArray("results").getJSONObject(0).getString("assetId"));
		assertEquals(1, json("user1", URL + "getList.do").getIntValue("total"));
		// search is a JSON filter; manualNew is sent as 否 and is expected to bring c first, whose
		// column holds N, while the empty useDept must not narrow the list.
		assertEquals("c", json("cw", URL + "getList.do", "search", "{\"manualNew\":\"否\",\"useDept\":\"\"}").getJSONArray("results").getJSONObject(0).getString("assetId"));
		// The date is read from the database, not the JVM, so it matches the createdate that now()
		// wrote even if the two clocks or time zones differ.
		String today = jdbc.queryForObject("select to_char(now(), 'yyyy-MM-dd')", String.class);
		// Cards a and b have manualNew Y and were created today, so 是 plus today's date with
		// queryAll=Y is expected to give 2.
		assertEquals(2, json("cw", URL + "getList.do", "search", "{\"manualNew\":\"是\",\"createdate\":\"" + today + "\"}", "queryAll", "Y").getIntValue("total"));
	}

	@Test
	public void detailPageShowsRowsFormsRolesAndCopy() throws Exception {
		// A scrapped card with one appendix row and one repair-flow arrival whose form names it as
		// FS-a.
		card("a", "资产管理部", "user1", "报废");
		jdbc.update("insert into ast_appendix (businessId, astFixedId, sort, name) values ('p', 'a', '0', 'x')");
		arrive("gwcAssetsWxsq", "manualActivity", "n", null, "{\"AssetNum\":\"FS-a\"}");
		// The model's params map holds JSON strings, so bean is parsed, and copy comes back as the
		// JSON text "Y" with its quotes.
		Map<String, Object> params = params(call("zcgl", URL + "detailPage.do", "id", "a", "copy", "Y"));
		JSONObject items = JSON.parseObject((String) params.get("bean")).getJSONObject("itemMap");
		// itemMap is expected to hold the appendix rows plus one list per flow: one repair record
		// and no transfer (gwcAssetsZczy) record.
		assertEquals(1, items.getJSONArray("astManagerDetail").size());
		assertEquals(1, items.getJSONArray("gwcAssetsWxsq").size());
		assertEquals(0, items.getJSONArray("gwcAssetsZczy").size());
		assertEquals("[\"ITC_ZCGLY\"]", params.get("hasRoleIds"));
		assertEquals("\"Y\"", params.get("copy"));
		// The copy is expected to show 在用 although card a is stored as 报废.
		assertEquals("在用", JSON.parseObject((String) params.get("bean")).getString("useStatus"));
		// With no id, a new bean is expected, carrying site ITC.
		assertEquals("ITC", JSON.parseObject((String) params(call("zcgl", URL + "detailPage.do")).get("bean")).getString("siteid"));
	}

	@Test
	public void abolishAndReUseSetTheStatus() throws Exception {
		card("a", "d", "u", "在用");
		assertEquals("success", json("zcgl", URL + "abolish.do", "assetId", "a").getString("result"));
		assertEquals("作废", status("a"));
		assertEquals("success", json("zcgl", URL + "reUse.do", "assetId", "a").getString("result"));
		assertEquals("在用", status("a"));
		// An empty assetId and an id that matches no card are both expected to give fail, not an
		// error.
		assertEquals("fail", json("zcgl", URL + "abolish.do", "assetId", "").getString("result"));
		assertEquals("fail", json("zcgl", URL + "reUse.do", "assetId", "none").getString("result"));
	}

	@Test
	public void copySaveStoresANewCardFoundByQueryCopyAstId() throws Exception {
		// The card goes in a parameter named busniessData, and its appendix rows go in a flat
		// insertItem list, not the item maps that insert.do takes.
		String card = "{\"assetCode\":\"K2\",\"financeSerialNum\":\"F2\",\"useStatus\":\"报废\",\"insertItem\":[{\"name\":\"a\"}]}";
		assertEquals("success", json("zcgl", URL + "copySave.do", "busniessData", card, "astAttach", "[\"f1\"]").getString("result"));
		// The new id is not read from copySave's reply; the card is found again by its finance
		// serial number and asset code.
		String id = json("zcgl", URL + "queryCopyAstId.do", "financeSerialNum", "F2", "assetCode", "K2").getString("assetId");
		Map<String, Object> row = jdbc.queryForMap("select * from ast_info where assetId = ?", id);
		// As with insert, useStatus is expected to be 在用 although the payload said 报废.
		assertEquals(Arrays.asList("在用", "Y", "ITC_ZCB", "ITC"), Arrays.asList(row.get("usestatus"), row.get("manualnew"), row.get("deptid"), row.get("siteid")));
		assertEquals("a", jdbc.queryForObject("select name from ast_appendix where astFixedId = ?", String.class, id));
		// The ids sent in astAttach are expected under the new card's id in the attachment map.
		assertEquals(Collections.singletonList("f1"), attachmentService.attachments.get(id));
		// An asset code that matches no card gives fail.
		assertEquals("fail", json("zcgl", URL + "queryCopyAstId.do", "financeSerialNum", "F2", "assetCode", "none").getString("result"));
	}

	@Test
	public void hasRoleAuthorityChecksTheUsersRoles() throws Exception {
		// zcgl is expected to hold role ITC_ZCGLY, as the detail page's hasRoleIds shows, and
		// user1 is not.
		assertEquals("success", json("zcgl", URL + "hasRoleAuthority.do", "roleId", "ITC_ZCGLY").getString("result"));
		assertEquals("fail", json("user1", URL + "hasRoleAuthority.do", "roleId", "ITC_ZCGLY").getString("result"));
	}

	@Test
	public void repairAndTransferListenerSetTheCard() throws Exception {
		card("a", "d", "u", "在用");
		String form = "{\"AssetNum\":\"FS-a\"}";
		// A new repair flow (null processInstId, invalid n) whose form names FS-a is expected to
		// set card a to 维修中; its returned processInstId ties the later events to that process.
		Object repair = arrive("gwcAssetsWxsq", "manualActivity", "n", null, form).get("processInstId");
		assertEquals("维修中", status("a"));
		// invalid y at the same task is expected to give the card back 在用.
		arrive("gwcAssetsWxsq", "manualActivity", "y", repair, null);
		assertEquals("在用", status("a"));
		// A second valid arrival, and then ApplyExcute, are expected to leave the card at 在用.
		arrive("gwcAssetsWxsq", "manualActivity", "n", repair, null);
		arrive("gwcAssetsWxsq", "ApplyExcute", "n", repair, null);
		assertEquals("在用", status("a"));
		// The transfer flow works the same way, with 转移中 as its in-flow status.
		Object transfer = arrive("gwcAssetsZczy", "manualActivity", "n", null, form).get("processInstId");
		assertEquals("转移中", status("a"));
		arrive("gwcAssetsZczy", "manualActivity", "y", transfer, null);
		assertEquals("在用", status("a"));
		// ApplyExcute with a form naming the new department, user and place is expected to write
		// all three onto the card and set it back to 在用.
		arrive("gwcAssetsZczy", "ApplyExcute", "n", transfer, "{\"AssetNum\":\"FS-a\",\"AssetInDpt\":\"d2\",\"AssetUserID\":\"u2\",\"AssetPlace\":\"p2\"}");
		// unnest turns the four columns of the single row into four rows in array order, so one
		// list compares them all.
		assertEquals(Arrays.asList("在用", "d2", "u2", "p2"), jdbc.queryForList("select unnest(array[useStatus, useDept, useUser, storagePlace]) from ast_info", String.class));
		try {
			// A process id that no call returned is expected to fail with a ValidateException;
			// MockMvc rethrows it wrapped, hence the check on getCause, and the card must stay
			// unchanged.
			arrive("gwcAssetsZczy", "manualActivity", "n", 99999, null);
			// AssertionError is an Error, so the catch below, which takes Exception, does not
			// swallow it.
			throw new AssertionError("no error");
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof ValidateException);
		}
		assertEquals("在用", status("a"));
	}
}
