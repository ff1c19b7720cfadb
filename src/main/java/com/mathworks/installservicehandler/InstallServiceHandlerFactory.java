package com.mathworks.installservicehandler;

import com.mathworks.installservicehandler.context.ExceptionInterceptor;
import com.mathworks.installservicehandler.exception.InstallServiceBadConfigurationException;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registry of the services, read from service configuration files of the form
 * {@code <services><service name="Name" class="fully.qualified.Name"/></services>}.
 * A service is called by {@code "Name.method"}; the name defaults to the simple class name.
 */
public final class InstallServiceHandlerFactory {

	private static final Map<String, Class<?>> serviceClasses = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
	private static final Map<Class<? extends Annotation>, ExceptionInterceptor> interceptors = new ConcurrentHashMap<>();

	private InstallServiceHandlerFactory() {
	}

	/**
	 * Adds the services of the given configuration files to those registered before.
	 */
	public static void init(URL[] configurations) throws InstallServiceBadConfigurationException {
		for (URL url : configurations) {
			try (InputStream in = url.openStream()) {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("service");
				for (int i = 0; i < list.getLength(); i++) {
					Element service = (Element) list.item(i);
					Class<?> type = Class.forName(service.getAttribute("class"), false, InstallServiceHandlerFactory.class.getClassLoader());
					String name = service.getAttribute("name");
					serviceClasses.put(name.isEmpty() ? type.getSimpleName() : name, type);
				}
			} catch (Exception e) {
				throw new InstallServiceBadConfigurationException(url.toString(), e);
			}
		}
	}

	public static void registerInterceptor(Class<? extends Annotation> annotation, ExceptionInterceptor interceptor) {
		interceptors.put(annotation, interceptor);
	}

	/**
	 * Returns the single instance of the named service, or null if no such service is registered.
	 */
	static Object getService(String name) {
		Class<?> type = serviceClasses.get(name);
		if (type == null) {
			return null;
		}
		return services.computeIfAbsent(type, t -> {
			try {
				return t.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create service " + name, e);
			}
		});
	}

	static ExceptionInterceptor getInterceptor(Class<? extends Annotation> annotation) {
		return interceptors.get(annotation);
	}
}
