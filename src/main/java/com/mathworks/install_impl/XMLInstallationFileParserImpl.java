/*
 * Reads installer XML. parseContents turns an input-file document into lists of definition,
 * component-file and manifest entries. readInDefinition passes a definition stream, together with
 * the current platform's arch string, to an XMLParser created for the given component source.
 * parseContents parses with JDOM with external entity and DTD loading turned off, and rethrows
 * JDOM errors as XMLParseException.
 */
package com.mathworks.install_impl;

import com.google.inject.Inject;
import com.mathworks.install.InputStreamProvider;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParser;
import com.mathworks.install.XMLParserFactory;
import com.mathworks.install.input.ComponentSourceProvider;
import com.mathworks.install.input.Contents;
import com.mathworks.install.input.XMLInstallationFileParser;
import com.mathworks.instutil.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

final class XMLInstallationFileParserImpl implements XMLInstallationFileParser {

    private final XMLParserFactory parserFactory;
    private final Platform platform;

    @Inject
    public XMLInstallationFileParserImpl(final XMLParserFactory parserFactory,
                                        final Platform platform) {
        this.parserFactory = parserFactory;
        this.platform = platform;
    }

    private XMLParser createParser(final ComponentSourceProvider componentSourceProvider) {
        return parserFactory.createParser(componentSourceProvider);
    }

    @Override
    public Contents parseContents(final InputStream fileInputStream) throws IOException, XMLParseException {
        // The stream is not closed here; the caller stays responsible for it.
        return getContents(getRootElement(fileInputStream));
    }

    private static Element getRootElement(final InputStream fileInputStream) throws IOException, XMLParseException {
        Document document = null;

        try {
            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities or load external DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = builder.build(fileInputStream);

        } catch (JDOMException e) {
            // JDOM parse errors become XMLParseException, while I/O errors from build pass through
            // as IOException.
            throw new XMLParseException(e);
        }

        return document.getRootElement();
    }

    /**
     * If the root is not named "contents" (ignoring case), the result has three empty arrays.
     * Otherwise each direct child named exactly definitions, componentFiles or manifests adds its
     * text, in document order. Deeper elements are not searched.
     */
    private static Contents getContents(final Element productSet) {
        final Collection<String> definitions = new ArrayList<String>();
        final Collection<String> componentFiles = new ArrayList<String>();
        final Collection<String> manifests = new ArrayList<String>();

        if ("contents".equalsIgnoreCase(productSet.getName())) {
            for (Element element : (List<Element>) productSet.getChildren("definitions")) {
                definitions.add(element.getText());
            }

            for (Element element : (List<Element>) productSet.getChildren("componentFiles")) {
                componentFiles.add(element.getText());
            }

            for (Element element : (List<Element>) productSet.getChildren("manifests")) {
                manifests.add(element.getText());
            }
        }

        // Each getter builds a new array from the collected lists, so a caller changing a returned
        // array does not affect later calls.
        return new Contents() {
            @Override
            public String[] getDefinitions() {
                return definitions.toArray(new String[definitions.size()]);
            }

            @Override
            public String[] getComponentFiles() {
                return componentFiles.toArray(new String[componentFiles.size()]);
            }

            @Override
            public String[] getManifests() {
                return manifests.toArray(new String[manifests.size()]);
            }
        };
    }

    @Override
    public void readInDefinition(final InputStreamProvider inputStreamProvider, final ComponentSourceProvider componentSource) throws IOException, XMLParseException {
        InputStream definitionStream = null;
        try {
            definitionStream = inputStreamProvider.getInputStream();
            // A null stream from the provider means there is nothing to read, and no parser is
            // created.
            if (definitionStream != null) {
                final XMLParser parser = createParser(componentSource);
                // The whole definition is read into memory before parsing.
                final byte[] xmlBytes = IOUtils.toByteArray(definitionStream);
                parser.parse(xmlBytes, platform.getArchString());
            }
        } finally {
            // closeQuietly accepts null and ignores errors on close, so cleanup runs whether the
            // stream was never opened, parsing succeeded, or parsing threw.
            IOUtils.closeQuietly(definitionStream);
        }
    }
}
