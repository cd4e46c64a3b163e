/* Stand-in for the host form platform: how a form is shown. */
package kd.bos.form;

public enum ShowType {
	Modal
}
