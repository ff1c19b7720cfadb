/*
 * Adds a directory under the installation root to the machine-wide Path value in the Windows
 * registry, and removes it again on undo. On execute, the entry is built from the root and
 * relativePathToInsert. The app's version is read from its executable under bin/<arch>. The entry
 * is then inserted just before the first Path entry that shares an installation root with an entry
 * holding an older or equal version of the same app, and is appended at the end when there is no
 * such entry. Each helper re-reads the Path value from the registry instead of sharing a cached
 * copy. A result longer than the platform maximum is not written; the shared flag is set instead.
 */
package com.mathworks.install_impl.command;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.ProductVersionFinder;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * Add a bin arch directory to the PATH for a particular product using the most
 * recent version. The passed product name should be the name of the executable.
 * For example, matlab, basemath.
 */
public class InsertPathIntoSystemPathCommand implements Command {
    /**
     * Subkey under HKEY_LOCAL_MACHINE that holds system-wide environment variables; together with
     * PATH_KEY it names the one value read and written here.
     */
    private static final String ENVIRONMENT_SUBKEY = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    private static final String PATH_KEY = "Path";
    /**
     * Taken from the running JVM; on Windows it is ";", which the method names in this class call
     * a semicolon.
     */
    private static final String PATH_SEPARATOR = System.getProperty("path.separator");

    private final String relativePathToInsert;
    private final String appName;
    private final Registry registry;
    private final AppLogger logger;
    private final Platform platform;
    /**
     * Holder shared with the caller, set to true when the computed path is too long to store, so
     * the caller can tell that the registry was left unchanged.
     */
    private final BooleanHolder isPathTooLong;
    /**
     * Reads a version string from an executable path; it is replaced by a finder that always
     * returns "" when appName is empty.
     */
    private ProductVersionFinder productVersionFinder;

    /**
     * @param relativePathToInsert
     *            path that is relative to the root install location and should
     *            include the bin arch folder. i.e. matlab\bin\win32
     */
    public InsertPathIntoSystemPathCommand(String relativePathToInsert, String appName, Registry registry, AppLogger logger, Platform platform, BooleanHolder isPathTooLong) {
        // Uses the native-backed ProductVersionFinderImpl defined at the end of this class.
        this(relativePathToInsert, appName, registry, logger, new ProductVersionFinderImpl(), platform, isPathTooLong);
    }

    /**
     * @param relativePathToInsert
     *            path that is relative to the root install location and should
     *            include the bin arch folder. i.e. matlab\bin\win32
     */
    public InsertPathIntoSystemPathCommand(String relativePathToInsert, String appName, Registry registry, AppLogger logger, ProductVersionFinder finder, Platform platform, BooleanHolder isPathTooLong) {
        this.relativePathToInsert = relativePathToInsert;
        this.appName = appName;
        this.registry = registry;
        this.logger = logger;
        // With an empty app name there is no executable to query, so every version lookup returns
        // "". No path entry then counts as holding an older version, and execute appends the new
        // entry at the end unless it is already present.
        this.productVersionFinder = appName.isEmpty() ? new NoOpProductVersionFinder() : finder;
        this.platform = platform;
        this.isPathTooLong = isPathTooLong;
    }

    /**
     * Example: root D:\R1 and relativePathToInsert "bin\win64" give the entry D:\R1\bin\win64, and
     * the version is read from D:\R1\bin\<arch>\<appName>. The broadcast runs even when nothing
     * was written.
     */
    public void execute(String arch, File root, InstallFlowControlHandler handler) throws IOException, InterruptedException {
        addEntryToPathBeforeOlderAndEqualAppVersions(getPathEntryToInsertOrRemove(root), getAppVersion(arch, root));
        SendMessageAboutEnvironment();
    }

    private String getAppVersion(String arch, File root) {
        String appExePath = getAppExePath(arch, root);
        return productVersionFinder.getVerResource(appExePath);
    }

    private String getPathEntryToInsertOrRemove(File installationRoot) {
        return new File(installationRoot.getAbsolutePath(), relativePathToInsert).getAbsolutePath();
    }

    /**
     * appName is used as the file name exactly as given; no extension is added.
     */
    private String getAppExePath(String arch, File root) {
        return new File(getBinArchFolder(arch, root), appName).getAbsolutePath();
    }

    private static File getBinArchFolder(String arch, File root) {
        return new File(getBinFolder(root), arch);
    }

    private static File getBinFolder(File root) {
        return new File(root, "bin");
    }

    /**
     * The registry is written whether or not the entry was present; the before/after comparison
     * only chooses which messages to log.
     */
    public void undo(String arch, File root, InstallFlowControlHandler handler) throws IOException, InterruptedException {
        final String oldPath = getPathFromRegistry();
        removeEntryFromPathAndUpdateRegistry(oldPath, getPathEntryToInsertOrRemove(root));
        SendMessageAboutEnvironment();
        final String updatedPath = getPathFromRegistry();
        if (!updatedPath.equalsIgnoreCase(oldPath)) {
            logger.logMsg("Original path was: " + oldPath);
            logger.logMsg("New path is:  " + updatedPath);
        } else {
            logger.logMsg("Tried to remove the bin folder from the system path, but it did not exist.\\n");
        }
    }

    /**
     * Native method with no Java body, called at the end of both execute and undo.
     */
    private static native void SendMessageAboutEnvironment();

    /**
     * A missing value is reported as "", so callers can split it, compare it and append to it
     * without null checks.
     */
    private String getPathFromRegistry() {
        String result = registry.getRegKeyValue("HKEY_LOCAL_MACHINE", ENVIRONMENT_SUBKEY, PATH_KEY);
        if (result == null) {
            return "";
        } else {
            return result;
        }
    }

    /**
     * oldPath is only tested for null; the removal works on a fresh registry read made by
     * rmDirFromPathStr. A null oldPath passes null to setRegKeyValue.
     */
    public void removeEntryFromPathAndUpdateRegistry(String oldPath, String pathEntryToInsertOrRemove) {
        String updatedPath = oldPath != null ? rmDirFromPathStr(pathEntryToInsertOrRemove) : null;
        registry.setRegKeyValue("HKEY_LOCAL_MACHINE", ENVIRONMENT_SUBKEY, PATH_KEY, updatedPath);
    }

    private void updateRegistry(String newFullpath) {
        registry.setRegKeyValue("HKEY_LOCAL_MACHINE", ENVIRONMENT_SUBKEY, PATH_KEY, newFullpath);
    }

    /**
     * In case of a newly installed higher version, it inserts the current version before the first appearance of entries for older versions
     */
    public void addEntryToPathBeforeOlderAndEqualAppVersions(String pathEntryToInsertOrRemove, String version) {
        logger.logMsg("Modify the system path if necessary.");
        // Matching normalizes separators and ignores case, so D:\R1\Bin\ counts as the same entry
        // as d:\r1\bin; when the entry is found, the registry is not touched.
        if (!entryAlreadyInPath(pathEntryToInsertOrRemove)) {
            // Example: Path "C:\W;D:\R1\bin\win64;D:\R1\bin", where D:\R1\bin holds version 1.5
            // and the new version is 2.0. D:\R1\bin qualifies, its root D:\R1 pulls in both D:\R1
            // entries, and the result is "C:\W;NEW;D:\R1\bin\win64;D:\R1\bin".
            String path = addEntryToPathBefore(pathEntryToInsertOrRemove, findEntriesInPathWithOlderOrEqualAppVersions(version));
            logger.logMsg("New Path : " + path);
            updateRegistryIfPathIsNotTooLong(path);
        }
    }

    private void updateRegistryIfPathIsNotTooLong(String path) {
        // A null path is written without the length check; only a non-null path longer than
        // platform.getMaxPathLength() is rejected.
        if (path != null && path.length() > platform.getMaxPathLength()) {
            logger.logMsg("Can not set system path because path is too long.");
            isPathTooLong.set(true);
        } else {
            updateRegistry(path);
        }
    }

    /**
     * Appending the separator lets removeEntryFromPath match the last entry with the same "entry;"
     * pattern it uses for every other entry.
     */
    private String getValueWithSemicolon() {
        String result = getPathFromRegistry();
        if (!result.endsWith(PATH_SEPARATOR)) {
            result += PATH_SEPARATOR;
        }

        return result;
    }

    /**
     * Example: registry "A;B;C" and entry B give "A;B;C;", which becomes "A;C;" after removal.
     * Because the stored value did not end in ";", it is trimmed to "A;C".
     */
    private String rmDirFromPathStr(String entry) {
        String sysPathAteReg = removeEntryFromPath(entry, getValueWithSemicolon());
        return trimTrailingSemiColonIfNecessary(sysPathAteReg);
    }

    /**
     * Matching is case-insensitive through lowercased copies. The positions found in the copy are
     * used to cut the original string, which relies on toLowerCase keeping the string length.
     */
    private static String removeEntryFromPath(String entry, String result) {
        String entryWithSemicolonToFind = entry + PATH_SEPARATOR;
        Locale defaultLocale = Locale.getDefault();
        String lowerCaseResult = result.toLowerCase(defaultLocale);
        String lowerCaseEntryToFind = entryWithSemicolonToFind.toLowerCase(defaultLocale);

        // The loop repeats until no copy of the entry remains, so duplicate entries are all
        // removed; the lowercased copy is rebuilt after each cut.
        while (lowerCaseResult.contains(lowerCaseEntryToFind)) {
            result = removeOneInstanceOfElement(result, lowerCaseResult, lowerCaseEntryToFind);
            lowerCaseResult = result.toLowerCase(defaultLocale);
        }

        return result;
    }

    /**
     * Keeps a trailing separator only when the stored value already ended with one, so the result
     * ends the same way the original did.
     */
    private String trimTrailingSemiColonIfNecessary(String result) {
        if (startedWithTrailingSemiColon()) {
            return result;
        } else {
            return trimTrailingSemiColon(result);
        }
    }

    private boolean startedWithTrailingSemiColon() {
        return getPathFromRegistry().endsWith(PATH_SEPARATOR);
    }

    private static String trimTrailingSemiColon(String result) {
        if (result.endsWith(PATH_SEPARATOR)) {
            return result.substring(0, result.length() - 1);
        }

        return result;
    }

    private static String removeOneInstanceOfElement(String result, String lowerCaseResult, String lowerCaseEntryToFind) {
        // A match at the end is cut from its last occurrence; any other match is cut at its first
        // occurrence. Either way the entry and its following separator are removed together.
        if (lowerCaseResult.endsWith(lowerCaseEntryToFind)) {
            result = removeElementFromEndOfPath(result, lowerCaseResult, lowerCaseEntryToFind);
        } else {
            int indexOfPosition = lowerCaseResult.indexOf(lowerCaseEntryToFind);
            if (indexOfPosition > -1) {
                String beginning = result.substring(0, indexOfPosition);
                String end = result.substring(indexOfPosition + lowerCaseEntryToFind.length());
                result = beginning + end;
            }
        }
        return result;
    }

    private static String removeElementFromEndOfPath(String result, String lowerCaseResult, String lowerCaseEntryToFind) {
        return result.substring(0, lowerCaseResult.lastIndexOf(lowerCaseEntryToFind));
    }

    /**
     * Only entries ending in "bin" are probed. An empty version means no version was found there,
     * and such entries are skipped.
     */
    private String[] findEntriesInPathWithOlderOrEqualAppVersions(String newAppVersion) {
        List<String> olderOrEqualProductEntries = new ArrayList<String>();
        for (String pathEntry : getPathEntries()) {
            final String oldAppVersion = getVersion(pathEntry);
            if (!"".equalsIgnoreCase(oldAppVersion)) {
                logger.logMsg("Found " + appName + " " + oldAppVersion + " in " + pathEntry);
                // Equal versions also qualify, so a second install of the same version is placed
                // ahead of the existing one.
                if (versionOfEntryOnPathIsOlderOrEqualTo(oldAppVersion, newAppVersion)) {
                    olderOrEqualProductEntries.add(pathEntry);
                }
            }
        }
        return getPathEntriesWithSameInstallationRoot(olderOrEqualProductEntries);
    }

    private static boolean versionOfEntryOnPathIsOlderOrEqualTo(String appVersionOnPath, String appVersionInstalled) {
        // True when compareVersionNumbers(installed, onPath) returns 0 or more, which is read as
        // the installed version being newer than or equal to the one on the path.
        return VersionUtils.compareVersionNumbers(appVersionInstalled, appVersionOnPath) > -1;
    }

    /**
     * Widens each match to every Path entry under the same parent folder, so siblings such as
     * ...\bin\win64 are included and the new entry lands before all of them. Repeated entries in
     * the result are harmless because the caller only tests membership.
     */
    private String[] getPathEntriesWithSameInstallationRoot(List<String> olderProductEntries) {
        List<String> result = new ArrayList<String>();
        for (String oldProductEntry : olderProductEntries) {
            for (String pathEntry : getPathEntries()) {
                // The test is a case-sensitive text prefix, not a folder comparison.
                if (pathEntry.startsWith(getParentPath(oldProductEntry))) {
                    result.add(pathEntry);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private static String getParentPath(String oldProductEntry) {
        // Example: "D:\R1\bin\" normalizes to "D:\R1\bin", whose parent is "D:\R1". A path with no
        // separator is returned as normalized.
        String path = FilenameUtils.normalizeNoEndSeparator(oldProductEntry);
        if (path.lastIndexOf(File.separator) >= 0)
            return path.substring(0, path.lastIndexOf(File.separator));
        return path;
    }

    /**
     * Inserts pathEntryToInsertOrRemove to one position before the first occurrence of anyOfExistingPathEntries in the path
     */
    private String addEntryToPathBefore(String pathEntryToInsertOrRemove, String[] anyOfExistingPathEntries) {
        StringBuilder result = new StringBuilder();
        boolean inserted = false;
        for (String pathElement : getPathEntries()) {
            // After the first insertion later matches are ignored, so the new entry appears
            // exactly once, before the earliest matching entry.
            if (!inserted) {
                for (String anyOfExisting : anyOfExistingPathEntries) {
                    if (pathElement.equalsIgnoreCase(anyOfExisting)) {
                        appendElement(result, pathEntryToInsertOrRemove);
                        inserted = true;
                        break;
                    }
                }
            }
            appendElement(result, pathElement);
        }
        // With no match, including an empty array, the entry goes at the end.
        if (!inserted) {
            appendElement(result, pathEntryToInsertOrRemove);
        }
        return result.toString();
    }

    private static void appendElement(StringBuilder result, String divisiblePathElement) {
        appendPathSeparatorIfNecessary(result);
        result.append(divisiblePathElement);
    }

    private static void appendPathSeparatorIfNecessary(StringBuilder result) {
        // For an empty builder, lastIndexOf is -1 and length()-1 is -1, so no separator is added.
        // For "A;" both values are 1, so none is added. For "A" the values are -1 and 0, so one is
        // added. Empty entries such as those in "A;;B" therefore collapse.
        if (result.lastIndexOf(PATH_SEPARATOR) < result.length() - 1) {
            result.append(PATH_SEPARATOR);
        }
    }

    private boolean entryAlreadyInPath(String newPathEntry) {
        for (String pathEntry : getPathEntries()) {
            if (FilenameUtils.normalizeNoEndSeparator(newPathEntry).equalsIgnoreCase(FilenameUtils.normalizeNoEndSeparator(pathEntry))) {
                return true;
            }
        }

        return false;
    }

    private String[] getPathEntries() {
        String[] entries = splitPathString();
        return entries;
    }

    private String[] splitPathString() {
        // split drops trailing empty strings, so a trailing separator yields no empty last entry,
        // while an empty value yields a single "" entry.
        return getPathFromRegistry().split(PATH_SEPARATOR);
    }

    private String getVersion(String path) {
        // Adding the separator lets both "...\bin" and "...\bin\" pass isBinFolder.
        path = appendFileSeparatorIfNecessary(path);
        String version = "";
        if (isBinFolder(path)) {
            // The win32 folder is tried first; the win64 folder is tried only when that lookup
            // returns "".
            version = getVersionOnPath(path, Arch.WIN32.getString());
            if (version.isEmpty()) {
                version = getVersionOnPath(path, Arch.WIN64.getString());
            }
        }
        return version;
    }

    private static boolean isBinFolder(String path) {
        // The suffix test is case-sensitive, so a folder ending in "BIN" is not probed.
        return path.endsWith("bin" + File.separator);
    }

    private String getVersionOnPath(String path, String arch) {
        // Example: "D:\R1\bin\" plus the arch string, a separator and appName.
        String productExePath = path + arch + File.separator + appName;
        return productVersionFinder.getVerResource(productExePath);
    }

    private static String appendFileSeparatorIfNecessary(String path) {
        if (!path.endsWith(File.separator)) {
            return path + File.separator;
        } else {
            return path;
        }
    }

    /**
     * Native method: fills sProd with the product version text of sFile and returns whether that
     * read succeeded.
     */
    static native boolean GetProductVersion(String sFile, StringBuffer sProd);

    private static class ProductVersionFinderImpl implements ProductVersionFinder {
        public String getVerResource(String path) {
            StringBuffer prodVersion = new StringBuffer("");
            boolean resourceRetrieved = GetProductVersion(path, prodVersion);
            String result = prodVersion.toString().replaceAll("[^\\d.]", ""); // keep only digits and dots of the version
            // A successful read with no digits yields "0", so the entry still counts as versioned.
            // A failed read that leaves no digits yields "", and the entry is skipped.
            if (resourceRetrieved && "".equalsIgnoreCase(result)) {
                result = "0";
            }
            return result;
        }
    }

    /**
     * Used when appName is empty, so no executable is ever queried.
     */
    private class NoOpProductVersionFinder implements ProductVersionFinder {
        public String getVerResource(String path) {
            return "";
        }
    }
}
