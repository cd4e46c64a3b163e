/* Stand-in for the host form platform: gives a class its logger. */
package kd.bos.logging;

public class LogFactory {
	public static Log getLog(Class<?> clazz) {
		return new Log() {
		};
	}
}
