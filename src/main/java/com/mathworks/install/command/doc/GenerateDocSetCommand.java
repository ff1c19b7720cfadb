/*
 * Writes the doc set XML file. When products are found, it builds the document from them. When
 * none are found, the flag given at construction decides: it either writes a document from an
 * empty item list or only removes any existing file.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.command.doc.io.DestinationPath;
import com.mathworks.install.command.doc.io.DocFileSystem;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class GenerateDocSetCommand implements SharedDocSubCommand {
    
    private final DocSetProperties docSetProperties;
    private final boolean writeEmptyFile;
    
    public GenerateDocSetCommand(DocSetProperties docSetProperties, boolean writeEmptyFile) {
        this.docSetProperties = docSetProperties;
        this.writeEmptyFile = writeEmptyFile;
    }
    
    @Override
    public void handleProductsFound(DocFileSystem docFileSystem, DocSetItemList docItemList) throws InterruptedException, IOException {
        buildDocSet(docFileSystem, docItemList);
    }
    
    @Override
    public void handleNoProducts(DocFileSystem docFileSystem) throws IOException, InterruptedException {
        if (writeEmptyFile) {
            buildDocSet(docFileSystem, new EmptyDocSetItemList());
        } else {
            docFileSystem.delete(DestinationPath.DOC_SET_XML, false);
        }
        
    }
    
    private void buildDocSet(DocFileSystem docFileSystem, DocSetItemList docSetItemList) throws InterruptedException, IOException {
        // The old file is removed first, so a build that fails while creating the document leaves
        // no earlier doc set behind.
        docFileSystem.delete(DestinationPath.DOC_SET_XML, false);
        DocSetDocumentBuilder builder = new DocSetDocumentBuilder(docSetItemList, docSetProperties);
        Document doc = builder.getDocument();
        // Pretty format writes indented, line-broken XML rather than a single line.
        XMLOutputter fmt = new XMLOutputter(Format.getPrettyFormat());
        // If writing fails partway, the catch block deletes the partial file and rethrows the same
        // exception, so callers still see the failure.
        try (OutputStream os = docFileSystem.createOutputStream(DestinationPath.DOC_SET_XML)) {
            fmt.output(doc, os);
        } catch (IOException ex) {
            // do not leave a partially written doc set file behind
            docFileSystem.delete(DestinationPath.DOC_SET_XML, false);
            throw ex;
        }  
    }
    
}
