/*
 * Runs the silent installer against a root holding two written product archives, A and B. One test
 * passes an invalid key through an input file and expects exit code 1 and the localized
 * invalid-key message in the log. The other tests drive the state sequence directly and replace
 * the FIK state so that the session gets a test key. They then check the installed files, the
 * license copy and the success or failure line in the log. Whatever the outcome, the session
 * context must be gone once the sequence returns.
 */
package com.mathworks.matlab_installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.install_impl.InstallerBuilderImplTest;
import com.mathworks.installjscommon.InstallerClientUtility;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.installservicehandler.InstallServiceHandlerClient;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.ServiceExecutor;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The silent install: refused at the key check from the start; behind it (a key the test hands over) through Final.
 */
public class MatlabInstallerLauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private File out;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("root");
        // A at bit 1 holds an executable bin/a.sh, whose content is later expected to be "A"; B at
        // bit 2 holds toolbox/b/b.m; these bits match testFik(1, 2).
        InstallerBuilderImplTest.writeProduct(new File(root, "archives"), "A", 1, "bin/a.sh", 0755);
        InstallerBuilderImplTest.writeProduct(new File(root, "archives"), "B", 2, "toolbox/b/b.m", 0644);
        out = new File(tmp.getRoot(), "out.log");
    }

    @Test
    public void refusesTheKey() throws Exception {
        File input = write("input.txt", "destinationFolder=" + new File(tmp.getRoot(), "dest") + "\nfileInstallationKey=not-a-key\n"
                + "agreeToLicense=yes\noutputFile=" + out + "\n");
        // The key check refuses not-a-key and the launcher returns 1; the expected message is
        // formatted with the release and architecture strings.
        assertEquals(1, MatlabInstallerLauncher.run(new String[]{"-inputFile", input.getPath(), "-root", root.getPath()}));
        assertTrue(read(out).contains(InstallJsCommonResourceKeys.INVALID_FIK_MESSAGE.getString(InstutilResourceKeys.RELEASE.getString(),
                new PlatformImpl().getArchString())));
    }

    @Test
    public void installsBehindTheKey() throws Exception {
        File dest = new File(tmp.getRoot(), "dest");
        File licence = write("license.lic", "INCREMENT MATLAB MLM 99 permanent uncounted HOSTID=DEMO\n");
        assertEquals(0, runBehindTheKey(dest, licence.getPath()));
        assertEquals("A", read(new File(dest, "bin/a.sh")));
        assertTrue(new File(dest, "toolbox/b/b.m").isFile());
        assertTrue(new File(dest, "appdata/installedProductData.json").isFile());
        File licenses = new File(dest, "licenses");
        // The license is copied into licenses under some .lic name, so the first .lic found there
        // is compared by content with the source.
        assertEquals(read(licence), read(FileUtils.listFiles(licenses, new String[]{"lic"}, false).iterator().next()));
        assertTrue(new File(licenses, "license_info.xml").isFile());
        assertTrue(read(out).contains("End - Successful"));
    }

    @Test
    public void failingStateEndsInFinal() throws Exception {
        // The destination lies beneath a regular file, so it cannot be created; no license path is
        // given, yet the run still ends in Final and logs the unsuccessful end line.
        assertEquals(1, runBehindTheKey(new File(write("file", "x"), "dest"), null));
        assertTrue(read(out).contains("End - Unsuccessful"));
    }

    /** Runs clientMain's sequence with its own state services; only the key check hands the session a key of the test. */
    private int runBehindTheKey(File dest, String licence) throws Exception {
        MatlabInstallerUtil.initializeServices();
        // initializeStateServiceMap and stateServiceMap are private statics; reflection lets the
        // test replace one entry of the map the client itself uses.
        Method init = MatlabInstallerClient.class.getDeclaredMethod("initializeStateServiceMap");
        init.setAccessible(true);
        init.invoke(null);
        Field field = MatlabInstallerClient.class.getDeclaredField("stateServiceMap");
        field.setAccessible(true);
        Map<String, ServiceExecutor> states = (Map<String, ServiceExecutor>) field.get(null);

        // The raw session JSON is kept for the sequence call, while the extracted id keys the
        // context lookup.
        String session = InstallServiceHandlerClient.executeService(ServiceIdentifiers.initializeSessionId.get(), "{}");
        String sessionId = InstallServiceHandlerUtilities.extractMemberFromJson(session, "sessionid", String.class);
        Map<String, String> args = new HashMap<>();
        args.put("matlabroot", root.getPath());
        args.put("mode", "silent");
        args.put("destinationfolder", dest.getPath());
        args.put("agreetolicense", "yes");
        args.put("enablelnu", "yes");
        args.put("outputfile", out.getPath());
        if (licence != null) {
            args.put("licensepath", licence);
        }
        InstallerClientUtility.executeProcessArguments(ServiceIdentifiers.processArgumentsId.get(), sessionId, args);
        MATLABInstallerContext context = (MATLABInstallerContext) ServiceContextManager.getContext(sessionId);
        // Replaces the FIK state: it stores testFik(1, 2) on the context instead of validating a
        // key, then runs the isFinishedReadingArchives service on the same JSON and returns its
        // answer.
        states.put("FIK", json -> {
            context.setValidatedFik(InstallerBuilderImplTest.testFik(1, 2));
            return InstallServiceHandlerClient.executeService(
                    com.mathworks.installjscommon.ServiceIdentifiers.isFinishedReadingArchivesId.get(), json);
        });
        // Walks the workflow through the states in the map, starting from the session JSON, and
        // returns the exit code that the tests compare with 0 or 1.
        int code = InstallerClientUtility.executeGetNextStateInSequence(
                com.mathworks.installjscommon.ServiceIdentifiers.getNextStateFromWorkFlowId.get(), states, session, null, licence, null);
        // On success or failure alike, the sequence must have removed the session context before
        // it returns.
        assertNull(ServiceContextManager.getContext(sessionId));
        return code;
    }

    private File write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file;
    }

    private static String read(File file) throws Exception {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }
}
