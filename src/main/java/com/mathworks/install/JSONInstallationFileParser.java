/*
 * Parses product, delta and component JSON, each from either a File or an InputStream, and returns
 * nothing. Each Class parameter is typed to one exact class, so callers pass ProductData.class,
 * DeltaData.class, or the ComponentData class from the input package, which differs from this
 * package's ComponentData.
 */
package com.mathworks.install;

import com.mathworks.install.input.DeltaData;
import com.mathworks.install.input.ProductData;

import java.io.File;
import java.io.InputStream;

public interface JSONInstallationFileParser {

     public void parseProductJSON(File archivePath, Class<ProductData> class1);
    
     public void parseDeltaJSON(File archivePath, Class<DeltaData> class1);
     
     public void parseComponentJSON(File archivePath, Class<com.mathworks.install.input.ComponentData> class1);

     public void parseProductJSON(InputStream archiveInputStream, Class<ProductData> class1);
    
     public void parseDeltaJSON(InputStream archiveInputStream, Class<DeltaData> class1);
     
     public void parseComponentJSON(InputStream archiveInputStream, Class<com.mathworks.install.input.ComponentData> class1);
     
}
