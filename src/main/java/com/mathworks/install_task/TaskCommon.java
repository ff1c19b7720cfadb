package com.mathworks.install_task;

import com.mathworks.install.InstallFlowControlHandler;

/**
 * This interface merges the InstallFlowControlHandler with a background task to represent 
 * an install background task.
 */
public interface TaskCommon extends BackgroundTask, InstallFlowControlHandler {

}
