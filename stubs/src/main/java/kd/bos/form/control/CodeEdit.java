/* Stand-in for the host form platform: a code editor. */
package kd.bos.form.control;

import kd.bos.form.FormView;

public class CodeEdit extends Control {
	private String text;

	public CodeEdit(String key) {
		super(key);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		FormView.show("editor " + getKey() + ":\n" + text);
	}
}
