/*
 * Supplies the installer's state sequence as a JSON resource path and registers skip rules for two
 * states. The constructor fills the inherited handler map, and each handler uses the installer
 * context to decide whether its state is skipped.
 */
package com.mathworks.matlab_installer.sequencer;

import com.mathworks.installservicehandler.context.AbstractWorkflowContextImpl;
import com.mathworks.installservicehandler.workflow.JsonProvidedWorkflowImpl;
import com.mathworks.installservicehandler.workflow.State;
import com.mathworks.installservicehandler.workflow.StateTransitionHandler;
import com.mathworks.matlab_installer.context.MATLABInstallerContextImpl;

public class MatlabInstallerWorkflow extends JsonProvidedWorkflowImpl {
  private static final String STATE_SEQUENCE = "com/mathworks/matlab_installer/resources/state_sequence.json";
  public MatlabInstallerWorkflow(){
    initStateTransitionMap();
  }

  private void initStateTransitionMap(){

    stateTransitionHandlerMap.put("Login", new StateTransitionHandler() {
      @Override
      public void setShouldSkip(State state, AbstractWorkflowContextImpl context) {
        // The context must be a MATLABInstallerContextImpl with a non-null mode; Login is skipped
        // exactly when that mode is "silent".
        state.setShouldSkip(((MATLABInstallerContextImpl) context).getMode().equals("silent"));
      }
    });
    stateTransitionHandlerMap.put("FIK", new StateTransitionHandler() {
      @Override
      public void setShouldSkip(State state, AbstractWorkflowContextImpl context) {
        Boolean activationServiceReachable=((MATLABInstallerContextImpl) context).getActivationServiceReachable();
        // A null reachability leaves the state's current skip flag untouched; true skips FIK, and
        // false keeps it.
        if(activationServiceReachable!=null){
          state.setShouldSkip(activationServiceReachable);
        }
      }
    });
  }

  @Override
  public String provideJsonFile() {
    return STATE_SEQUENCE;
  }

}
