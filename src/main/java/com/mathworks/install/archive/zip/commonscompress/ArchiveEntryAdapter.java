package com.mathworks.install.archive.zip.commonscompress;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * Slight abstraction of the ArchiveEntry that adds link and permission
 * details for zip and tar entries.
 */
public class ArchiveEntryAdapter implements ArchiveEntry {
    private final ArchiveEntry innerArchiveEntry;
    
    private static final int DEFAULT_FILE_PERMISSIONS = 0644;
    private static final int BUF_SIZE = 2048;
    
    /**
     * Constructor
     * 
     * @param innerArchiveEntry
     */
    public ArchiveEntryAdapter(ArchiveEntry innerArchiveEntry) {
        this.innerArchiveEntry = innerArchiveEntry;
    }
    
    /**
     * @see org.apache.commons.compress.archivers.ArchiveEntry#getName()
     */
    public String  getName()
    {
        return this.innerArchiveEntry.getName(); 
    }
    
    /**
     * @see org.apache.commons.compress.archivers.ArchiveEntry#getSize()
     */
    public long getSize()
    {
        return this.innerArchiveEntry.getSize();
    }
    
    /**
     * @see org.apache.commons.compress.archivers.ArchiveEntry#isDirectory()
     */
    public boolean isDirectory()
    {
        return this.innerArchiveEntry.isDirectory();
    }
    
    /**
     * @see org.apache.commons.compress.archivers.ArchiveEntry#getLastModifiedDate()
     */
    public Date getLastModifiedDate()
    {
        return this.innerArchiveEntry.getLastModifiedDate();
    }
    
    /**
     * Returns true if this archive entry is a sym link
     * @return True if this entry is a sym link
     */
    public boolean isSymlink()
    {
        boolean result = false;
        if (this.innerArchiveEntry instanceof ZipArchiveEntry) {
            result = (((ZipArchiveEntry)this.innerArchiveEntry).getUnixMode() & 0xa000) == 0xa000;
        }
        else if (this.innerArchiveEntry instanceof TarArchiveEntry) {
            result = ((TarArchiveEntry)this.innerArchiveEntry).isSymbolicLink();
        }
        return result; 
    }    
    
    /**
     * Returns true if this archive entry is a hard link
     * @return True if this entry is a hard link
     */
    public boolean isLink()
    {
        boolean result = false;
        if (this.innerArchiveEntry instanceof TarArchiveEntry) {
            result = ((TarArchiveEntry)this.innerArchiveEntry).isLink();
        }
        return result; 
    }

    /**
     * Gets the link name or an empty String if this archive entry is not a
     * sym link.  For ZipArchiveEntry instances, a stream must be provided from
     * which the link file name is read from.
     * 
     *  @param linkDataFileStream The input stream from which the link file 
     *  name will be read (Optional for TarArchiveEntry instances)
     * @return The link name or an empty String if this archive entry is not a
     * 		sym link
     * @throws IOException 
     */
    public  String getLinkName(InputStream linkDataFileStream) throws IOException
    {
        String linkName = "";
        if (this.innerArchiveEntry instanceof ZipArchiveEntry) {
            byte[] sclnkLinkData = new byte[BUF_SIZE];
            int numBytes = linkDataFileStream.read(sclnkLinkData, 0, BUF_SIZE);
            if (numBytes < 0) {
            	throw new IOException(this.getName() + ": archive entry is specified as a symbolic link but does not contain a target.");
            }
            linkName = new String(sclnkLinkData, 0, numBytes);
        }
        else if (this.innerArchiveEntry instanceof TarArchiveEntry) {
        	linkName = ((TarArchiveEntry)this.innerArchiveEntry).getLinkName();
        }
        return linkName;
    }
    
    /**
     * Gets the Permissions for this archive entry
     * @return The Permissions for this archive entry
     */
    public int getPermissions()
    {
        int permissions = 0;
        if (this.innerArchiveEntry instanceof ZipArchiveEntry) {
            permissions = ((ZipArchiveEntry)this.innerArchiveEntry).getUnixMode() & 0xfff;
            
            // A zero mode means no permissions were stored; fall back to the default.
            if (permissions == 0) {
                permissions = DEFAULT_FILE_PERMISSIONS;
            }
        }
        else if (this.innerArchiveEntry instanceof TarArchiveEntry) {
        	permissions = ((TarArchiveEntry)this.innerArchiveEntry).getMode();
        }
        return permissions;
    }
    
    /**
    * Get the modification time (milliseconds since Epoch) for the entry
    * @return The modification time for the entry
    */            
    public long getTime()
    {
       return this.innerArchiveEntry.getLastModifiedDate().getTime();
    }   
}
