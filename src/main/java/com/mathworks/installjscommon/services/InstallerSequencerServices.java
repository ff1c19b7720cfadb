/*
 * Advances the session's current workflow from the state named by the client, passing over states
 * that are flagged to be skipped. The first state that is not skipped is returned as JSON under
 * "nextstate".
 */
package com.mathworks.installjscommon.services;

import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.installservicehandler.context.AbstractWorkflowContextImpl;
import com.mathworks.installservicehandler.workflow.State;
import com.mathworks.installservicehandler.workflow.Workflow;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains getNextStateFromWorkFlow()
 *
 */

public class InstallerSequencerServices extends AbstractServiceContainer<AbstractWorkflowContextImpl> {

    /**
     * Nothing here is caught, so an exception from a lookup reaches the caller. The loop runs at
     * least once, and each returned state's value becomes the input to the next lookup. For
     * example, with a current state A, where A leads to B (skipped) and B leads to C (not
     * skipped), the method returns C.
     */
    @CouldThrow
    public String getNextStateFromWorkFlow(final String input){
        Map<String, Object> parameters = InstallServiceHandlerUtilities.convertJsonToParameterMap(input, String.class);
        String sessionID = (String)parameters.get("sessionid");
        AbstractWorkflowContextImpl context = getContext(sessionID);

        Map<String,State> nextStateMap = new HashMap<String,State>();
        Workflow workflow = context.getCurrentWorkflow();

        String previousState = (String) parameters.get("currentstate");
        State nextState;
        do {
            nextState = workflow.getNextState(previousState, context);
            previousState = nextState.getValue();
        } while (nextState.getShouldSkip());

        nextStateMap.put("nextstate", nextState);

        return InstallServiceHandlerUtilities.convertPojoMapToJson(nextStateMap);

    }
}
