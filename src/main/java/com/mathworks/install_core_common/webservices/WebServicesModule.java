/*
 * A Guice module that binds each of the four web-service client proxies in singleton scope. Every
 * injection point within one injector therefore receives the same proxy instance.
 */
package com.mathworks.install_core_common.webservices;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.mlwebservices.webserviceproxy.AuthenticationWSClientProxy;
import com.mathworks.mlwebservices.webserviceproxy.DDUXWSClientProxy;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;

/**
 * Dependency injection definitions for the web services: one client proxy of each a session.
 */
public class WebServicesModule extends AbstractModule {

    @Override
    protected void configure() {
        // These are untargeted bindings: Guice builds each concrete proxy class itself through its
        // injectable or no-argument constructor.
        bind(ActivationServiceProxy.class).in(Scopes.SINGLETON);
        bind(AuthenticationWSClientProxy.class).in(Scopes.SINGLETON);
        bind(DWSRestClientProxy.class).in(Scopes.SINGLETON);
        bind(DDUXWSClientProxy.class).in(Scopes.SINGLETON);
    }
}
