/*
 * Parses file lists for installed products through AbstractFileListParser, supplying the
 * installed-product contents map given at construction and adding no extra step for missing file
 * lists or in doAdditionalWork.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParserFactory;

import java.util.List;
import java.util.Map;

class ProductFileListParser extends AbstractFileListParser {

    private final Map<String, List<String>> installedProductContents;

    public ProductFileListParser(final String fileListLocation, final XMLParserFactory xmlParserFactory, final ProductContainer productContainer,
                                 final ComponentContainer componentContainer, final Map<String, List<String>> installedProductContents, final String arch){
        super(xmlParserFactory, productContainer, componentContainer, fileListLocation, arch);
        this.installedProductContents = installedProductContents;
    }

    /**
     * Returns the constructor's map object itself, not a copy.
     */
    @Override
    protected Map<String, List<String>> getContentsMap() {
        return installedProductContents;
    }

    public void run() {
        super.run();
    }

    @Override
    protected void handleFileNotFoundException() {
        // No additional work is required when file list files are missing.
    }

    @Override
    protected void doAdditionalWork(){
        //Do nothing.
    }
}
