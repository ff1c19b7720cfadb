package com.mathworks.matlab_installer.services;

import static com.mathworks.install_impl.InstallerBuilderImplTest.testFik;
import static com.mathworks.install_impl.InstallerBuilderImplTest.writeProduct;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.mathworks.installservicehandler.InstallServiceHandlerClient;
import com.mathworks.installservicehandler.context.ServiceContextManager;
import com.mathworks.matlab_installer.MatlabInstallerUtil;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/** An installer session driven as the UI drives it: service ids and JSON through InstallServiceHandlerClient. */
public final class UiSession {

    public final String id;

    /** Opens a session and hands it the arguments (name, value, ...). */
    public UiSession(String... arguments) throws Exception {
        MatlabInstallerUtil.initializeServices();
        id = (String) call("MATLABInstallerInitServices.initializeSession").get("sessionid");
        call("MATLABInstallerInitServices.processArguments", (Object[]) arguments);
    }

    /**
     * A fikworkflow session on dir/matlabroot whose archives offer A (controlling) and B. The UI's key is refused;
     * behind that check the session gets a key of the test's own, and the installer is built.
     */
    public static UiSession withInstaller(File dir) throws Exception {
        File root = new File(dir, "matlabroot");
        writeProduct(new File(root, "archives"), "A", 1, "bin/a.sh", 0755);
        writeProduct(new File(root, "archives"), "B", 2, "toolbox/b/b.m", 0644);
        // A takes 20 MB; B requires A
        patch(new File(root, "archives/common/compA.xml"), ">1<", ">20971520<");
        String productA = FileUtils.readFileToString(new File(root, "archives/common/prodA.xml"), StandardCharsets.UTF_8);
        patch(new File(root, "archives/common/prodB.xml"), "</productData>", "<requiredProducts><p>"
                + productA.substring("<productData>".length(), productA.indexOf("<dependsOn>")) + "</p></requiredProducts></productData>");
        UiSession session = new UiSession("matlabroot", root.getPath());
        session.call("MATLABInstallerInitServices.setWorkflow", "flow", "fikworkflow");
        session.call("SequencerServices.initWorkflow", "workflowid", "fikworkflow");
        session.call("InstallServices.loadNativeLibraries");
        session.call("InstallServices.startReadingArchives");
        assertNotNull(session.call("InstallServices.validateFik", "fileinstallationkey", "not-a-key").get("validationErrorMsg"));
        session.context().setValidatedFik(testFik(1, 2));
        session.call("InstallServices.isFinishedReadingArchives");
        session.call("MatlabInstallerServices.buildInstaller");
        return session;
    }

    private static void patch(File file, String from, String to) throws Exception {
        FileUtils.writeStringToFile(file, FileUtils.readFileToString(file, StandardCharsets.UTF_8).replace(from, to), StandardCharsets.UTF_8);
    }

    /** Calls a service with the session id and the given members (name, value, ...); returns the JSON reply as a map. */
    public Map<String, Object> call(String service, Object... members) {
        Map<String, Object> request = new HashMap<>();
        for (int i = 0; i < members.length; i += 2) {
            request.put((String) members[i], members[i + 1]);
        }
        return call(service, request);
    }

    public Map<String, Object> call(String service, Map<String, Object> request) {
        request.put("sessionid", id);
        return new Gson().fromJson(InstallServiceHandlerClient.executeService(service, new Gson().toJson(request)), Map.class);
    }

    public MATLABInstallerContext context() {
        return (MATLABInstallerContext) ServiceContextManager.getContext(id);
    }
}
