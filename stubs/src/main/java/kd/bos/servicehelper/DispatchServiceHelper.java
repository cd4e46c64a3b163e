/*
 * Stand-in for the host form platform: calls a service that services.properties registers for an
 * app id and service name, keeping one instance of each for the run.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class DispatchServiceHelper {
	private static final Map<String, Object> services = new HashMap<>();

	/**
	 * Calls the service's public method of that name whose parameter count matches the arguments.
	 */
	public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
		String name = appId + "." + serviceName;
		try {
			Object service = services.get(name);
			if (service == null) {
				Properties registry = new Properties();
				try (InputStream in = DispatchServiceHelper.class.getResourceAsStream("/services.properties")) {
					registry.load(in);
				}
				if (registry.getProperty(name) == null) {
					throw new KDException(new ErrorCode("serviceNotFound", "no service " + serviceName + " in app " + appId));
				}
				service = Class.forName(registry.getProperty(name)).newInstance();
				services.put(name, service);
			}
			for (Method method : service.getClass().getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
					return method.invoke(service, params);
				}
			}
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new KDException(new ErrorCode("methodNotFound", "no method " + methodName + " in " + serviceName));
	}
}
