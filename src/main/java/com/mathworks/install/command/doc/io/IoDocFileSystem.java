/*
 * Maps installer-relative doc paths onto two filesystem roots, one for CONTENT and one for
 * DESTINATION, and performs reads, copies, writes, deletes and directory walks on the resolved
 * files. Every public operation resolves its path through toPath, which picks the root from the
 * path's location and appends its segments. Localized variants are siblings whose names add a
 * suffix such as "_ja" or "_zh_CN". They are found by listing the parent directory through a regex
 * filter, and this is how locale discovery and localized deletion work. Most file access goes
 * through the IO instance, while raw streams and search indexes open files directly.
 */
package com.mathworks.install.command.doc.io;

import com.mathworks.install.command.doc.DocDestination;
import com.mathworks.install.command.doc.LocaleSuffix;
import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.MachineInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Implementation of DocFileSystem which delegates to an instutil IO instance
 * for all I/O operations.
 *
 */
public class IoDocFileSystem implements DocFileSystem {

    // Locale suffix such as "_ja" or "_zh_CN".
    private static final String LOCALE_REGEXP = "_[a-z]{2}(_[A-Z]{2})?";

    /**
     * Used for file and directory checks, reading whole files, copying, deleting, listing and
     * creating files; getInputStream, createOutputStream and openSearchIndex open files without
     * it.
     */
    private final IO fIo;
    /**
     * Root that CONTENT paths resolve under; also the starting point of walkContentTree and the
     * base that toContentDirectory relativizes against.
     */
    private final Path fContentDocRoot;
    /**
     * Root that DESTINATION paths resolve under; createOutputDirectory creates it if absent.
     */
    private final Path fDestinationDocRoot;

    public IoDocFileSystem(IO io, Path contentDocRoot,
                           Path destinationDocRoot) {
        fIo = io;
        fContentDocRoot = contentDocRoot;
        fDestinationDocRoot = destinationDocRoot;
    }

    /**
     * Collects the two roots before construction; a root that is never set reaches the
     * IoDocFileSystem constructor as null.
     */
    private static class Builder implements DocFileSystemBuilder {

        private final IO iIo;
        private Path iContentDocRoot;
        private Path iDestinationDocRoot;

        private Builder(IO io) {
            iIo = io;
        }

        @Override public Builder contentDocRoot(Path contentDocRoot) {
            iContentDocRoot = contentDocRoot;
            return this;
        }

        @Override public Builder destinationDocRoot(Path destinationDocRoot) {
            iDestinationDocRoot = destinationDocRoot;
            return this;
        }

        @Override public DocFileSystem build() {
            return new IoDocFileSystem(iIo, iContentDocRoot,
                                       iDestinationDocRoot);
        }
    }

    /**
     * Get a new DocFileSystemBuilder object for the specified IO instance.
     *
     * @param io  IO object used to perform the underlying I/O operations.
     * @return new DocFileSystemBuilder object.
     */
    public static DocFileSystemBuilder builder(IO io) {
        return new Builder(io);
    }

    /**
     * Get a new DocFileSystemBuilder for the specified Installer.  All I/O
     * operations will be performed using an instances of IO.
     *
     * @param bat  Installer root path.
     * @return new DocFileSystemBuilder object.
     * @throws JNIException  Either the host architecture string could not be
     *                       determined, or the IO instance could not be
     *                       configured.
     */
    public static DocFileSystemBuilder builder(String bat) throws JNIException {
        return builder(Paths.get(bat));
    }

    /**
     * Get a new DocFileSystemBuilder for the specified Installer.  All I/O
     * operations will be performed using an instances of IO.
     *
     * @param bat  Installer root path.
     * @return new DocFileSystemBuilder object.
     * @throws JNIException  Either the host architecture string could not be
     *                       determined, or the IO instance could not be
     *                       configured.
     */
    public static DocFileSystemBuilder builder(Path bat) throws JNIException {
        return builder(createIoForBat(bat.toFile()));
    }

    /**
     * Points the file permissions helper at the installer's bin/<arch> directory, for example
     * bat/bin/<arch> with arch taken from MachineInfo.getArch, which can throw JNIException.
     */
    private static IO createIoForBat(File bat) throws JNIException {
        File bin = new File(bat, "bin");
        String arch = MachineInfo.getArch();
        File binArch = new File(bin, arch);
        return new FileIO(new FilePermissionsUtil(binArch.toString()));
    }

    /**
     * Any location other than CONTENT or DESTINATION is rejected with IllegalArgumentException, so
     * toPath fails for it too.
     */
    private Path getDocRootForLocation(DocInstallerPath.Location location) {
        switch(location) {
            case CONTENT:
                return fContentDocRoot;
            case DESTINATION:
                return fDestinationDocRoot;
            default:
                throw new IllegalArgumentException(
                        "Location must be either CONTENT or DESTINATION");
        }
    }

    @Override public void walkContentTree(DocSetItemDirectoryObserver observer,
                                          DocDestination docDest)
            throws IOException {
        ContentTreeWalker walker =
                new ContentTreeWalker(observer, this, docDest);
        // Symbolic links are not followed, and the walk goes at most three levels below the
        // content root; entries at depth 3 are reported to the walker as files, not entered.
        Files.walkFileTree(fContentDocRoot,
                           EnumSet.noneOf(FileVisitOption.class),
                           3,
                           walker);
    }

    /**
     * Lists the siblings of the directory whose names are its name plus a locale suffix and
     * returns those suffixes. For a directory "help" with siblings "help_ja" and "help_zh_CN", the
     * result holds suffixes for "_ja" and "_zh_CN"; with no variants it is an empty, unmodifiable
     * collection.
     */
    @Override
    public Collection<LocaleSuffix>
    findDirectoryLocaleSuffixes(DocInstallerPath directoryPath) {
        String regexp = getLocalizedDirectoryPattern(directoryPath);
        File[] files = findLocalized(directoryPath, regexp);
        Pattern pattern = Pattern.compile(regexp);
        Collection<LocaleSuffix> locales = new ArrayList<LocaleSuffix>();
        for(File file : files) {
            String name = file.getName();
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                // Group 1 is the whole suffix including the leading underscore, such as "_zh_CN",
                // because the outer group in the pattern wraps all of LOCALE_REGEXP.
                String suffix = matcher.group(1);
                LocaleSuffix locale = LocaleSuffix.fromString(suffix);
                locales.add(locale);
            }
        }
        return Collections.unmodifiableCollection(locales);
    }

    @Override public boolean isFile(DocInstallerPath docInstallerPath) {
        Path path = toPath(docInstallerPath);
        return fIo.isFile(path.toFile());
    }

    @Override public boolean isDirectory(DocInstallerPath docInstallerPath) {
        Path path = toPath(docInstallerPath);
        return fIo.isDirectory(path.toFile());
    }

    /**
     * The path is expected to lie under the content root. Each remaining name element becomes one
     * segment, so root/help/ref gives the directory segments [help, ref].
     */
    @Override public ContentPath toContentDirectory(Path path) {
        Path subPath = fContentDocRoot.relativize(path);
        List<String> relativePath = new ArrayList<String>(
                subPath.getNameCount());
        for(Path segment : subPath) {
            relativePath.add(segment.toString());
        }
        return ContentPath.getDirectory(relativePath);
    }

    @Override public String readFile(ContentPath contentPath)
            throws IOException {
        Path path = toPath(contentPath);
        return fIo.readFileToString(path.toFile());
    }

    @Override public InputStream getInputStream(ContentPath contentPath)
            throws IOException {
        Path path = toPath(contentPath);
        // The caller owns the returned stream and must close it.
        return new FileInputStream(path.toFile());
    }

    @Override public Properties readProperties(ContentPath propertiesPath)
            throws IOException {
        Properties properties = new Properties();
        // The reader decodes the file as UTF-8, so non-Latin-1 values load correctly;
        // Properties.load(InputStream) alone would use ISO-8859-1. Both the stream and the reader
        // are closed on exit.
        try(InputStream inputStream = getInputStream(propertiesPath);
            Reader propertiesReader = new InputStreamReader(inputStream,
                                                            "UTF-8"))
        {
            properties.load(propertiesReader);
        }
        return properties;
    }

    @Override public void copyFile(ContentPath contentPath,
                                   DestinationPath destinationPath)
            throws IOException {
        File contentFile = toPath(contentPath).toFile();
        File destinationFile = toPath(destinationPath).toFile();
        fIo.copyFile(contentFile, destinationFile);
    }

    /**
     * Dispatches on the path type. When localized is true, sibling locale variants are removed as
     * well as the named file or directory.
     */
    @Override public void delete(DestinationPath destinationPath,
                                 boolean localized)
            throws IOException {
        if(destinationPath.getPathType() == DocInstallerPath.PathType.DIRECTORY) {
            deleteDirectory(destinationPath, localized);
        } else {
            deleteFile(destinationPath, localized);
        }
    }

    private void deleteFile(DestinationPath destinationPath,
                            boolean localized) {
        Path path = toPath(destinationPath);
        // The base file is deleted first, then every sibling matching the localized file pattern
        // is deleted.
        fIo.deleteFile(path.toFile());
        if(localized) {
            for(File file : findLocalizedFiles(destinationPath)) {
                fIo.deleteFile(file);
            }
        }
    }

    private void deleteDirectory(DestinationPath destinationPath,
                                 boolean localized)
            throws IOException {
        Path path = toPath(destinationPath);
        // The named directory goes first, then every sibling directory whose name is the directory
        // name plus a locale suffix.
        fIo.deleteDirectory(path.toFile());
        if(localized) {
            for(File file : findLocalizedDirectories(destinationPath)) {
                fIo.deleteDirectory(file);
            }
        }
    }

    @Override public OutputStream createOutputStream(DestinationPath file)
            throws FileNotFoundException {
        Path path = toPath(file);
        // The caller owns the returned stream and must close it.
        return new FileOutputStream(path.toFile());
    }

    @Override public void writeFile(byte[] data, DestinationPath file)
            throws IOException, InterruptedException {
        Path path = toPath(file);
        try(InputStream inputStream = new ByteArrayInputStream(data)) {
            // The bytes are wrapped in a stream because the IO API creates files only from a
            // stream; the modification time is set to the current time.
            fIo.createFileFromStream(inputStream,
                                     path.toFile(),
                                     System.currentTimeMillis(),
                                     0644); // rw-r--r--
        }
    }

    @Override public void createOutputDirectory() throws IOException {
        File destinationDocRoot =
                getDocRootForLocation(DocInstallerPath.Location.DESTINATION).toFile();
        if(!fIo.isDirectory(destinationDocRoot)) {
            // Creates any missing parent directories as well; nothing is done when the root
            // already exists.
            destinationDocRoot.mkdirs();
        }
    }

    @Override public URI getXslTemplateUri() {
        // Resolves the fixed XSL template path under the root for its location and returns it as a
        // file URI.
        return toPath(ContentPath.XSL_TEMPLATE).toUri();
    }

    @Override public Directory openSearchIndex(DocInstallerPath searchIndexPath)
            throws IOException {
        Path path = toPath(searchIndexPath);
        // The content and destination branches open the index the same way, as a Lucene
        // FSDirectory on the resolved path.
        if(searchIndexPath.getLocation() == DocInstallerPath.Location.CONTENT) {
            return FSDirectory.open(path.toFile());
        } else {
            return FSDirectory.open(path.toFile());
        }
    }

    @Override public Path getContentDocRoot() {
        return fContentDocRoot;
    }

    /**
     * Builds a pattern that inserts a locale suffix before the last extension, so "index.html"
     * matches "index_ja.html" and "index_zh_CN.html". The last segment must contain a '.':
     * otherwise index is -1 and substring throws.
     */
    private File[] findLocalizedFiles(DocInstallerPath docInstallerPath) {
        List<String> relativePath = docInstallerPath.getRelativePath();
        String filename = relativePath.get(relativePath.size() - 1);
        int index = filename.lastIndexOf('.');
        String regexp = String.format("^%s(%s)%s",
                                      Pattern.quote(filename.substring(0,
                                                                       index)),
                                      LOCALE_REGEXP,
                                      Pattern.quote(filename.substring(index)));
        return findLocalized(docInstallerPath, regexp);
    }

    private File[] findLocalizedDirectories(DocInstallerPath docInstallerPath) {
        return findLocalized(
                docInstallerPath,
                getLocalizedDirectoryPattern(docInstallerPath));
    }

    /**
     * Both the base name and the extension are quoted, so characters such as '.' match literally.
     * For "help" the pattern accepts "help_ja" but not "help" or "help_jan".
     */
    private static String
    getLocalizedDirectoryPattern(DocInstallerPath directoryPath) {
        List<String> relativePath = directoryPath.getRelativePath();
        String dirname = relativePath.get(relativePath.size() - 1);
        return String.format("^%s(%s)$",
                             Pattern.quote(dirname),
                             LOCALE_REGEXP);
    }

    /**
     * Only the direct parent of the resolved path is listed, so variants are looked for only among
     * siblings of the named entry.
     */
    private File[] findLocalized(DocInstallerPath docInstallerPath,
                                 String regexp) {
        Path path = toPath(docInstallerPath);
        Path dir = path.getParent();
        return fIo.listFiles(dir.toFile(), new RegexpFilenameFilter(regexp));
    }

    private static class RegexpFilenameFilter implements FilenameFilter {

        private final String iPattern;

        private RegexpFilenameFilter(String pattern) {
            iPattern = pattern;
        }

        @Override public boolean accept(File file, String name) {
            // String.matches must match the whole name, so only exact base-plus-suffix names pass
            // the filter.
            return name.matches(iPattern);
        }
    }

    /**
     * For DESTINATION with segments [help, index.html], the result is
     * destinationRoot/help/index.html; with no segments it is the root itself.
     */
    private Path toPath(DocInstallerPath docInstallerPath) {
        Path root = getDocRootForLocation(docInstallerPath.getLocation());
        for(String segment : docInstallerPath.getRelativePath()) {
            root = root.resolve(segment);
        }
        return root;
    }

    @Override public int hashCode() {
        // Combines the same three fields that equals compares, so equal instances give equal hash
        // codes.
        return fIo.hashCode() + fDestinationDocRoot.hashCode()
               + fContentDocRoot.hashCode();
    }

    @Override public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        if(obj == this) {
            return true;
        }
        if(obj instanceof IoDocFileSystem) {
            IoDocFileSystem other = (IoDocFileSystem) obj;
            return other.fIo.equals(fIo) &&
                   other.fContentDocRoot.equals(fContentDocRoot) &&
                   other.fDestinationDocRoot.equals(fDestinationDocRoot);
        } else {
            return false;
        }
    }
}
