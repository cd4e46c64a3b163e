/*
 * Drives the metric picker form through the shell: tests open qing_modeler_metric_f7, directly or
 * from its test form, send iframe events and clicks, and compare printed lines, the top form and
 * its page cache. Because run clears the output first, each assertion sees only what its own
 * commands printed.
 */
package kd.bos.qing.modeler.plugin.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.form.control.CodeEdit;
import kd.bos.qing.modeler.plugin.FormTest;

public class QingModelerMetricF7PluginTest extends FormTest {
	private static final String PICKER = "open qing_modeler_metric_f7 ";
	/**
	 * This is the iframe's answer: the selection is a JSON string nested inside the event's JSON,
	 * hence the double escaping.
	 */
	private static final String SELECT = "event sendSelectedModelInfo {\"QingModelerF7Model\":\"[{\\\"number\\\":\\\"sales\\\"}]\"}";

	@Test
	public void openSetsCaptionSrcPreselectionAndMask() throws Exception {
		String printed = run(PICKER + "F7type=2 modelNumber=sales isMultiSelect=true selected=[{\"number\":\"a\"}]");
		String pageId = top().getPageId();
		// The src and mask lines print before the opened line, since they are set while the form
		// opens.
		assertTrue(printed, printed.startsWith("iframe iframeap src: http://localhost:8080/qing_modeler/metricF7Entrance.do"
				+ "?pageId=" + pageId + "&F7type=2&isAdmin=true&metricModelNumber=sales&isMultiSelect=true&isShowCatalog=false\n"
				+ "loading mask shown\nform qing_modeler_metric_f7 opened: 轻建模指标维度\n"));
		assertEquals("[{\"number\":\"a\"}]", top().getPageCache().get("selected"));
	}

	@Test
	public void modelNumberIsNeededButForMetricModels() throws Exception {
		// Type 3 without modelNumber fails while opening, so the error is printed and no form is
		// pushed.
		assertTrue(run(PICKER + "F7type=3").startsWith("error: kd.bos.exception.KDException: qingModelerMetricF7"));
		assertNull(top());
		// Without parameters the type is 1 and the address stops after isAdmin.
		assertTrue(run(PICKER).contains("F7type=1&isAdmin=true\nloading mask shown\nform qing_modeler_metric_f7 opened: 轻建模指标模型"));
	}

	@Test
	public void iframeEventsDriveMaskButtonsAndPreselection() throws Exception {
		run(PICKER + "selected=[{\"number\":\"sales\"}]");
		assertEquals("loading mask hidden\nloading mask shown\nbtnok hidden\nbtncancel hidden\n",
				run("event cancelF7Loading {}", "event showF7Loading {}", "event hideCtrlBtn {}"));
		assertEquals("message to iframe iframeap: {\"content\":{\"pageId\":\"" + top().getPageId()
				+ "\",\"selected\":\"[{\\\"number\\\":\\\"sales\\\"}]\"},\"type\":\"qingModelerMetricF7\"}\n",
				run("event collectSelected {}"));
		run(SELECT);
		assertEquals("[{\"number\":\"sales\"}]", top().getPageCache().get("QingModelerF7Model"));
	}

	@Test
	public void okReturnsTheSelectionAndCloses() throws Exception {
		run(PICKER);
		// OK returns the cached selection and then closes, so the form stack is left empty.
		assertEquals("returned to parent: [{\"number\":\"sales\"}]\nform qing_modeler_metric_f7 closed\n",
				run(SELECT, "click btnok"));
		assertNull(top());
	}

	@Test
	public void withNothingSelectedOkTipsAndCancelReturnsNothing() throws Exception {
		run(PICKER + "F7type=3 modelNumber=sales");
		assertEquals("", run("event collectSelected {}"));
		assertEquals("tip: 至少选择一个指标\n", run("click btnok"));
		assertEquals("tip: 至少选择一个指标\n",
				run("event sendSelectedModelInfo {\"QingModelerF7Model\":\"[]\"}", "click btnok"));
		assertEquals("form qing_modeler_metric_f7 closed\n", run("click btncancel"));
	}

	@Test
	public void testFormOpensPickerWithItsFieldsAndShowsTheAnswer() throws Exception {
		// A blank or default value keeps isMultiSelect and isShowCatalog out of the address, while
		// isAdmin=false is sent.
		run("open qing_modeler_metric_f7_test", "set f7type 3", "set metricmodelnumber sales", "set isadmin false",
				"set ismultiselect default", "set isshowcatalog ",
				"set formatresponse [{\"number\":\"M1\",\"isPreset\":true,\"name\":\"x\"},{\"name\":\"y\"}]");
		String printed = run("click openf7");
		assertTrue(printed, printed.contains("&F7type=3&isAdmin=false&metricModelNumber=sales\n"));
		// Only items with a number are preselected, keeping number and isPreset as text; the
		// name-only item is dropped.
		assertEquals("[{\"number\":\"M1\",\"isPreset\":\"true\"}]", top().getPageCache().get("selected"));

		run(SELECT, "click btnok");
		// After OK the test form is on top again, its editor showing the returned selection
		// tab-indented.
		assertEquals("qing_modeler_metric_f7_test", top().getFormShowParameter().getFormId());
		assertEquals("[\n\t{\n\t\t\"number\":\"sales\"\n\t}\n]", ((CodeEdit) top().getControl("formatresponse")).getText());
	}
}
