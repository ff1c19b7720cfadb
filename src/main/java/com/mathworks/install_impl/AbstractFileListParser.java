/*
 * Parses each file listed under one key of a subclass-supplied contents map. Each file's bytes,
 * with an architecture string, go to a freshly created XML parser that fills the shared product
 * and component containers. run() walks the list in order. After each successful parse a subclass
 * hook does extra work, and a missing file is passed to another hook. I/O and parse failures are
 * not thrown but stored, and callers read them afterwards through the two getters.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ComponentContainer;
import com.mathworks.install.FileListParser;
import com.mathworks.install.ProductContainer;
import com.mathworks.install.XMLParseException;
import com.mathworks.install.XMLParserFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

abstract class AbstractFileListParser implements FileListParser
{
    protected final String name;

    private final String arch;
    private final ComponentContainer componentContainer;
    private final ProductContainer productContainer;
    /**
     * Not final, unlike the other collaborators, though only the constructor assigns it.
     */
    private XMLParserFactory xmlParserFactory;
    /**
     * Holds the most recent read or hook failure from run(); it is null if none occurred.
     */
    private IOException  ioe;
    private XMLParseException xpe;

    protected AbstractFileListParser(final XMLParserFactory xmlParserFactory,
                                            final ProductContainer productContainer,
                                            final ComponentContainer componentContainer,
                                            final String name, final String arch)
    {
        this.xmlParserFactory   = xmlParserFactory;
        this.productContainer   = productContainer;
        this.componentContainer = componentContainer;
        this.name = name;
        this.arch = arch;
    }

    public void run()
    {
        FileInputStream input = null;
        // The key is the name given to the constructor, so each parser instance reads only its own
        // list of files.
        for(final String nextZipname : getContentsMap().get(name)){
            try{
                input = new FileInputStream(nextZipname);
                // A new parser is created for each file, but all of them write into the same
                // product and component containers.
                xmlParserFactory.createParser(productContainer, componentContainer)
                        .parse(IOUtils.toByteArray(input), arch);
                // Runs only after a successful parse; an IOException it throws is recorded like a
                // read failure.
                doAdditionalWork();
            }
            catch(FileNotFoundException exception){
                handleFileNotFoundException();
            }
            catch(IOException exception){
                // Only the last failure of each kind is kept, since a later one overwrites an
                // earlier one, and the loop goes on to the next file.
                ioe = exception;
            }
            catch(XMLParseException exception){
                xpe = exception;
            }
            finally{
                // Closes the stream after every attempt, including failed ones, without throwing.
                IOUtils.closeQuietly(input);
            }
        }
    }

    protected abstract void handleFileNotFoundException();
    protected abstract void doAdditionalWork() throws IOException;
    protected abstract Map<String,List<String>> getContentsMap();

    public final IOException getIOException(){
        return ioe;
    }

    public final XMLParseException getXMLParseException(){
        return xpe;
    }
}
