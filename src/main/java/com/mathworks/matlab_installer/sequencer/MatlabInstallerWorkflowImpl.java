/*
 * Exposes workflow JSON parsing through the InstallerWorkflow interface by delegating to
 * MatlabInstallerUtil, letting any IOException propagate to the caller.
 */
package com.mathworks.matlab_installer.sequencer;

import com.mathworks.installjscommon.services.InstallerWorkflow;
import com.mathworks.matlab_installer.MatlabInstallerUtil;

import java.io.IOException;
import java.util.Map;

public class MatlabInstallerWorkflowImpl implements InstallerWorkflow {

  @Override
  public Map<String, String> getWorkflow(String json) throws IOException {
    return MatlabInstallerUtil.parseWorkflowJSON(json);
  }
}
