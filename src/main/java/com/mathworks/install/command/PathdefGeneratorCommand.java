/*
 * Rebuilds a MATLAB path-definition file under the target folder's toolbox/local directory as
 * template header, an ordered entry list, then template footer. Entries already between the
 * markers of an existing output file come first, followed by lines from every .phl file in
 * toolbox/local/path, skipping duplicates and directories that do not exist under the target.
 * Execute and undo run the same regeneration, so undo reflects whichever .phl files remain.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.IOObserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.commons.io.IOCase;

/**
 * Generates the pathdef.m template-file on the installer machine.
 * <p>
 * Using the phl files, fills in the template-file and writes it to pathdef.m.
 * </p>
 */
public final class PathdefGeneratorCommand implements Command {

    /**
     * TOOLBOX_LOCAL_DIR and PATH_DIR are resolved against the folder passed to execute or undo,
     * while the template path is resolved against matlabRoot.
     */
    public static final String TOOLBOX_LOCAL_DIR = "toolbox" + File.separator + "local";
    public static final String PATH_DIR = TOOLBOX_LOCAL_DIR + File.separator + "path";
    static final String TEMPLATE_DIR = TOOLBOX_LOCAL_DIR + File.separator + "template";
    public static final String PATHDEF_TEMPLATE_FILE = TEMPLATE_DIR + File.separator + "pathdef.m";
    public static final String BEGIN_MARKER = "%%% BEGIN ENTRIES %%%";
    public static final String END_MARKER = "%%% END ENTRIES %%%";
    /**
     * The template line containing this text splits header from footer and is itself dropped.
     */
    public static final String TOP_MARKER = "PLEASE FILL IN ONE DIRECTORY";
    /**
     * Appended after every output line, so the file gets the installer platform's line endings.
     */
    static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private final String pathDefFileName;
    private final String matlabRoot;
    private final IO io;
    /**
     * Template path relative to matlabRoot; the three-argument constructor uses
     * PATHDEF_TEMPLATE_FILE.
     */
    private String pathdefTemplateFile;

    public PathdefGeneratorCommand(final IO io, final String matlabRoot, final String pathDefFileName) {
        this(io, matlabRoot, pathDefFileName, PATHDEF_TEMPLATE_FILE);
    }

    public PathdefGeneratorCommand(final IO io,
                                   final String matlabRoot,
                                   final String pathDefFileName,
                                   final String pathdefTemplateFile) {
        this.io = io;
        this.pathDefFileName = pathDefFileName;
        this.matlabRoot = matlabRoot;
        this.pathdefTemplateFile = pathdefTemplateFile;
    }

    /**
     * An IOException, including a missing template, goes to handler.exitImmediately;
     * InterruptedException propagates.
     */
    @Override
    public void execute(final String localRootPath,
                        final File where,
                        final InstallFlowControlHandler handler) throws InterruptedException {
        try {
            generatePathdef(where);
        } catch (IOException e) {
            handler.exitImmediately(e);
        }
    }

    /**
     * Regenerates from the current .phl files rather than restoring earlier content; I/O failures
     * are swallowed so they do not abort the undo.
     */
    @Override
    public void undo(final String localRootPath,
                     final File where,
                     final InstallFlowControlHandler handler) throws InterruptedException {
        try {
            generatePathdef(where);
        } catch (IOException ignored) {
        }
    }

    private void generatePathdef(final File where) throws InterruptedException, IOException {
        final String fileName = TOOLBOX_LOCAL_DIR + File.separator + pathDefFileName;
        final File pathdefFile = new File(where, fileName);
        final PathdefContent content = new PathdefContent(where);
        // Existing entries are read before the .phl files so they keep their order ahead of new
        // ones in the insertion-ordered entry set.
        readPathdefFileIfExists(pathdefFile, content);
        final Collection<File> phlFiles = new ArrayList<File>();
        // With no .phl files, or a path directory that cannot be listed, nothing is written; the
        // output file and the target folder go to io.recursivelyDeleteFileAndParents instead.
        if (!getPhlFiles(where, phlFiles)) {
            io.recursivelyDeleteFileAndParents(pathdefFile, where);
            return;
        }
        readPhlFiles(phlFiles, content);
        readTemplateFile(content);
        writePathdefFile(pathdefFile, content);
    }

    private void readPathdefFileIfExists(final File pathdefFile, final PathdefContent content) throws IOException {
        if (pathdefFile.isFile()) {
            readPathdefFile(pathdefFile, content);
        }
    }

    private void readPathdefFile(final File pathdefFile,
                                 final PathdefContent content) throws IOException {
        Collection<String> lines = new ArrayList<String>();
        lines = io.readLinesFromFile(pathdefFile, lines);
        // The loop below consumes lines up to and including the first BEGIN_MARKER line; if none
        // exists, nothing is added.
        final Iterator<String> i = lines.iterator();
        while (i.hasNext() && !i.next().contains(BEGIN_MARKER)) ;
        while (i.hasNext()) {
            String line = i.next().trim();
            line = line.replace('/', File.separatorChar);
            final StringBuffer sb = new StringBuffer(line);
            // A space after the last comma turns a trailing ',...' into ', ...', the form
            // readPhlFile produces, so duplicate checks match both sources.
            final int idx = sb.lastIndexOf(",...");
            if (idx != -1) {
                line = sb.insert(idx + 1, ' ').toString();
            }
            // Checked before addPath, so the END_MARKER line is not added and all lines after it
            // are ignored.
            if (line.contains(END_MARKER)) {
                break;
            }
            content.addPath(line);
        }
    }

    /**
     * Files are bucketed by name prefix and the buckets are added in fixed order: libmatlab,
     * matlab, simulink, stateflow, then the rest; within a bucket, order follows listFiles, which
     * is unspecified.
     */
    private void readPhlFiles(final Collection<File> phlFiles,
                              final PathdefContent content) throws IOException {
        final Collection<String> libMatlabFiles = new ArrayList<String>();
        final Collection<String> baseMatlabFiles = new ArrayList<String>();
        final Collection<String> simulinkFiles = new ArrayList<String>();
        final Collection<String> stateflowFiles = new ArrayList<String>();
        final Collection<String> otherFiles = new ArrayList<String>();
        for (final File phlFile : phlFiles) {
            final String name = phlFile.getName();
            if (name.startsWith("libmatlab")) {
                readPhlFile(phlFile, libMatlabFiles);
            } else if (name.startsWith("matlab")) {
                readPhlFile(phlFile, baseMatlabFiles);
            } else if (name.startsWith("simulink")) {
                readPhlFile(phlFile, simulinkFiles);
            } else if (name.startsWith("stateflow")) {
                readPhlFile(phlFile, stateflowFiles);
            } else {
                readPhlFile(phlFile, otherFiles);
            }
        }
        content.addAllPaths(libMatlabFiles);
        content.addAllPaths(baseMatlabFiles);
        content.addAllPaths(simulinkFiles);
        content.addAllPaths(stateflowFiles);
        content.addAllPaths(otherFiles);
    }

    /**
     * Returns false when listFiles gives null (path directory missing or not listable) or finds no
     * .phl file; otherwise fills phlFiles and returns true.
     */
    private static boolean getPhlFiles(final File where,
                                       final Collection<File> phlFiles) {
        final File[] files = new File(where, PATH_DIR).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                return name.endsWith(".phl");
            }
        });
        if (files == null || files.length == 0) {
            return false;
        }
        phlFiles.addAll(Arrays.asList(files));
        return true;
    }

    /**
     * Blank lines are skipped; others are trimmed and their forward slashes converted to the
     * platform separator before wrapping.
     */
    private void readPhlFile(final File file,
                             final Collection<String> paths) throws IOException {
        Collection<String> lines = new ArrayList<String>();
        lines = io.readLinesFromFile(file, lines);
        for (String line : lines) {
            line = line.trim().replace('/', File.separatorChar);
            if ("".equals(line)) {
                continue;
            }
            // Example on Unix: toolbox/matlab/general becomes
            // matlabroot,'/toolbox/matlab/general:', ... ; on Windows the separator is a backslash
            // and the path separator ';'.
            line = "matlabroot,'" + File.separator + line + File.pathSeparator + "', ...";
            paths.add(line);
        }
    }

    private void readTemplateFile(final PathdefContent content) throws IOException {
        // Throws FileNotFoundException when the template is absent, which execute turns into an
        // immediate exit.
        final File templateFile = new File(matlabRoot, pathdefTemplateFile);
        if (!templateFile.isFile()) {
            throw new FileNotFoundException("Template-file file " + templateFile + "not found");
        }
        Collection<String> lines = new ArrayList<String>();
        lines = io.readLinesFromFile(templateFile, lines);
        final Iterator<String> i = lines.iterator();
        while (i.hasNext()) {
            final String line = i.next();
            // The marker line is consumed by break and the rest forms the footer; without a marker
            // the whole template becomes the header.
            if (line.contains(TOP_MARKER)) {
                break;
            }
            content.addLineToTop(line);
        }
        while (i.hasNext()) {
            content.addLineToBottom(i.next());
        }
    }

    private void writePathdefFile(final File pathdef,
                                  final PathdefContent content) throws IOException,
            InterruptedException {
        // getBytes uses the platform default charset.
        final InputStream content1 = new ByteArrayInputStream(content.getLines().getBytes());
        // written read-only for everyone
        io.createFileFromStream(content1, pathdef, 0L, 0444, new IOObserver[0]);
    }

    private static class PathdefContent {
        private final Collection<String> top = new ArrayList<String>();
        /**
         * LinkedHashSet keeps insertion order and drops exact repeats; isDuplicateEntry adds the
         * platform case rule.
         */
        private final Collection<String> entries = new LinkedHashSet<String>();
        private final Collection<String> bottom = new ArrayList<String>();
        private final File destinationFolder;

        PathdefContent(final File destinationFolder) {
            this.destinationFolder = destinationFolder;
        }

        PathdefContent addLineToTop(final String line) {
            top.add(line);
            return this;
        }

        PathdefContent addLineToBottom(final String line) {
            bottom.add(line);
            return this;
        }

        PathdefContent addAllPaths(final Collection<String> paths) {
            for (final String path : paths) {
                addPath(path);
            }
            return this;
        }

        PathdefContent addPath(final String path) {
            final String p = normalizePathToCurrentPlatform(path);
            // Added only when, after separator normalisation, it matches no stored entry and
            // entryExists accepts it; the first spelling seen wins.
            if (!isDuplicateEntry(p) && entryExists(p)) {
                entries.add(p);
            }

            return this;
        }

        /**
         * Rewrites a ':' or ';' before the closing quote and ellipsis to File.pathSeparator, so
         * entries from another platform compare and resolve as local ones.
         */
        private static String normalizePathToCurrentPlatform(final String path) {
            return path.replaceAll(":', ...", File.pathSeparator + "', ...").replaceAll(";', ...", File.pathSeparator + "', ...");
        }

        /**
         * IOCase.SYSTEM ignores case on Windows and respects it elsewhere; each call scans all
         * stored entries.
         */
        private boolean isDuplicateEntry(final String path) {
            for (final String alreadyHave : entries) {
                if (IOCase.SYSTEM.checkEquals(path, alreadyHave)) {
                    return true;
                }
            }
            return false;
        }

        String getLines() {
            final Collection<String> allLines = new ArrayList<String>(top);
            allLines.addAll(entries);
            allLines.addAll(bottom);
            final StringBuilder sb = new StringBuilder();
            for (final String line : allLines) {
                sb.append(line).append(LINE_SEPARATOR);
            }
            return sb.toString();
        }

        // Entries whose directory can be resolved must exist; unresolvable entries are kept.
        private boolean entryExists(final String p1) {
            String absolutePath = null;
            if (startsWithMatlabRoot(p1)) {
                final int entryStart = p1.indexOf(",'");
                final int entryEnd = getIndexOfEntrySeparator(p1, entryStart);
                // Example: for matlabroot,'/toolbox/foo:', ... entryStart is 10 and charAt(12) is
                // '/', so begin is toolbox/foo, taken from index 13 to the separator; a quote
                // followed directly by the separator maps to destinationFolder itself.
                final String begin = p1.charAt(entryStart + 2) == File.pathSeparatorChar ? "" : p1.substring(entryStart + 3, entryEnd);
                absolutePath = destinationFolder.getAbsolutePath() + File.separator + begin;
            } else if (isAbsolute(p1)) {
                // Drops the leading quote: '/opt/x:', ... resolves to /opt/x.
                absolutePath = p1.substring(1, getIndexOfEntrySeparator(p1, 1));
            }
            if (absolutePath != null) {
                // Doubled single quotes are MATLAB's escape inside quoted text, so they are
                // collapsed before the on-disk directory check.
                return new File(absolutePath.replaceAll("''", "'")).isDirectory();
            }
            return true;
        }

        private static boolean isAbsolute(final String p) {
            return startsWithDriveLetter(p) || isUNCPath(p) || isUnixFullPath(p);
        }

        private static boolean isUnixFullPath(final String p) {
            return p.startsWith("'/");
        }

        private static boolean startsWithMatlabRoot(final String p) {
            return p.startsWith("matlabroot,");
        }

        private static boolean isUNCPath(final String p1) {
            return p1.startsWith("'\\\\");
        }

        /**
         * Looks for colon and backslash at index 2, after the opening quote and drive letter, as
         * in 'C:\dir;', ...
         */
        private static boolean startsWithDriveLetter(final String p1) {
            return p1.startsWith(":\\", 2);
        }

        /**
         * Finds the path separator followed by quote and comma, which ends an entry's directory
         * text.
         */
        private static int getIndexOfEntrySeparator(final String p, final int fromIndex) {
            return p.indexOf(File.pathSeparator + "',", fromIndex);
        }
    }
}
