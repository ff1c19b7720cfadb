/*
 * Resolves a key object or key string to its formatted resource text.
 */
package com.mathworks.installservicehandler.resources;

/**
 * Looks up formatted resources.
 */
public interface ResourceRetriever {

	String getResource(ResourceKey key, Object... args);

	String getResource(String key, Object... args);
}
