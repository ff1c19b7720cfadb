package com.mathworks.installservicehandler.resources;

/**
 * A key of a resource bundle.
 */
public interface ResourceKey {

	String getKey();

	/**
	 * @return the resource of this key from its default bundle, formatted with args
	 */
	String getString(Object... args);

	String getString(ResourceRetriever retriever, Object... args);
}
