/* Stand-in for the host form platform: what is told when a form closes. */
package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

public interface ICloseCallBack {
	void closedCallBack(ClosedCallBackEvent event);
}
