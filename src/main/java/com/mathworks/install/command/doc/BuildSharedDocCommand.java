/*
 * Runs one documentation build per controller and builder pair each time the install command
 * executes or is undone. The default pairs come from the InstallerDocSet constants, with each
 * builder created from the given IO. For every pair, execute points the builder's content and
 * destination roots at the help directory under the working directory, builds a DocFileSystem and
 * passes it to that controller. Undo repeats execute, and the static entry points delegate to
 * BuildSharedDocController.
 */
package com.mathworks.install.command.doc;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.doc.io.DocFileSystemBuilder;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.JNIException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuildSharedDocCommand implements Command {

    /**
     * The constructor copies the map into a LinkedHashMap, so execute visits pairs in the order of
     * the map it was given. The default map is a HashMap, so its order is not fixed by this code.
     */
    private final Map<BuildSharedDocController, DocFileSystemBuilder> fControllers;

    public BuildSharedDocCommand(final IO io) {
        this(getDefaultControllerMap(io));
    }

    private static Map<BuildSharedDocController, DocFileSystemBuilder> getDefaultControllerMap(final IO io) {
        final Map<BuildSharedDocController, DocFileSystemBuilder> defMap = new HashMap<BuildSharedDocController, DocFileSystemBuilder>();
        for (InstallerDocSet installerDocSet : InstallerDocSet.values()) {
            // BuildSharedDocController defines no equals, so keys are compared by identity and
            // each distinct controller object keeps its own entry.
            defMap.put(installerDocSet.getController(), installerDocSet.getDocFileSystemBuilder(io));
        }
        return defMap;
    }

    public BuildSharedDocCommand(final Map<BuildSharedDocController, DocFileSystemBuilder> controllers) {
        fControllers = new LinkedHashMap<>(controllers);
    }

    public void execute(final String cmdLine, final File workingDir, final InstallFlowControlHandler callback)
        throws IOException, InterruptedException {

        final Path matlabRoot = workingDir.toPath();
        // Content and destination share one root. For example, a working directory of /opt/root
        // gives /opt/root/help for both.
        final Path contentRoot = matlabRoot.resolve("help");

        for (Map.Entry<BuildSharedDocController, DocFileSystemBuilder> entry : fControllers.entrySet()) {
            final DocFileSystemBuilder builder = entry.getValue();
            // The builder is changed in place, so the same builder object is reconfigured on every
            // execute call before build is called.
            builder.contentDocRoot(contentRoot).destinationDocRoot(contentRoot);
            entry.getKey().execute(builder.build());
        }
    }

    public void undo(final String cmdLine, final File workingDir, final InstallFlowControlHandler callback)
        throws IOException, InterruptedException {

        /* For the undo scenario we simply perform the same operation as for execute. */
        execute(cmdLine, workingDir, callback);
    }

    public static void main(String[] args) throws IOException, JNIException, InterruptedException {
        BuildSharedDocController.main(args);
    }

    /**
     * @deprecated in favor of {@link DocDestination#resolve(String)}
     */
    @Deprecated
    public static DocDestination resolveDestination(String dest) {
        return DocDestination.resolve(dest);
    }

    public static void buildSharedDocFiles(String matlabRoot, DocDestination destination) throws IOException, InterruptedException, JNIException {
        // Both the content root and the output directory become matlabRoot followed by the
        // separator and "help".
        BuildSharedDocController.buildSharedDocFiles(matlabRoot, matlabRoot + File.separatorChar + "help", destination);
    }

}
