/*
 * Builds page addresses: a base address plus a path, then query parameters appended one at a time.
 */
package kd.bos.qing.plugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QingUtil {

	/**
	 * The host's web address comes from the system property qing.contextUrl.
	 */
	public static String getQingURL(String path) {
		return System.getProperty("qing.contextUrl", "http://localhost:8080") + path;
	}

	public static String appendParamToUrl(String url, String name, String value) {
		if (value == null) {
			return url;
		}
		try {
			// ? starts the query and & joins later ones; for example, "a.do" with x="1 2" gives
			// "a.do?x=1+2".
			return url + (url.contains("?") ? "&" : "?") + name + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
