/*
 * Maps error message keys to their property names. It looks up their text either through a
 * caller's retriever, which is passed the constant itself, or through a new retriever built for
 * DEFAULT_BASE_NAME, which is passed the key string.
 */
package com.mathworks.install.core_services.resources;

import com.mathworks.installservicehandler.resources.ResourceKey;
import com.mathworks.installservicehandler.resources.ResourceRetriever;
import com.mathworks.installservicehandler.resources.ResourceRetrieverImpl;

public enum CoreServicesResourceKeys implements ResourceKey{

    GENERIC_ERROR_TITLE("installcoreservices.generic.error.title"),
    GENERIC_ERROR_MESSAGE("installcoreservices.generic.error.message");

    public static final String DEFAULT_BASE_NAME = "com.mathworks.install.core_services.resources.RES_coreservices";
    private final String resourceKey;

    CoreServicesResourceKeys(final String resourceKey){
        this.resourceKey = resourceKey;
    }

    @Override
    public String getString(ResourceRetriever resourceRetriever, Object... args) {
        return resourceRetriever.getResource(this, args);
    }

    public String getKey() {
        return resourceKey;
    }

    @Override
    public String getString(Object... args) {
        // A new retriever for the default bundle is created on every call of this overload.
        return ((ResourceRetriever) new ResourceRetrieverImpl(DEFAULT_BASE_NAME)).getResource(resourceKey, args);
    }
}
