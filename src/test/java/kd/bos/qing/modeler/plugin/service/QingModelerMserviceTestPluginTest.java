/*
 * Exercises the modeler service test form: each test fills its numbered parameter fields, clicks a
 * button and reads the JSON the plugin put into the response field. Queries that return a key are
 * chained into the row count and paging buttons. Failures are checked through the error line the
 * view prints.
 */
package kd.bos.qing.modeler.plugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.control.CodeEdit;
import kd.bos.qing.modeler.plugin.FormTest;

public class QingModelerMserviceTestPluginTest extends FormTest {

	@Before
	public void openForm() throws Exception {
		run("open qing_modeler_mservice_test");
	}

	/** Sets param1, param2... to the values, clicks the button and gives the response field. */
	private JSONObject click(String button, String... params) throws Exception {
		for (int i = 0; i < params.length; i++) {
			run("set param" + (i + 1) + " " + params[i]);
		}
		run("click " + button);
		// The plugin keeps the service answer as a JSONObject, so it is cast, not parsed.
		return (JSONObject) top().getModel().getValue("response");
	}

	private String keep(String query) throws Exception {
		// Gives the key under which a metric query's rows are kept, for later counting or paging.
		return click("getmetricdataset", query).getString("key");
	}

	@Test
	public void usableModelsAreTheSignedInUsers() throws Exception {
		// The service reads the signed-in user from this property; clearing it afterwards returns
		// later tests to the default user.
		System.setProperty("userId", "bob");
		try {
			assertEquals("[{\"number\":\"staff\",\"name\":\"Staff\",\"id\":\"m3\"}]",
					click("getusablemodellist").getString("models"));
		} finally {
			System.clearProperty("userId");
		}
	}

	@Test
	public void modelMetaGivesFieldsAndMetrics() throws Exception {
		JSONObject meta = click("getmodelmeta", "m2");
		assertEquals("[\"warehouse\",\"product\",\"onhand\"]", meta.getString("fields"));
		assertEquals("total_onhand", meta.getJSONArray("metrics").getJSONObject(0).getString("number"));
	}

	@Test
	public void modelDataSetKeepsTheAskedFields() throws Exception {
		String key = click("getmodeldataset", "{\"modelId\":\"m1\",\"fields\":[\"product\",\"amount\"]}").getString("key");
		// Offset 1 and limit 1 skip the first row and give only the second, cut to the two asked
		// fields.
		assertEquals("[{\"product\":\"Coffee\",\"amount\":80.5}]", click("getnextrows", key, "1", "1").getJSONArray("rows").toJSONString());
	}

	@Test
	public void metricDataSetSumsByDimensions() throws Exception {
		String key = keep("{\"modelId\":\"m1\",\"metrics\":[\"total_amount\",\"total_quantity\"],\"dimensions\":[\"region\"]}");
		// There is one row per region, in first-seen order, with each metric summed over that
		// region's rows.
		assertEquals("[{\"region\":\"North\",\"total_amount\":200.5,\"total_quantity\":5},"
				+ "{\"region\":\"South\",\"total_amount\":60,\"total_quantity\":1}]",
				click("getnextrows", key, "0", "10").getJSONArray("rows").toJSONString());
	}

	@Test
	public void rowCountOfAKeptResult() throws Exception {
		assertEquals(2, click("getrowcount", keep("{\"modelId\":\"m2\",\"dimensions\":[\"warehouse\"]}")).getIntValue("rowCount"));
	}

	@Test
	public void nextRowsGivesAPageFromTheOffset() throws Exception {
		String key = keep("{\"modelId\":\"m1\",\"dimensions\":[\"region\",\"product\"]}");
		assertEquals("[{\"region\":\"North\",\"product\":\"Coffee\"},{\"region\":\"South\",\"product\":\"Tea\"}]",
				click("getnextrows", key, "1", "5").getJSONArray("rows").toJSONString());
		// A non-number in param2 is printed as the error; the field's echo line is removed before
		// comparing.
		assertEquals("error: java.lang.NumberFormatException: For input string: \"one\"\n",
				run("set param2 one", "click getnextrows").replaceAll("field param2 = one\n", ""));
	}

	@Test
	public void permissionOfTheSignedInUser() throws Exception {
		assertTrue(click("checkmodelpermission", "m2").getBooleanValue("permission"));
		// An unknown model id fails with modelNotFound, printed instead of a response.
		assertEquals("error: kd.bos.exception.KDException: modelNotFound: unknown model id: zz\n",
				run("set param1 zz", "click checkmodelpermission").replace("field param1 = zz\n", ""));
	}

	@Test
	public void permissionByUserId() throws Exception {
		assertEquals("{\"modelId\":\"m1\",\"permission\":false,\"userId\":\"bob\"}",
				click("checkmodelpermissionbyid", "bob", "m1").toJSONString());
		assertTrue(click("checkmodelpermissionbyid", "bob", "m3").getBooleanValue("permission"));
	}

	@Test
	public void metricInfoByPage() throws Exception {
		// Page 2 of size 1 starts at index (2 - 1) * 1 = 1, so it holds the second metric; count
		// stays the total, 2.
		JSONObject page = click("getmetricinfobypage", "{\"modelId\":\"m1\",\"pageIndex\":2,\"pageSize\":1}");
		assertEquals(2, page.getIntValue("count"));
		assertEquals("[{\"number\":\"total_quantity\",\"name\":\"Total quantity\"}]", page.getString("metrics"));
	}

	@Test
	public void presetModels() throws Exception {
		// The regex only checks that m2 appears before m3 in the text.
		assertTrue(click("presetmodelset").getString("models").matches(".*\"m2\".*\"m3\".*"));
		assertTrue(((CodeEdit) top().getControl("formatresponse")).getText().startsWith("{\n\t\"models\":[\n"));
	}
}
