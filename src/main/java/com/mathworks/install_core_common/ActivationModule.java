/*
 * Guice module with a single binding, installed into an injector to supply license file parsing.
 */
package com.mathworks.install_core_common;

import com.google.inject.AbstractModule;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;

/**
 * Dependency injection definitions for activation: reading license files.
 */
public class ActivationModule extends AbstractModule {

    @Override
    protected void configure() {
        // Requests for the LicenseFileParser interface are served by LicenseFileParserImpl.
        bind(LicenseFileParser.class).to(LicenseFileParserImpl.class);
    }
}
