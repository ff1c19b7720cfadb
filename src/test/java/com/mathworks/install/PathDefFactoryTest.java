/*
 * Runs PathDefFactory on a temporary MATLAB root and compares generated pathdef files line by
 * line. The template's placeholder between the BEGIN and END ENTRIES markers must become one
 * "matlabroot,'/folder:', ..." line per folder that a .phl file lists and that exists. The second
 * call writes a differently named file for another folder, whose own .phl files and folders decide
 * the entries while the template is read from the root.
 */
package com.mathworks.install;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathDefFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fillsPathdefBetweenMarkersFromPhlFiles() throws Exception {
        File root = tmp.getRoot();
        // Only these two listed folders exist, so toolbox/notinstalled from matlab.phl must be
        // left out.
        new File(root, "toolbox/matlab/general").mkdirs();
        new File(root, "toolbox/simulink/simulink").mkdirs();
        write(root, "toolbox/local/path/simulink.phl", "toolbox/simulink/simulink\n");
        write(root, "toolbox/local/path/matlab.phl", "toolbox/matlab/general\ntoolbox/notinstalled\n");
        write(root, "toolbox/local/template/pathdef.m", "function p = pathdef\np = [...\n%%% BEGIN ENTRIES %%%\n"
            + "PLEASE FILL IN ONE DIRECTORY PER LINE\n%%% END ENTRIES %%%\n...\n];\n");

        PathDefFactory.generatePathDefFile(root.getPath());

        List<String> pathdef = Files.readAllLines(new File(root, "toolbox/local/pathdef.m").toPath(), StandardCharsets.UTF_8);
        // matlab/general must come before simulink/simulink.
        assertEquals(Arrays.asList("function p = pathdef", "p = [...", "%%% BEGIN ENTRIES %%%",
            "matlabroot,'/toolbox/matlab/general:', ...", "matlabroot,'/toolbox/simulink/simulink:', ...",
            "%%% END ENTRIES %%%", "...", "];"), pathdef);

        // another folder's pathdef, from its own phl files and the template under the MATLAB root
        File target = new File(root, "target");
        new File(target, "toolbox/matlab/general").mkdirs();
        // simulink/simulink exists under the root but not under target, so its absence below shows
        // existence is checked against target.
        write(target, "toolbox/local/path/matlab.phl", "toolbox/matlab/general\ntoolbox/simulink/simulink\n");
        PathDefFactory.generatePathDefFile(root.getPath(), target.getPath(), "pathdef_target.m", "\n");
        assertEquals(Arrays.asList("function p = pathdef", "p = [...", "%%% BEGIN ENTRIES %%%",
            "matlabroot,'/toolbox/matlab/general:', ...", "%%% END ENTRIES %%%", "...", "];"),
            Files.readAllLines(new File(target, "toolbox/local/pathdef_target.m").toPath(), StandardCharsets.UTF_8));
    }

    private static void write(File root, String path, String text) throws Exception {
        File file = new File(root, path);
        // Makes parent folders such as toolbox/local/path first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
