/* Stand-in for the host form platform: a control of a form, such as a button. */
package kd.bos.form.control;

public class Control {
	private final String key;

	public Control(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
