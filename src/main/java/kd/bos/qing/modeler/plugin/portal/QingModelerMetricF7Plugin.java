/*
 * Drives a modal picker for metric models, metric dimensions or metrics, whose content is a web
 * page shown in an iframe. Before binding, beforeBindData checks and defaults the caller's custom
 * parameters, turns them into query parameters on the iframe URL and keeps any preselection in the
 * page cache. The iframe page then talks back through customEvent: it toggles the loading mask,
 * hides the buttons, asks for the cached preselection and pushes its current selection into the
 * cache. The OK button in click returns that cached selection to the parent view, so nothing is
 * returned until a sendSelectedModelInfo event has arrived.
 */
package kd.bos.qing.modeler.plugin.portal;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.IFrameMessage;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.IFrame;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.qing.plugin.QingUtil;
import kd.bos.qing.plugin.i18n.Messages;
import kd.bos.qing.plugin.util.StringUtils;

public class QingModelerMetricF7Plugin extends AbstractFormPlugin {
	protected static Log logger = LogFactory.getLog(QingModelerMetricF7Plugin.class);
	private static final String CTRL_BTN_CANCEL = "btncancel";
	private static final String CTRL_BTN_OK = "btnok";
	private static final String CTRL_IFRAME = "iframeap";
	public static final String number_param = "modelNumber";
	public static final String metric_number_param = "metricModelNumber";
	public static final String isPreset_param = "isPreset";
	public static final String isMultiSelect_param = "isMultiSelect";
	public static final String isShowCatalog_param = "isShowCatalog";
	public static final String isAdmin_param = "isAdmin";
	public static final String F7type_param = "F7type";//类别，1指标模型，2指标维度，3指标
	public static final String pageId_param = "pageId";
	public static final String selected_param = "selected";
	public static final String MESSAGE_KEY = "qingModelerMetricF7";
	private static final String SEND_MODEL_EVENT = "sendSelectedModelInfo";
	private static final String CANCEL_F7_LOADING_EVENT = "cancelF7Loading";
	private static final String SHOW_F7_LOADING_EVENT = "showF7Loading";
	private static final String HIDE_CTRL_BTN_EVENT = "hideCtrlBtn";
	private static final String COLLECT_SELECTED_EVENT = "collectSelected";
	/**
	 * Page-cache key for the selection reported by the iframe; the same key names the field read
	 * from that event's JSON payload.
	 */
	private static final String QING_MODELER_F7_MODEL = "QingModelerF7Model";
	/**
	 * Values of the F7type custom parameter; a missing value is treated as "1".
	 */
	private final static String QING_MODELER_METRIC_MODEL_SELECT = "1";
	private final static String QING_MODELER_METRIC_DIM_SELECT = "2";
	private final static String QING_MODELER_METRIC_SELECT = "3";

	protected IFrame getCardSelectIframeCtrl() {
		return (IFrame) getView().getControl(CTRL_IFRAME);
	}

	@Override
	public void registerListener(EventObject e) {
		addClickListeners(CTRL_BTN_OK, CTRL_BTN_CANCEL);
	}

	@Override
	public void beforeBindData(EventObject e) {
		IFormView view = getView();
		FormShowParameter params = view.getFormShowParameter();
		String f7type = (String) params.getCustomParam(F7type_param);
		if (f7type == null) {
			f7type = QING_MODELER_METRIC_MODEL_SELECT;
		}
		// An F7type other than these three leaves the caption unchanged, still requires a model
		// number below, and later gets an empty no-selection tip.
		switch (f7type) {
		case QING_MODELER_METRIC_MODEL_SELECT:
			params.setCaption(Messages.getMLS("qingModelerMetricModelSelect", "轻建模指标模型",
					Messages.ProjectName.BOS_QING_MODELER_PLUGIN));
			break;
		case QING_MODELER_METRIC_DIM_SELECT:
			params.setCaption(Messages.getMLS("qingModelerDimSelect", "轻建模指标维度",
					Messages.ProjectName.BOS_QING_MODELER_PLUGIN));
			break;
		case QING_MODELER_METRIC_SELECT:
			params.setCaption(Messages.getMLS("qingModelerMetricSelect", "轻建模指标",
					Messages.ProjectName.BOS_QING_MODELER_PLUGIN));
			break;
		default:
			break;
		}
		//指标维度不展示目录
		if (QING_MODELER_METRIC_DIM_SELECT.equals(f7type)) {
			params.setCustomParam(isShowCatalog_param, "false");
		}

		String url = QingUtil.getQingURL("/qing_modeler/metricF7Entrance.do");
		url = QingUtil.appendParamToUrl(url, pageId_param, view.getPageId());
		url = QingUtil.appendParamToUrl(url, F7type_param, f7type);

		// isAdmin defaults to "true" when absent or blank, and it is written back so that the next
		// read of the parameter sees the default.
		if (StringUtils.isBlank((CharSequence) params.getCustomParam(isAdmin_param))) {
			params.setCustomParam(isAdmin_param, "true");
		}
		url = QingUtil.appendParamToUrl(url, isAdmin_param, (String) params.getCustomParam(isAdmin_param));
		// The preselection is only cached here; it reaches the iframe later, when the page asks
		// for it with a collectSelected event.
		if (StringUtils.isNotBlank((CharSequence) params.getCustomParam(selected_param))) {
			String selectedJson = (String) params.getCustomParam(selected_param);
			IPageCache cache = this.getPageCache();
			cache.put(selected_param, selectedJson);
		}
		// Every type except metric-model selection needs the model number; for example, F7type "3"
		// with no modelNumber throws here before the iframe source is set.
		if (!QING_MODELER_METRIC_MODEL_SELECT.equals(f7type)
				&& StringUtils.isBlank((CharSequence) params.getCustomParam(number_param))) {
			throw new KDException(
					new ErrorCode("qingModelerMetricF7", "param_metric_model_number_miss!"));
		}
		// The caller's modelNumber parameter is sent under the URL key metricModelNumber.
		url = QingUtil.appendParamToUrl(url, metric_number_param, (String) params.getCustomParam(number_param));
		url = QingUtil.appendParamToUrl(url, isPreset_param, (String) params.getCustomParam(isPreset_param));
		url = QingUtil.appendParamToUrl(url, isMultiSelect_param, (String) params.getCustomParam(isMultiSelect_param));
		url = QingUtil.appendParamToUrl(url, isShowCatalog_param, (String) params.getCustomParam(isShowCatalog_param));
		IFrame frame = getCardSelectIframeCtrl();
		frame.setSrc(url);
		// The mask stays up until the iframe sends cancelF7Loading.
		getView().showLoading(new LocaleString(""));
		super.beforeBindData(e);
	}

	@Override
	public void customEvent(CustomEventArgs e) {
		String eventArgs = e.getEventArgs();
		// The payload is parsed for every event, but only sendSelectedModelInfo reads it.
		JSONObject jsonObject = JSONObject.parseObject(eventArgs);
		if (SEND_MODEL_EVENT.equals(e.getEventName())) {
			IPageCache cache = this.getPageCache();
			// Each report replaces the previous one, and this stored string is exactly what OK
			// hands back.
			cache.put(QING_MODELER_F7_MODEL, jsonObject.getString(QING_MODELER_F7_MODEL));
		} else if (CANCEL_F7_LOADING_EVENT.equals(e.getEventName())) {
			getView().hideLoading();
		} else if (SHOW_F7_LOADING_EVENT.equals(e.getEventName())) {
			getView().showLoading(new LocaleString(""));
		} else if (HIDE_CTRL_BTN_EVENT.equals(e.getEventName())) {
			getView().setVisible(false, CTRL_BTN_OK);
			getView().setVisible(false, CTRL_BTN_CANCEL);
		} else if (COLLECT_SELECTED_EVENT.equals(e.getEventName())) {
			IPageCache cache = this.getPageCache();
			String selectedJson = cache.get(selected_param);
			// With no preselection cached, the page gets no reply at all.
			if (selectedJson == null) {
				return;
			}
			IFrame iframe = (IFrame) getControl(CTRL_IFRAME);
			IFrameMessage message = new IFrameMessage();
			message.setType(MESSAGE_KEY);
			// The reply carries the preselection JSON plus this view's page id, the same id that
			// was put in the iframe URL.
			Map<String, String> rs = new HashMap<>(8);
			rs.put(selected_param, selectedJson);
			rs.put(pageId_param, getView().getPageId());
			message.setContent(rs);
			iframe.postMessage(message);
		}
	}

	@Override
	public void click(EventObject evt) {
		Control ctrl = (Control) evt.getSource();
		String ctrlKey = ctrl.getKey();
		if (CTRL_BTN_OK.equals(ctrlKey)) {
			IPageCache cache = this.getPageCache();
			String result = cache.get(QING_MODELER_F7_MODEL);
			// A blank value or an empty JSON array "[]" counts as no selection, so the dialog
			// stays open and shows a tip matching the F7type.
			if (StringUtils.isBlank(result) || "[]".equals(result)) {
				getView().showTipNotification(getSelectNoTips());
			} else {
				// The raw JSON string from the cache goes back unchanged before the dialog closes;
				// cancel closes without any return data.
				getView().returnDataToParent(cache.get(QING_MODELER_F7_MODEL));
				getView().close();
			}
		} else if (CTRL_BTN_CANCEL.equals(ctrlKey)) {
			getView().close();
		}
	}

	/**
	 * Chooses the no-selection tip from F7type, applying the same "1" default as beforeBindData.
	 */
	private String getSelectNoTips() {
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		String f7type = (String) formShowParameter.getCustomParam(F7type_param);
		if (f7type == null) {
			f7type = QING_MODELER_METRIC_MODEL_SELECT;
		}
		switch (f7type) {
		case QING_MODELER_METRIC_MODEL_SELECT:
			return Messages.getMLS("qingModelerMetricModelSelectTips", "至少选择一个指标模型",
					Messages.ProjectName.BOS_QING_MODELER_PLUGIN);
		case QING_MODELER_METRIC_DIM_SELECT:
			return Messages.getMLS("qingModelerDimSelectTips", "至少选择一个维度",
					Messages.ProjectName.BOS_QING_MODELER_PLUGIN);
		case QING_MODELER_METRIC_SELECT:
			return Messages.getMLS("qingModelerMetricSelectTips", "至少选择一个指标",
					Messages.ProjectName.BOS_QING_MODELER_PLUGIN);
		default:
			return "";
		}
	}
}
