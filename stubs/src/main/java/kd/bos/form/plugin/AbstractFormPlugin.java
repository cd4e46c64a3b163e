/* Stand-in for the host form platform: the base of a form's plugin. */
package kd.bos.form.plugin;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.CustomEventArgs;

public abstract class AbstractFormPlugin {
	private final Set<String> clickKeys = new HashSet<>();
	private IFormView view;

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public IDataModel getModel() {
		return view.getModel();
	}

	public IPageCache getPageCache() {
		return view.getPageCache();
	}

	public Control getControl(String key) {
		return view.getControl(key);
	}

	public void addClickListeners(String... keys) {
		clickKeys.addAll(Arrays.asList(keys));
	}

	public boolean isClickListened(String key) {
		return clickKeys.contains(key);
	}

	public void registerListener(EventObject e) {
	}

	public void beforeBindData(EventObject e) {
	}

	public void customEvent(CustomEventArgs e) {
	}

	public void click(EventObject evt) {
	}
}
