/*
 * A URLClassLoader that skips parent-first delegation for any class or resource name beginning
 * with one of the configured prefixes, serving those only from its own URLs; all other names take
 * the usual parent delegation path. Matching is a literal string prefix test, so a dotted
 * class-name prefix does not match a slash-separated resource path.
 */
package com.mathworks.laisserver.api.matlab;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

public class DirectLoadURLClassLoader extends URLClassLoader {

    private String[] packagesToDirectlyLoad;

    public DirectLoadURLClassLoader(String[] packagesToDirectlyLoad, URL[] urls, ClassLoader parent) {
		super(urls, parent);
		this.packagesToDirectlyLoad = packagesToDirectlyLoad;
	}
    
	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		// An already-defined class is returned first, since calling findClass again for the same
		// name would try to define it twice.
		Class<?> c = findLoadedClass(name);
		if (c == null) {
			for (String pack : packagesToDirectlyLoad) {
				if (name.startsWith(pack)) {
					// No parent fallback here: if the class is not in this loader's URLs,
					// findClass throws ClassNotFoundException.
					return findClass(name);
				}
			}
			c = super.loadClass(name);
		}
		return c;
	}
    
	public Enumeration<URL> getResources(String name) throws IOException {
		for (String pack : packagesToDirectlyLoad) {
			if (name.startsWith(pack)) {
				return findResources(name);
			}
		}
		return super.getResources(name);
	}
	
	public URL getResource(String name) {
		for (String pack : packagesToDirectlyLoad) {
			if (name.startsWith(pack)) {
				return findResource(name);
			}
		}
		return super.getResource(name);
	}
}
