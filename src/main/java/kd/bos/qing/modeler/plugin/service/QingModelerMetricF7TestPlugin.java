/*
 * Test form for the metric picker: clicking openf7 reads settings from this form's fields and
 * opens the qing_modeler_metric_f7 form modally, passing them as custom parameters with a close
 * callback attached. The callback writes the returned selection, pretty-printed, into the
 * formatresponse code editor. click reads its preselection from that same editor, so one run's
 * result becomes the next run's preselection.
 */
package kd.bos.qing.modeler.plugin.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.kingdee.bos.qing.util.JsonUtil;
import com.kingdee.bos.qing.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class QingModelerMetricF7TestPlugin extends AbstractFormPlugin {
	
	public static final String defaultValue = "default";
	public static final String OPEN_F7_EVT = "openf7";
	private static final String formId = "qing_modeler_metric_f7";
	
	@Override
	public void registerListener(EventObject e) {
		addClickListeners(OPEN_F7_EVT);
	}
	
	@Override
	public void click(EventObject evt) {
		
        FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		formShowParameter.setFormId(formId);
		// Fields left at "default" or blank are not passed, so the picker applies its own
		// defaults, e.g. isAdmin becomes "true".
		String f7Type = (String) this.getModel().getValue(F7ParamButtonEnum.F7type.getValue());
		if (!defaultValue.equals(f7Type) && StringUtils.isNotBlank(f7Type)) {
			formShowParameter.setCustomParam("F7type", f7Type);
		}
		
		String isMultiSelect = (String) this.getModel().getValue(F7ParamButtonEnum.isMultiSelect.getValue());
		if (!defaultValue.equals(isMultiSelect) && StringUtils.isNotBlank(isMultiSelect)) {
			formShowParameter.setCustomParam("isMultiSelect", isMultiSelect);
		}
		String isAdmin = (String) this.getModel().getValue(F7ParamButtonEnum.isAdmin.getValue());
		if (!defaultValue.equals(isAdmin) && StringUtils.isNotBlank(isAdmin)) {
			formShowParameter.setCustomParam("isAdmin", isAdmin);
		}
		String isShowCatalog = (String) this.getModel().getValue(F7ParamButtonEnum.isShowCatalog.getValue());
		if (!defaultValue.equals(isShowCatalog) && StringUtils.isNotBlank(isShowCatalog)) {
			formShowParameter.setCustomParam("isShowCatalog", isShowCatalog);
		}
		
		// This field is passed under the key modelNumber, the name the picker checks; unlike the
		// flags above, the value "default" is not filtered out here.
		String metricModelNumber = (String) this.getModel().getValue(F7ParamButtonEnum.metricModelNumber.getValue());
		if (!StringUtils.isEmpty(metricModelNumber)) {
			formShowParameter.setCustomParam("modelNumber", metricModelNumber);
		}
		
		String isPreset= (String) this.getModel().getValue(F7ParamButtonEnum.isPreset.getValue());
		if (!defaultValue.equals(isPreset) && StringUtils.isNotBlank(isPreset)) {
			formShowParameter.setCustomParam("isPreset", isPreset);
		}
		
		CodeEdit codeEditCtrl = (CodeEdit) this.getView().getControl("formatresponse");
		String multiRowText = codeEditCtrl.getText();
		// The editor text must be a JSON array of objects, and only number and isPreset are kept,
		// as strings: [{"number":"M1","isPreset":true},{"name":"x"}] becomes
		// [{"number":"M1","isPreset":"true"}], with the second entry dropped because its map is
		// empty.
		if(StringUtils.isNotBlank(multiRowText)) {
			JSONArray jsonArray = (JSONArray) JSONObject.parse(multiRowText);
			List<Map<String, String>> selectedList = new ArrayList<>();
			Arrays.stream(jsonArray.toArray()).forEach(o -> {
				Map<String, String> singleMap = new HashMap<>(16);
				JSONObject jsonObject = (JSONObject) o;
				if (jsonObject.get("number") != null) {
					singleMap.put("number", jsonObject.get("number").toString());
				}
				if (jsonObject.get("isPreset") != null) {
					singleMap.put("isPreset", jsonObject.get("isPreset").toString());
				}
				if (!singleMap.isEmpty()) {
					selectedList.add(singleMap);
				}
			});
			String numberJson= JsonUtil.encodeToString(selectedList);
			formShowParameter.setCustomParam("selected", numberJson);
		}
		CloseCallBack closeCallBack = new CloseCallBack(MyFormClosedCallback.class.getName(), formId);
		formShowParameter.setCloseCallBack(closeCallBack);
		this.getView().showForm(formShowParameter);
	}
	
	/**
	 * Receives the picker's return data, a JSON array string, and shows it pretty-printed; if the
	 * editor is missing or the data is not a JSON array, a message is printed instead, and the raw
	 * data is printed either way.
	 */
	public static class MyFormClosedCallback implements ICloseCallBack {  //自定义回调处理逻辑
	    @Override
	    public void closedCallBack(ClosedCallBackEvent event) {
	        if (event.getReturnData() != null) {
	            try {
					CodeEdit codeEditCtrl = (CodeEdit) event.getView().getControl("formatresponse");
					JSONArray jsonArray = (JSONArray) JSONObject.parse((String) event.getReturnData());
					codeEditCtrl.setText(jsonArray.toString(SerializerFeature.PrettyFormat));
				}catch (Exception e) {
					System.out.println(" there is no CodeEdit to display format json result");
				}
	            System.out.println(event.getReturnData());
	            
	        }
	    }
	}

	/**
	 * Maps each picker parameter to the key of the field on this form that holds it; click reads
	 * each field's value through getValue().
	 */
	public enum F7ParamButtonEnum {
		
		modelNumber("modelnumber"), metricModelNumber("metricmodelnumber"), isPreset("ispreset"),
		
		isMultiSelect("ismultiselect"), isShowCatalog("isshowcatalog"),
		
		isAdmin("isadmin"), F7type("f7type"), pageId("pageid"), selected("selected");

		private String value;

		F7ParamButtonEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	
}
