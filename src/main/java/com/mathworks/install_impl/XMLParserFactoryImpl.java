/*
 * Builds XMLParserImpl instances that share one injected XMLParseStrategy and differ in the
 * ComponentContainerHandler they receive. The install overload pairs the injected containers with
 * an InstallerComponentContainerHandler bound to the given ComponentSourceProvider. The uninstall
 * overload takes its containers from the caller and wraps that component container in an
 * UninstallerComponentContainerHandler. Both public overloads end in the private static helper, so
 * each call returns a new parser.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ComponentContainerHandler;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParseStrategy;
import com.mathworks.install.XMLParser;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.install.input.ComponentSourceProvider;

final class XMLParserFactoryImpl implements XMLParserFactory {
    private final ProductContainer            productContainer;
    private final ComponentContainer          componentContainer;
    private final XMLParseStrategy            xmlParseStrategy;

    /**
     * Guice supplies the containers used by the install overload and the strategy used by both
     * overloads.
     */
    @Inject
    public XMLParserFactoryImpl(final ProductContainer productContainer,
                                final ComponentContainer componentContainer,
                                final XMLParseStrategy xmlParseStrategy) {
        this.productContainer = productContainer;
        this.componentContainer = componentContainer;
        this.xmlParseStrategy = xmlParseStrategy;
    }

    @Override
    public XMLParser createParser(final ComponentSourceProvider resourceProvider) {
        return createParser(productContainer,
                            componentContainer,
                            new InstallerComponentContainerHandler(componentContainer, resourceProvider),
                            xmlParseStrategy);
    }

    /**
     * The injected containers are ignored here: the returned parser reads into the containers
     * passed in, and the handler wraps that same component container.
     */
    @Override
    public XMLParser createParser(final ProductContainer productContainer, final ComponentContainer componentContainer) {
        return createParser(productContainer,
                            componentContainer,
                            new UninstallerComponentContainerHandler(componentContainer),
                            xmlParseStrategy);
    }

    private static XMLParserImpl createParser(final ProductContainer productContainer,
                                              final ComponentContainer componentContainer,
                                              final ComponentContainerHandler componentContainerHandler,
                                              final XMLParseStrategy strategy) {
        return new XMLParserImpl(productContainer, componentContainer, componentContainerHandler, strategy);
    }
}
