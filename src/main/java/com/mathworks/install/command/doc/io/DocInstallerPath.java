/*
 * Base value type for a path relative to the content or destination root. It holds a location, a
 * file or directory type, and an unmodifiable list of name parts with empty and "." parts removed.
 * equals and hashCode use only the location and the parts, so a FILE and a DIRECTORY with the same
 * parts are equal. Localization replaces the last part with a name built by LocaleSuffix according
 * to the type.
 */
package com.mathworks.install.command.doc.io;

import com.mathworks.install.command.doc.LocaleSuffix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class DocInstallerPath {
    private final PathType fPathType;
    private final Location fLocation;
    private final List<String> fRelativePath;

    protected DocInstallerPath(Location location, PathType type, String... rel) {
        this(location, type, Arrays.asList(rel));
    }

    protected DocInstallerPath(Location location, PathType type, List<String> relativePathList) {
        this.fLocation = location;
        this.fRelativePath = correctRelativePath(relativePathList);
        this.fPathType = type;
    }

    /**
     * Example: ["", "a", ".", "b"] becomes [a, b]. Only empty and "." parts are dropped, so ".."
     * is kept.
     */
    private static List<String> correctRelativePath(List<String> rel) {
        List selectedNames = new ArrayList();
        Iterator itr = rel.iterator();

        while(itr.hasNext()) {
            String folderName = (String)itr.next();
            if(!folderName.isEmpty() && !folderName.equals(".")) {
                selectedNames.add(folderName);
            }
        }

        return Collections.unmodifiableList(selectedNames);
    }

    public Location getLocation() {
        return this.fLocation;
    }

    final PathType getPathType() {
        return this.fPathType;
    }

    /**
     * For an empty path the last part is "", and replaceLastPathPart returns the empty list
     * unchanged, so localizing the root gives the root.
     */
    public final List<String> getLocalizedPath(LocaleSuffix localeSuffix) {
        String name = this.getLastPathPart();
        String localizedName = this.localizeName(name, localeSuffix);
        return this.replaceLastPathPart(localizedName);
    }

    private String getLastPathPart() {
        List parts = this.getRelativePath();
        return parts.isEmpty()?"":(String)parts.get(parts.size() - 1);
    }

    private String localizeName(String name, LocaleSuffix localeSuffix) {
        switch(this.fPathType) {
            case DIRECTORY:
                return localeSuffix.localizeDirectoryName(name);
            default:
                return localeSuffix.localizeFileName(name);
        }
    }

    private List<String> replaceLastPathPart(String newLastName) {
        List localizedRelative = new ArrayList(this.getRelativePath());
        if(localizedRelative.isEmpty()) {
            return localizedRelative;
        } else {
            localizedRelative.set(localizedRelative.size() - 1, newLastName);
            return localizedRelative;
        }
    }

    public List<String> getRelativePath() {
        return this.fRelativePath;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals and leaves out the path type, keeping it consistent
        // with equals.
        return this.getLocation().hashCode() + this.getRelativePath().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        } else if(o == this) {
            return true;
        } else if(o instanceof DocInstallerPath) {
            DocInstallerPath other = (DocInstallerPath)o;
            return other.getLocation() == this.getLocation() && other.getRelativePath().equals(this.getRelativePath());
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.getLocation().toString() + " : " + this.getRelativePathString();
    }

    /**
     * Example: [templates, x.xsl] builds "/templates/x.xsl" and substring(1) drops the leading
     * slash. The empty case returns early because substring(1) on an empty builder would throw.
     */
    private String getRelativePathString() {
        if(this.getRelativePath().isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            java.util.Iterator path = this.getRelativePath().iterator();

            while(path.hasNext()) {
                String part = (String)path.next();
                builder.append('/').append(part);
            }

            return builder.toString().substring(1);
        }
    }

    public static enum Location {
        CONTENT,
        DESTINATION;
    }

    public static enum PathType {
        FILE,
        DIRECTORY;
    }
}
