/* Stand-in for the host form platform: an open form as its plugin sees it. */
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
	FormShowParameter getFormShowParameter();

	String getPageId();

	IDataModel getModel();

	IPageCache getPageCache();

	Control getControl(String key);

	void showLoading(LocaleString text);

	void hideLoading();

	void setVisible(Boolean visible, String... keys);

	void showTipNotification(String text);

	void showForm(FormShowParameter parameter);

	void returnDataToParent(Object data);

	void close();
}
