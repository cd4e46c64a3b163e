/* Stand-in for the host form platform: how a form opens. */
package kd.bos.form;

public class OpenStyle {
	private ShowType showType;

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}
}
