/*
 * Copies the files listed in an XML component manifest from a source installation root to a
 * destination root given at extract time. extract parses the stream held since construction; for a
 * root named componentManifest it takes each file child's text as a relative path and resolves it
 * under both roots. It then checks that both resolved paths stay within their root, tells the
 * observers about the destination and copies with progress reported through an adapter. The held
 * stream is closed at the end of every extract call.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.input.ComponentSource;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_impl.status.IOObserverAdapter;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

final class ManifestComponentSource implements ComponentSource
{
    private final InputStream in;
    private final IO io;
    /**
     * Source root as a string; when null or empty the source-side containment check is skipped and
     * entries resolve relative to the working directory.
     */
    private final String installationRoot;

    public ManifestComponentSource(InputStream inputStream, IO io, String installationRoot)
    {
        this.in = inputStream;
        this.io = io;
        this.installationRoot = installationRoot;
    }

    public void extract(final File installationRoot, final InstallFlowControlHandler handler,
                        final InstallStatusObserver... observers) throws IOException, InterruptedException
    {
        try
        {
            final Element rootElement = getRootElement(in);
            // Any other root element name is ignored: nothing is copied and no error is raised.
            if ("componentManifest".equalsIgnoreCase(rootElement.getName()))
            {
                List<Element> children = rootElement.getChildren("file");
                for (final Element file : children)
                {
                    // this.installationRoot is the source string, while the bare installationRoot
                    // is the destination File parameter.
                    final File sourceFile = new File(this.installationRoot, file.getText());
                    final File destinationFile = new File(installationRoot, file.getText());
                    // Example: entry ../x under source root /src resolves to /x, which lies
                    // outside /src/, so an IOException ends the loop; files from earlier entries
                    // stay copied.
                    if (this.installationRoot != null && !this.installationRoot.isEmpty())
                    {
                        checkInside(new File(this.installationRoot), sourceFile);
                    }
                    if (installationRoot != null)
                    {
                        checkInside(installationRoot, destinationFile);
                    }
                    // Observers learn of each destination file before its copy starts.
                    for (final InstallStatusObserver observer : observers)
                    {
                        observer.addFile(destinationFile);
                    }
                    io.copyFile(sourceFile, destinationFile, new IOObserver[]{new IOObserverAdapter(handler, observers)});
                }
            }
        }
        catch (XMLParseException e)
        {
            // Do nothing.
        }
        finally
        {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links. The appended separator keeps
     * /opt/app from accepting /opt/app2/file, and a path equal to the base itself is allowed.
     */
    private static void checkInside(final File base, final File resolved) throws IOException
    {
        final String basePath = base.getCanonicalPath();
        final String resolvedPath = resolved.getCanonicalPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!resolvedPath.equals(basePath) && !resolvedPath.startsWith(prefix))
        {
            throw new IOException("Manifest file entry is outside of " + basePath + ": " + resolved.getPath());
        }
    }

    private static Element getRootElement(final InputStream inputStream) throws IOException, XMLParseException
    {
        Document document;
        try
        {
            final SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities or DTDs from the manifest
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = builder.build(inputStream);
        }
        catch (final JDOMException e)
        {
            // JDOM parse errors become XMLParseException, which extract swallows; I/O errors from
            // build propagate as IOException.
            throw new XMLParseException(e);
        }
        return document.getRootElement();
    }

}
