/* Stand-in for the host form platform: names the class that is told when a form closes. */
package kd.bos.form;

public class CloseCallBack {
	private final String className;
	private final String actionId;

	public CloseCallBack(String className, String actionId) {
		this.className = className;
		this.actionId = actionId;
	}

	public String getClassName() {
		return className;
	}
}
