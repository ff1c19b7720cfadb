/*
 * Renders landing page HTML by running the XSL template from the doc file system over the doc set
 * DOM. Parameters carry the locale, destination, doc root, release and page kind. buildPage
 * returns an empty array when no template file exists; otherwise it returns the transform output.
 * Failures other than IOException are wrapped in an IOException.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.ContentPath;
import com.mathworks.install.command.doc.io.DestinationPath;
import com.mathworks.install.command.doc.io.DocFileSystem;
import com.mathworks.instutil.InstutilResourceKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

public class DocLandingPageBuilder {
    private final DocFileSystem fDocFileSystem;
    private final DocDestination fDestination;
    private final Document fDocSetDom;

    public DocLandingPageBuilder(final DocFileSystem docFileSystem, final DocDestination destination, final Document docSetDom) {
        fDocFileSystem = docFileSystem;
        fDestination = destination;
        fDocSetDom = docSetDom;
    }

    public byte[] buildPage(final DestinationPath destinationPathKey, final LocaleSuffix localeSuffix) throws IOException {
        final ContentPath contentPath = ContentPath.XSL_TEMPLATE;

        // A missing template gives callers zero bytes instead of an exception.
        if (!fDocFileSystem.isFile(contentPath)) {
            return new byte[0];
        }

        try {
            return doXslTransform(destinationPathKey, localeSuffix);
        } catch (IOException e) {
            // IOExceptions pass through unchanged, so they are not wrapped a second time by the
            // clause below.
            throw e;
        } catch (Exception e) {
            throw new IOException("Unable to create documentation-center.html page", e);
        }
    }

    private byte[] doXslTransform(final DestinationPath destinationPathKey, final LocaleSuffix localeSuffix) throws IOException, TransformerException {
        final Map<String, String> xslParams = createXslParameters(destinationPathKey, localeSuffix);
        final InputStream inputStream = fDocFileSystem.getInputStream(ContentPath.XSL_TEMPLATE);
        try (InputStream xslTemplateStream = inputStream) {
            return doXslTransform(xslTemplateStream, fDocFileSystem.getXslTemplateUri().toString(), xslParams);
        }
    }

    private byte[] doXslTransform(final InputStream xslTemplateStream,
        final String documentUri, final Map<String, String> xslParams) throws IOException, TransformerException {
        final Source xsltDoc = new StreamSource(xslTemplateStream);
        // Setting the system id lets relative references inside the template, such as includes,
        // resolve against the template's own URI.
        xsltDoc.setSystemId(documentUri);
        try {
            try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                final TransformerFactory transformerFactory = TransformerFactory.newInstance();
                final Transformer transformer = transformerFactory.newTransformer(xsltDoc);

                for (Map.Entry<String, String> e : xslParams.entrySet()) {
                    // Parameters are set before transform, and each name must match a parameter
                    // the template declares to have any effect.
                    transformer.setParameter(e.getKey(), e.getValue());
                }

                final Source inputDoc = new JDOMSource(fDocSetDom);
                final Result result = new StreamResult(os);
                // The result gets the same system id as the template.
                result.setSystemId(documentUri);
                transformer.transform(inputDoc, result);

                return os.toByteArray();
            }
        } finally {
            xslTemplateStream.close();
        }
    }


    private Map<String, String> createXslParameters(final DestinationPath destinationPathKey, final LocaleSuffix localeSuffix) throws IOException {
        final Map<String, String> parameters = new LinkedHashMap<String, String>();
        // For the default locale no locale parameter is passed, so the template falls back to its
        // own default.
        if (!localeSuffix.isDefault()) {
            parameters.put("locale", localeSuffix.toXslParameterValue());
        }
        // For example, WEB becomes "web".
        parameters.put("destination", fDestination.toString().toLowerCase(Locale.ENGLISH));
        parameters.put("docRoot", fDocFileSystem.getContentDocRoot().toAbsolutePath().toString());

        parameters.put("releaseversion", getDocRelease());
        final ContentPath contentPath = ContentPath.RELEASE_INFO_FILE;
        if (fDocFileSystem.isFile(contentPath)) {
            // The phase parameter is added only when the release info file exists, and its
            // contents are passed as read.
            parameters.put("phaseoftherelease", fDocFileSystem.readFile(contentPath));
        }
        // Only the FILE_NOT_FOUND key adds the flag that asks the template for the not-found page.
        if (destinationPathKey.equals(DestinationPath.FILE_NOT_FOUND)) {
            parameters.put("generate_index_not_found_page", "yes");
        }
        return parameters;
    }

    /**
     * Protected, so subclasses can supply another release string. By default it parses the RELEASE
     * bundle string with ReleaseNameParser.
     */
    protected String getDocRelease() {
        final String releaseNameJdkStyle = InstutilResourceKeys.RELEASE.getBundleString();
        return new ReleaseNameParser(releaseNameJdkStyle).parseReleaseName();
    }

}
