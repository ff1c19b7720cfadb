/*
 * Parses a contents file from a stream into Contents. It also reads a definition from a stream the
 * provider opens, working with a ComponentSourceProvider.
 */
package com.mathworks.install.input;

import com.mathworks.install.InputStreamProvider;
import com.mathworks.install.XMLParseException;

import java.io.IOException;
import java.io.InputStream;

public interface XMLInstallationFileParser {
    Contents parseContents(InputStream inputStream) throws IOException, XMLParseException;

    void readInDefinition(InputStreamProvider inputStreamProvider, ComponentSourceProvider componentSourceProvider)
            throws IOException, XMLParseException;
}
