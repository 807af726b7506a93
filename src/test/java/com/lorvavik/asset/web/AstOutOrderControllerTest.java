/*
 * Checks the out-order endpoints under /asset/assetOutOrder/, which turn an in-order's materials
 * into asset cards and carry the order through a workflow. clean() leaves one in-order 'in' with
 * state N and two materials, m1 and m3, and empties the card and order tables. drafts() reads the
 * card drafts the controller derives from those materials, and commit() numbers the drafts and
 * stores them as a new order. The tests then move that order with send() and read the in-order
 * state and ChitaService's process data.
 */
package com.lorvavik.asset.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yudean.wf.service.impl.ChitaService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AstOutOrderControllerTest extends WebTestBase {
	private static final String URL = "/asset/assetOutOrder/";
	@Autowired
	private ChitaService chitaService;

	@Before
	public void clean() {
		// ast_info is also written by the other test classes, so leftover cards would change the
		// counts read here.
		jdbc.update("delete from ast_in_order; delete from ast_material; delete from ast_appendix; delete from ast_info; delete from ast_out_order; delete from ast_out_detail");
		jdbc.update("insert into ast_in_order (businessId, state) values ('in', 'N')");
		// sum is a unit count, m1 with 1 and m3 with 3, so drafts() is expected to give 1 + 3 = 4
		// drafts.
		jdbc.update("insert into ast_material (businessId, inOrderId, code, name, sum, mgmtDept) values ('m1', 'in', 'SN', 'pc', 1, 'd'), ('m3', 'in', 'X', 'desk', 3, 'd')");
		// This appendix row hangs on m1; after commit the card numbered C0 is expected to hold one
		// copy of it with materialId null.
		jdbc.update("insert into ast_appendix (businessId, materialId, sort, name) values ('p', 'm1', '1', 'cpu')");
	}

	private JSONArray drafts() throws Exception {
		// The endpoint answers with a bare JSON array rather than an object, so the body is parsed
		// here instead of through json().
		return JSON.parseArray(call("zcgl", URL + "queryAstMaterialListById.do", "inOrderId", "in").getResponse().getContentAsString());
	}

	/**
	 * Gives each draft a distinct cardNum (C0, C1, ... in draft order), commits all of them as a
	 * new order for in-order 'in', and returns that order's businessId.
	 */
	private String commit() throws Exception {
		JSONArray cards = drafts();
		for (int i = 0; i < cards.size(); i++) {
			cards.getJSONObject(i).put("cardNum", "C" + i);
		}
		// JSONArray's toString writes JSON, so the drafts go into the payload as they came back,
		// plus their cardNum.
		String order = "{\"name\":\"o\",\"inOrderId\":\"in\",\"insertItemMap\":{\"astOutOrderDetail\":" + cards + "}}";
		return json("zcgl", URL + "commit.do", "businessData", order).getJSONObject("bean").getString("businessId");
	}

	/**
	 * Each workflow action gets a payload with only businessId and nextTaskDefKey.
	 */
	private void send(String action, String id, String next) throws Exception {
		json("zcgl", URL + action, "businessData", "{\"businessId\":\"" + id + "\",\"nextTaskDefKey\":\"" + next + "\"}");
	}

	private String state() {
		return jdbc.queryForObject("select state from ast_in_order", String.class);
	}

	@Test
	public void materialsGiveACardDraftPerUnit() throws Exception {
		JSONArray cards = drafts();
		assertEquals(4, cards.size());
		int units = 0;
		for (int i = 0; i < cards.size(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if ("m1".equals(card.get("materialId"))) {
				// m1's draft is expected to take code as factoryCode, name as assetType, the
				// caller as createuser and mgmtDept as useDept.
				assertEquals(Arrays.asList("SN", "pc", "zcgl", "d"), Arrays.asList(card.get("factoryCode"), card.get("assetType"), card.get("createuser"), card.get("useDept")));
			} else {
				// m3's three drafts are expected to have no factoryCode although m3 has code X.
				assertNull(card.get("factoryCode"));
				units++;
			}
		}
		assertEquals(3, units);
	}

	@Test
	public void commitStoresCardsDetailsAndAppendixCopiesAndDetailPageShowsThem() throws Exception {
		// isOnlyCardNum answers msg true while no card uses C0, and false once commit has stored
		// one.
		assertEquals("{\"msg\":true}", call("zcgl", URL + "isOnlyCardNum.do", "cardNum", "C0").getResponse().getContentAsString());
		String id = commit();
		assertEquals("{\"msg\":false}", call("zcgl", URL + "isOnlyCardNum.do", "cardNum", "C0").getResponse().getContentAsString());
		Map<String, Object> card = jdbc.queryForMap("select * from ast_info where cardNum = 'C0'");
		// The card is expected to get deptid ITC_ZCB, site ITC, manualNew N and the material's
		// mgmtDept d.
		assertEquals(Arrays.asList("ITC_ZCB", "ITC", "N", "d"), Arrays.asList(card.get("deptid"), card.get("siteid"), card.get("manualnew"), card.get("mgmtdept")));
		// One detail row per draft: 4.
		assertEquals(4, (int) jdbc.queryForObject("select count(*) from ast_out_detail where outOrderId = ?", Integer.class, id));
		assertEquals(Collections.singletonList(null), jdbc.queryForList("select materialId from ast_appendix where astFixedId = ?", String.class, card.get("assetid")));
		Map<String, Object> params = params(call("zcgl", URL + "detailPage.do", "id", id));
		assertEquals(4, JSON.parseObject((String) params.get("bean")).getJSONObject("itemMap").getJSONArray("astOutOrderDetail").size());
		// After commit, zcglsp is expected to be the order's only next activity.
		assertEquals("[\"zcglsp\"]", JSON.parseObject((String) params.get("page")).getString("nextActivities"));
		String c1 = jdbc.queryForObject("select assetId from ast_info where cardNum = 'C1'", String.class);
		// A second commit with the stored businessId edits the order: C0's card is renumbered C9
		// and C1's card is deleted.
		String items = "\"updateItemMap\":{\"astOutOrderDetail\":[{\"assetId\":\"" + card.get("assetid") + "\",\"cardNum\":\"C9\"}]},\"deleteItemMap\":{\"astOutOrderDetail\":[{\"assetId\":\"" + c1 + "\"}]}";
		json("zcgl", URL + "commit.do", "businessData", "{\"businessId\":\"" + id + "\"," + items + "}");
		assertEquals("C9", jdbc.queryForObject("select cardNum from ast_info where assetId = ?", String.class, card.get("assetid")));
		// The deleted card is expected to stay as a row flagged delInd Y, with zcgl recorded as
		// modifyuser.
		assertEquals(Arrays.asList("Y", "zcgl"), jdbc.queryForList("select unnest(array[delInd, modifyuser]) from ast_info where assetId = ?", String.class, c1));
	}

	@Test
	public void executeWorkItemTakesTheInOrderAndEndPutsCardsInUse() throws Exception {
		String id = commit();
		send("executeWorkItem.do", id, "zcglsp");
		assertEquals("Y", state());
		// The process found by the order's businessId is expected to hold deptId ITC_ZCB as
		// related data.
		assertEquals("ITC_ZCB", chitaService.getRelativeData(chitaService.getProcessInstId(id), "deptId"));
		send("executeWorkItem.do", id, "end");
		// distinct folds the four cards into one row, so this expects every card at 在用 after end.
		assertEquals(Collections.singletonList("在用"), jdbc.queryForList("select distinct useStatus from ast_info", String.class));
	}

	@Test
	public void rollbackReopensTheInOrderOnlyAtApply() throws Exception {
		String id = commit();
		send("executeWorkItem.do", id, "zcglsp");
		// A rollback while the next key is zcglsp is expected to keep the in-order at Y; only a
		// rollback to apply reopens it to N and puts the task back at apply.
		send("rollback.do", id, "zcglsp");
		assertEquals("Y", state());
		send("rollback.do", id, "apply");
		assertEquals("N", state());
		assertEquals("apply", chitaService.getCurrentTaskKey(id));
	}

	@Test
	public void invalidClearsTheCardsNumbers() throws Exception {
		String id = commit();
		// Both numbers are set on every card first so that invalid can be seen to clear them;
		// coalesce is null only when both columns are null.
		jdbc.update("update ast_info set financeSerialNum = 'F', assetCode = 'A'");
		send("invalid.do", id, "");
		assertEquals(Collections.singletonList(null), jdbc.queryForList("select distinct coalesce(financeSerialNum, assetCode) from ast_info", String.class));
		// No current task is expected to remain after invalid.
		assertNull(chitaService.getCurrentTaskKey(id));
	}
}
