/*
 * Stand-in for the host form platform: a small view runtime. It opens a form from its view file
 * forms/FORMID.properties, runs the form's plugin and prints what a user would see, a line each.
 */
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.CodeEdit;
import kd.bos.form.control.Control;
import kd.bos.form.control.IFrame;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public class FormView implements IFormView {
	public static PrintStream out = System.out;
	/** The open forms, the top-most first. */
	public static final Deque<FormView> forms = new ArrayDeque<>();

	private final String pageId = UUID.randomUUID().toString().replace("-", "");
	private final FormShowParameter parameter;
	private final FormView parent;
	private final AbstractFormPlugin plugin;
	private final List<String> buttons;
	private final Map<String, Control> controls = new HashMap<>();
	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, String> cache = new HashMap<>();
	private Object returnData;

	private FormView(FormShowParameter parameter, FormView parent, Properties form) throws ReflectiveOperationException {
		this.parameter = parameter;
		this.parent = parent;
		this.plugin = (AbstractFormPlugin) Class.forName(form.getProperty("plugin")).newInstance();
		this.buttons = keys(form, "buttons");
		for (String key : buttons) {
			controls.put(key, new Control(key));
		}
		for (String key : keys(form, "iframe")) {
			controls.put(key, new IFrame(key));
		}
		for (String key : keys(form, "codeedit")) {
			controls.put(key, new CodeEdit(key));
		}
		for (String key : keys(form, "fields")) {
			values.put(key, null);
		}
		if (parameter.getCaption() == null) {
			parameter.setCaption(form.getProperty("caption"));
		}
	}

	private static List<String> keys(Properties form, String name) {
		String keys = form.getProperty(name, "").trim();
		return keys.isEmpty() ? Arrays.asList() : Arrays.asList(keys.split("\\s*,\\s*"));
	}

	public static void show(String line) {
		out.println(line);
	}

	/**
	 * Opens the form that the parameter names over the others; parent is the view that opened it.
	 */
	public static FormView open(FormShowParameter parameter, FormView parent) {
		Properties form = new Properties();
		try (InputStream in = FormView.class.getResourceAsStream("/forms/" + parameter.getFormId() + ".properties")) {
			if (in == null) {
				show("unknown form: " + parameter.getFormId());
				return null;
			}
			form.load(in);
			FormView view = new FormView(parameter, parent, form);
			view.plugin.setView(view);
			if (!run(() -> view.plugin.registerListener(new EventObject(view)))
					|| !run(() -> view.plugin.beforeBindData(new EventObject(view)))) {
				return null;
			}
			forms.push(view);
			show("form " + parameter.getFormId() + " opened: " + parameter.getCaption());
			return view;
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean run(Runnable action) {
		try {
			action.run();
			return true;
		} catch (RuntimeException e) {
			show("error: " + e);
			return false;
		}
	}

	public void click(String key) {
		if (!buttons.contains(key)) {
			show("unknown button: " + key);
		} else if (plugin.isClickListened(key)) {
			run(() -> plugin.click(new EventObject(controls.get(key))));
		}
	}

	/** Sets a field's value, or a code editor's text. */
	public void set(String key, String value) {
		if (values.containsKey(key)) {
			setValueOf(key, value);
		} else if (controls.get(key) instanceof CodeEdit) {
			((CodeEdit) controls.get(key)).setText(value);
		} else {
			show("unknown field: " + key);
		}
	}

	public void customEvent(String eventName, String eventArgs) {
		run(() -> plugin.customEvent(new CustomEventArgs(this, eventName, eventArgs)));
	}

	private void setValueOf(String key, Object value) {
		values.put(key, value);
		show("field " + key + " = " + value);
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return parameter;
	}

	@Override
	public String getPageId() {
		return pageId;
	}

	@Override
	public IDataModel getModel() {
		return new IDataModel() {
			@Override
			public Object getValue(String key) {
				return values.get(key);
			}

			@Override
			public void setValue(String key, Object value) {
				setValueOf(key, value);
			}
		};
	}

	@Override
	public IPageCache getPageCache() {
		return new IPageCache() {
			@Override
			public String get(String key) {
				return cache.get(key);
			}

			@Override
			public void put(String key, String value) {
				cache.put(key, value);
			}
		};
	}

	@Override
	public Control getControl(String key) {
		return controls.get(key);
	}

	@Override
	public void showLoading(LocaleString text) {
		// The text is dropped and only the mask's showing is printed, while the platform shows the
		// text on its loading mask.
		show("loading mask shown");
	}

	@Override
	public void hideLoading() {
		show("loading mask hidden");
	}

	@Override
	public void setVisible(Boolean visible, String... keys) {
		for (String key : keys) {
			show(key + (visible ? " shown" : " hidden"));
		}
	}

	@Override
	public void showTipNotification(String text) {
		show("tip: " + text);
	}

	@Override
	public void showForm(FormShowParameter parameter) {
		open(parameter, this);
	}

	@Override
	public void returnDataToParent(Object data) {
		returnData = data;
		show("returned to parent: " + data);
	}

	/**
	 * Closes the form; a close callback that its parameter names is created and told, with the
	 * returned data and the view that opened the form.
	 */
	@Override
	public void close() {
		forms.remove(this);
		show("form " + parameter.getFormId() + " closed");
		CloseCallBack callBack = parameter.getCloseCallBack();
		if (callBack != null) {
			try {
				ICloseCallBack target = (ICloseCallBack) Class.forName(callBack.getClassName()).newInstance();
				target.closedCallBack(new ClosedCallBackEvent(parent, returnData));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
