/* Stand-in for the host form platform: the values a form keeps for its page. */
package kd.bos.form;

public interface IPageCache {
	String get(String key);

	void put(String key, String value);
}
