/*
 * Builds a MATLAB path definition file by running PathdefGeneratorCommand for the current machine
 * architecture. Both entry points look up the architecture with MachineInfo, build a FileIO whose
 * permissions helper is rooted at matlabRoot/bin/<arch>, and run the command with a handler that
 * never retries and turns exit requests into InterruptedException. The one-argument form writes
 * "pathdef.m" into matlabRoot itself. The four-argument form writes the named file into targetDir
 * from the standard template.
 */
package com.mathworks.install;

import com.mathworks.install.command.PathdefGeneratorCommand;
import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.MachineInfo;

import java.io.File;

public class PathDefFactory {
    
    /**
     * All members are static, so the class is never instantiated.
     */
    private PathDefFactory() { }
    
    /**
     * The target directory passed to execute is matlabRoot, so the output lands beside the
     * installation's bin directory.
     */
    public static void generatePathDefFile(String matlabRoot) 
        throws JNIException, InterruptedException {
        String arch = MachineInfo.getArch();
        new PathdefGeneratorCommand(createFileIO(matlabRoot, arch), 
                                    matlabRoot,
                                    "pathdef.m").
                 execute(arch, new File(matlabRoot), new PathDefFactoryFlowControlHandler());
    }
    
    /**
     * Runs the same flow as the one-argument form, but the caller picks the file name and the
     * output directory; matlabRoot still locates bin/<arch>.
     */
    public static void generatePathDefFile(String matlabRoot,
                                           String targetDir,
                                           String pathDefFileName,
                                           String eol)
        throws JNIException, InterruptedException {
        String arch = MachineInfo.getArch();
        new PathdefGeneratorCommand(createFileIO(matlabRoot, arch),
                                    matlabRoot,
                                    pathDefFileName,
                                    PathdefGeneratorCommand.PATHDEF_TEMPLATE_FILE).
                execute(arch, new File(targetDir), new PathDefFactoryFlowControlHandler());
    }
    
    /**
     * For example, matlabRoot "/opt/ml" with arch "a" gives a permissions helper for
     * "/opt/ml/bin/a".
     */
    private static IO createFileIO(String matlabRoot,
                                   String arch) throws JNIException {
        File binDir = new File(matlabRoot, "bin");
        File archDir = new File(binDir, arch);
        return new FileIO(new FilePermissionsUtil(archDir.toString()));
    }
}
