/*
 * Turns one folder path into the array of archive locations, holding at most that path.
 */
package com.mathworks.matlab_installer;

import com.mathworks.install.ArchivesProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchivesProviderImpl implements ArchivesProvider{

    /**
     * 
     * @see com.mathworks.install.ArchivesProvider#getPathToArchives(java.lang.String)
     */
    @Override
    public File[] getPathToArchives(String absoluteFolderPath) {
        List<File> files = new ArrayList<File>();
        
        // A null path yields an empty array rather than null; a non-null path is wrapped without
        // checking that it exists.
        if(absoluteFolderPath != null) files.add(new File(absoluteFolderPath));
        return files.toArray(new File[files.size()]);
    }
    
}
