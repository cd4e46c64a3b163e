/* Stand-in for the host form platform: what a closed form hands to the form that opened it. */
package kd.bos.form.events;

import kd.bos.form.IFormView;

public class ClosedCallBackEvent {
	private final IFormView view;
	private final Object returnData;

	public ClosedCallBackEvent(IFormView view, Object returnData) {
		this.view = view;
		this.returnData = returnData;
	}

	public IFormView getView() {
		return view;
	}

	public Object getReturnData() {
		return returnData;
	}
}
