package com.mathworks.installjscommon.resources;

import com.mathworks.installservicehandler.resources.ResourceKey;
import com.mathworks.installservicehandler.resources.ResourceRetriever;
import com.mathworks.installservicehandler.resources.ResourceRetrieverImpl;

/**
 * Enumerated list of resource keys for the resources in
 * DEFAULT_BASE_NAME.properties.
 *
 * In order to localize these items:
 * 1) Arrange for appropriate locale recognition in your environment.
 * 2) Edit the DEFAULT_BASE_NAME.properties file as desired for your locale.
 *
 */
public enum InstallJsCommonResourceKeys implements ResourceKey{

	GENERIC_ERROR_TITLE("installjscommon.generic.error.title"), GENERIC_ERROR_MESSAGE("installjscommon.generic.error.message"), MATLAB_RUNNING_TITLE(
			"installjscommon.matlab.running.error.title"), MATLAB_RUNNING_MESSAGE("installjscommon.matlab.running.error.message"), FIK_ERROR_TITLE(
			"installjscommon.fik.error.title"), WRONG_RELEASE_FIK_MESSAGE("installjscommon.wrongReleaseFIK.message"), INVALID_FIK_MESSAGE(
			"installjscommon.invalidFIK.message"), CORRUPTED_PRODUCT_TITLE("installjscommon.corruptedProduct.title"), CORRUPTED_PRODUCT_MESSAGE(
			"installjscommon.corruptedProduct.message"), INSTALL_ALERT_TITLE("install.alert.error"), ERROR_NATIVE_LIBRARY_MESSAGE("install.alert.mwinstall");

	/**
	 * Base name of the resource bundle used when no retriever is given.
	 */
	public static final String DEFAULT_BASE_NAME = "com.mathworks.installjscommon.resources.RES_installjscommon";
	private final String resourceKey;

	private InstallJsCommonResourceKeys(final String key) {
		resourceKey = key;
	}

	/**
	 * Gets the resource referenced by this key from the specified
	 * ResourceRetriever with the specified formatting arguments.
	 * 
	 * @param retriever
	 *            retrieves the specified resource
	 * @param args
	 *            formatting arguments for the resource
	 * @return the resource with specified arguments
	 */
	public String getString(ResourceRetriever retriever, Object... args) {
		return retriever.getResource(this, args);
	}

	/**
	 * The resource key for our base name.
	 * 
	 * @return the resource key
	 */
	@Override
	public String getKey() {
		return resourceKey;
	}

	/**
	 * Returns a String object from the passed in argument
	 * 
	 * @param args
	 *            formatting arguments for the resource
	 * @return String object from the resource string
	 */
	public String getString(Object... args) {
		return new ResourceRetrieverImpl(DEFAULT_BASE_NAME).getResource(resourceKey, args);
	}
}
