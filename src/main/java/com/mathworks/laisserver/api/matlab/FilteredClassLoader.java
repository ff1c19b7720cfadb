package com.mathworks.laisserver.api.matlab;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class loader that exposes from the given jars only the classes of the whitelisted packages;
 * the jars' loader takes the direct-loading packages from the jars before the parent.
 */
public class FilteredClassLoader extends ClassLoader {

	private final DirectLoadURLClassLoader jarLoader;
	private final String[] whitelist;

	public FilteredClassLoader(String[] jarPaths, String[] whitelist, String[] directLoading, ClassLoader parent) throws MalformedURLException {
		super(parent);
		URL[] urls = new URL[jarPaths.length];
		for (int i = 0; i < jarPaths.length; i++) {
			urls[i] = new File(jarPaths[i]).toURI().toURL();
		}
		this.jarLoader = new DirectLoadURLClassLoader(directLoading, urls, parent);
		this.whitelist = whitelist;
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		for (String pack : whitelist) {
			if (name.startsWith(pack)) {
				return jarLoader.loadClass(name);
			}
		}
		throw new ClassNotFoundException(name);
	}
}
