/*
 * Returns a single archive directory. It is rooted at the MWE_INSTALL environment variable or,
 * when that is unset, a fixed network path, and then descends through a derived per-architecture
 * install tree to an archives folder. The version argument is not used.
 */
package com.mathworks.install_impl;

import com.mathworks.install.ArchivesProvider;
import com.mathworks.instutil.PlatformImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchivesProviderImpl implements ArchivesProvider
{
    public File[] getPathToArchives(String version)
    {
        List<File> list = new ArrayList<File>();
        String mwe_install = System.getenv("MWE_INSTALL");
        if(mwe_install == null){
            // Two leading separators give a UNC-style network path on Windows.
            mwe_install = File.separator + File.separator + "buildhost.example" + File.separator + "devel" + File.separator + "bat" + File.separator + "Binstall" +
                          File.separator + "perfect" + File.separator + "matlab";
        }
        
        // The architecture segment comes from PlatformImpl.getArchString(), so the resulting path
        // differs by platform.
        list.add(new File(mwe_install + File.separator + "derived" + File.separator + 
                new PlatformImpl().getArchString() + File.separator + "install" + File.separator + "test" +
                File.separator + "guitestsUpdate1" + File.separator + "dvd" + File.separator + 
                "cdimages" + File.separator + "dvd" + File.separator + "archives"));

        return list.toArray(new File[list.size()]);
    }
}
