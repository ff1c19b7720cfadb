/*
 * Supplies the state map for a workflow mode, which SequencerServices.initWorkflow stores in the
 * session context.
 */
package com.mathworks.installjscommon.services;

import java.io.IOException;
import java.util.Map;

public interface InstallerWorkflow {
    public Map<String, String> getWorkflow(String mode) throws IOException;
}
