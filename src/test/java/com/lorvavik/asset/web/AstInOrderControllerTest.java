/*
 * Drives the in-order controller end to end as different users and checks the database rows and
 * process state. Orders are sent as JSON with insert, update and delete item maps built by order.
 * commit saves one material with three appendix rows, and execute moves an order to a given task
 * with item changes. The tests cover the detail page, commit defaults, status changes, keeping
 * edits inside their own order, rollback and invalid, the asset type update and the out-order
 * in-order list.
 */
package com.lorvavik.asset.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yudean.wf.service.impl.ChitaService;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AstInOrderControllerTest extends WebTestBase {
	/**
	 * Prefix of the in-order endpoints; each test appends commit.do, executeWorkItem.do and so on.
	 */
	static final String URL = "/asset/assetInOrder/";
	@Autowired
	private ChitaService chitaService;

	@Before
	public void clean() {
		// The tables are emptied before each test so that row lists and single-row queries see
		// only the orders that test creates.
		jdbc.update("delete from ast_in_order; delete from ast_material; delete from ast_appendix");
	}

	/** The order's JSON with the three item maps, each carrying astInOrderDetail. */
	static String order(String fields, String insert, String update, String delete) {
		// An empty string yields an empty array; for example, order(fields, m, "", "") inserts m
		// and updates or deletes nothing.
		return "{" + fields + "\"insertItemMap\":{\"astInOrderDetail\":[" + insert + "]},\"updateItemMap\":{\"astInOrderDetail\":[" + update
				+ "]},\"deleteItemMap\":{\"astInOrderDetail\":[" + delete + "]}}";
	}

	private String commit(String name) throws Exception {
		// The id "old" is sent so the commit test can check that the stored material got a fresh
		// id; the three rows a, b and c come back with sort 1, 2 and 3.
		String material = "{\"businessId\":\"old\",\"name\":\"m\",\"sum\":1,\"rowsData\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]}";
		// These user ids are later read back as process related data: mgmtUser as zcglbmxgrybl,
		// purchaseUser as cbbmsp and acceptor as zlysbm.
		String fields = "\"name\":\"" + name + "\",\"mgmtUser\":\"zcgl\",\"purchaseUser\":\"cw\",\"acceptor\":\"user1\",";
		return json("zcgl", URL + "commit.do", "businessData", order(fields, material, "", "")).getJSONObject("bean").getString("businessId");
	}

	private String execute(String id, String next, String insert, String update, String delete) throws Exception {
		String fields = "\"businessId\":\"" + id + "\",\"nextTaskDefKey\":\"" + next + "\",";
		return json("zcgl", URL + "executeWorkItem.do", "businessData", order(fields, insert, update, delete)).getString("result");
	}

	private String material(String id) {
		// queryForObject fails unless exactly one material belongs to the order.
		return jdbc.queryForObject("select businessId from ast_material where inOrderId = ?", String.class, id);
	}

	@Test
	public void detailPageShowsNewOrStoredOrder() throws Exception {
		Map<String, Object> params = params(call("zcgl", URL + "detailPage.do"));
		assertEquals("zcgl", JSON.parseObject((String) params.get("bean")).getString("currentUserId"));
		assertEquals("\"ZCB\"", params.get("astDeptEnumKey"));
		// A new order's next step is zcglsp; zcgl gets dept key ZCB while user1 gets an empty one.
		assertEquals("[\"zcglsp\"]", JSON.parseObject((String) params.get("page")).getString("nextActivities"));
		assertEquals("\"\"", params(call("user1", URL + "detailPage.do")).get("astDeptEnumKey"));
		String id = commit("o");
		JSONObject bean = JSON.parseObject((String) params(call("zcgl", URL + "detailPage.do", "id", id)).get("bean"));
		assertEquals(3, bean.getJSONObject("itemMap").getJSONArray("dtlDatagrid").getJSONObject(0).getJSONArray("rowsData").size());
	}

	@Test
	public void commitStoresDraftMaterialsAndStartsTheProcess() throws Exception {
		// 51 characters: the description keeps the first 47 and adds "...", 50 in all.
		String name = String.join("", java.util.Collections.nCopies(51, "n"));
		String id = commit(name);
		Map<String, Object> row = jdbc.queryForMap("select * from ast_in_order where businessId = ?", id);
		assertEquals("draft", row.get("businessstatus"));
		assertEquals(name.substring(0, 47) + "...", row.get("businessdesc"));
		assertEquals("asset/assetInOrder/detailPage.do?mode=view&id=" + id, row.get("businessurl"));
		Map<String, Object> material = jdbc.queryForMap("select * from ast_material where inOrderId = ?", id);
		assertTrue(!"old".equals(material.get("businessid")));
		// Site, dept and creator come from the zcgl session, and assetsum starts at 0.
		assertEquals(Arrays.asList("ITC", "资产管理部", "zcgl", 0), Arrays.asList(material.get("site"), material.get("dept"), material.get("creater"), material.get("assetsum")));
		assertEquals(Arrays.asList("1", "2", "3"), jdbc.queryForList("select sort from ast_appendix where materialId = ? order by sort", String.class, material.get("businessid")));
		assertEquals("apply", chitaService.getCurrentTaskKey(id));
	}

	@Test
	public void executeWorkItemMovesStatusStateAndRelatedData() throws Exception {
		String id = commit("o");
		assertEquals("success", execute(id, "zcglsp", "", "", ""));
		assertEquals("approving", jdbc.queryForObject("select businessStatus from ast_in_order", String.class));
		Long process = chitaService.getProcessInstId(id);
		assertEquals(Arrays.asList("zcgl", "cw", "user1"), Arrays.asList(chitaService.getRelativeData(process, "zcglbmxgrybl"),
				chitaService.getRelativeData(process, "cbbmsp"), chitaService.getRelativeData(process, "zlysbm")));
		// With state forced to Y, moving to end leaves businessStatus audit and resets state to N.
		jdbc.update("update ast_in_order set state = 'Y'");
		execute(id, "end", "", "", "");
		assertEquals(Arrays.asList("audit", "N"), jdbc.queryForList("select unnest(array[businessStatus, state]) from ast_in_order", String.class));
	}

	@Test
	public void savedItemsStayWithinTheirOwnOrder() throws Exception {
		String id = commit("o");
		String other = commit("p");
		String mine = material(id);
		String theirs = material(other);
		String appendix = jdbc.queryForObject("select businessId from ast_appendix where materialId = ? and sort = '1'", String.class, mine);
		String foreign = jdbc.queryForObject("select businessId from ast_appendix where materialId = ? and sort = '1'", String.class, theirs);
		// Mixes own and foreign ids: the own material renamed m2 with its appendix a2, another
		// material's appendix renamed x, a new appendix, and the other order's material renamed x.
		String update = "{\"businessId\":\"" + mine + "\",\"name\":\"m2\",\"rowsData\":[{\"businessId\":\"" + appendix + "\",\"name\":\"a2\"},{\"businessId\":\""
				+ foreign + "\",\"name\":\"x\"},{\"name\":\"new\"}]},{\"businessId\":\"" + theirs + "\",\"name\":\"x\"}";
		execute(id, "zcglsp", "", update, "");
		// Only the own material changed; the other order's material keeps m.
		assertEquals(Arrays.asList("m", "m2"), jdbc.queryForList("select name from ast_material order by name", String.class));
		// Six names: the own material's a2, b and c plus the other's a, b and c. No row named x or
		// new was stored.
		assertEquals(Arrays.asList("a", "a2", "b", "b", "c", "c"), jdbc.queryForList("select name from ast_appendix order by name", String.class));
		// Deleting both ids removes only the own material and its appendices.
		execute(id, "zcglsp", "", "", "{\"businessId\":\"" + theirs + "\"},{\"businessId\":\"" + mine + "\"}");
		assertEquals(Arrays.asList(theirs), jdbc.queryForList("select businessId from ast_material", String.class));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from ast_appendix where materialId = ?", Integer.class, mine));
		// After the insert, the other order's single material is q and no appendices remain under
		// theirs.
		execute(other, "zcglsp", "{\"name\":\"q\",\"rowsData\":[{\"name\":\"r\"}]}", "", "");
		assertEquals("q", jdbc.queryForObject("select name from ast_material where inOrderId = ?", String.class, other));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from ast_appendix where materialId = ?", Integer.class, theirs));
	}

	@Test
	public void rollbackAndInvalidMoveTheProcess() throws Exception {
		String id = commit("o");
		execute(id, "zcglsp", "", "", "");
		// Rollback to apply returns the process to its first task; invalid then leaves no current
		// task.
		json("zcgl", URL + "rollback.do", "businessData", "{\"businessId\":\"" + id + "\",\"nextTaskDefKey\":\"apply\"}");
		assertEquals("apply", chitaService.getCurrentTaskKey(id));
		json("zcgl", URL + "invalid.do", "businessData", "{\"businessId\":\"" + id + "\"}");
		assertNull(chitaService.getCurrentTaskKey(id));
	}

	@Test
	public void updateAstTypeAndInOrderList() throws Exception {
		String id = commit("o");
		String material = material(id);
		// A filled assetTypeId updates the material's assetTypeName, while a blank one answers
		// fail.
		assertEquals("success", json("zcgl", URL + "updateAstType.do", "assetTypeId", "T", "assetTypeName", "IT", "businessId", material).getString("result"));
		assertEquals("IT", jdbc.queryForObject("select assetTypeName from ast_material", String.class));
		assertEquals("fail", json("zcgl", URL + "updateAstType.do", "assetTypeId", "", "assetTypeName", "IT", "businessId", material).getString("result"));
		// The out-order list returns [id, name] pairs: zcgl sees the order, cw sees none.
		String list = call("zcgl", "/asset/assetOutOrder/queryInOrderIdList.do").getResponse().getContentAsString();
		assertEquals("[[\"" + id + "\",\"o\"]]", list);
		assertEquals("[]", call("cw", "/asset/assetOutOrder/queryInOrderIdList.do").getResponse().getContentAsString());
	}
}
