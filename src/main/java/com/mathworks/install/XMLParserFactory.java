/*
 * Creates XMLParser instances from a ComponentSourceProvider or from a ProductContainer and
 * ComponentContainer pair.
 */
package com.mathworks.install;

import com.mathworks.install.input.ComponentSourceProvider;

/**
 * Creates XML parsers.
 */
public interface XMLParserFactory {
    public XMLParser createParser(ComponentSourceProvider provider);
    public XMLParser createParser(ProductContainer productContainer, ComponentContainer componentContainer);
}
