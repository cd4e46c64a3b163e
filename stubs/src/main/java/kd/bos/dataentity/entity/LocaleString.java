/* Stand-in for the host form platform: a text that the platform would translate. */
package kd.bos.dataentity.entity;

public class LocaleString {
	private final String value;

	public LocaleString(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
