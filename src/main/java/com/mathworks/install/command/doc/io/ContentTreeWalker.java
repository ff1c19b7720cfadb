/*
 * File visitor that walks the content tree to find doc set item directories. Each visited
 * directory is turned into a ContentPath. An excluded directory is skipped along with its subtree.
 * A directory holding doccenter.properties is reported to the observer and its subtree is skipped,
 * so items nested inside a found item are not reported. Every other directory is descended into.
 */
package com.mathworks.install.command.doc.io;

import com.mathworks.install.command.doc.DocDestination;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ContentTreeWalker extends SimpleFileVisitor<Path> {
    private final DocFileSystem docFileSystem;
    private final DocSetItemDirectoryObserver observer;
    private final Set<ContentPath> excludedPaths;

    public ContentTreeWalker(DocSetItemDirectoryObserver observer, DocFileSystem installer,
            DocDestination destination) {
        this.observer = observer;
        this.docFileSystem = installer;
        this.excludedPaths = getExcludedPaths(destination);
    }

    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        ContentPath path = this.docFileSystem.toContentDirectory(dir);
        // Exclusion is tested first, so an excluded directory is not reported even if it holds
        // doccenter.properties.
        return this.excludedPaths.contains(path) ? FileVisitResult.SKIP_SUBTREE
                : (this.checkForDocSetItem(path) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE);
    }

    private boolean checkForDocSetItem(ContentPath path) throws IOException {
        ContentPath docCenterPropertiesPath = path.getDocCenterPropertiesPath();
        if (this.docFileSystem.isFile(docCenterPropertiesPath)) {
            this.observer.foundDocSetPath(path);
            return true;
        } else {
            return false;
        }
    }

    private static Set<ContentPath> getExcludedPaths(DocDestination destination) {
        // Each name becomes a one-part path, and path equality compares the whole relative path.
        // So only top-level directories with these names match, and a nested one such as [a,
        // examples] is still walked.
        String[] excluded = new String[] { "includes", "examples", "toolbox", "techdoc", "pdf_doc", "templates" };
        Set set = new HashSet();
        for(String path : excluded) {
            set.add(ContentPath.getDirectory(path));
        }

        // The support package directory is excluded only when the destination is INSTALL.
        if (destination == DocDestination.INSTALL) {
            set.add(ContentPath.SUPPORT_PACKAGE_DIR);
        }

        return Collections.unmodifiableSet(set);
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        } else if(o == this) {
            return true;
        } else if(o instanceof ContentTreeWalker) {
            ContentTreeWalker walker = (ContentTreeWalker)o;
            // Equality and hashCode both use the observer, the file system and the excluded set,
            // so equal walkers have equal hashes.
            return walker.observer.equals(this.observer) && walker.docFileSystem.equals(this.docFileSystem) &&
                   walker.excludedPaths.equals(this.excludedPaths);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.docFileSystem.hashCode() + this.observer.hashCode() + this.excludedPaths.hashCode();
    }
}
