/* Stand-in for the host form platform: an iframe that shows a web page. */
package kd.bos.form.control;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.IFrameMessage;
import kd.bos.form.FormView;

public class IFrame extends Control {
	public IFrame(String key) {
		super(key);
	}

	public void setSrc(String src) {
		FormView.show("iframe " + getKey() + " src: " + src);
	}

	public void postMessage(IFrameMessage message) {
		FormView.show("message to iframe " + getKey() + ": " + JSON.toJSONString(message));
	}
}
