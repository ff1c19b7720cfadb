/*
 * Drives path definition generation with no user interaction. It declines every retry, reports no
 * task state, and drops alerts, messages, exceptions and log text. It turns an immediate-exit
 * request into an InterruptedException.
 */
package com.mathworks.install;

public class PathDefFactoryFlowControlHandler implements InstallFlowControlHandler {
    
    public boolean shouldRetry(String task,
                               String result,
                               String error,
                               Throwable throwable) {
        return false;
    }
    
    public boolean checkTaskState() throws InterruptedException {
        return false;
    }
    
    public void alert(String alert) { }
    
    public void showInfoMessage(String button, String msg) throws InterruptedException {
    }
    
    public void exception(Throwable ex) { }
    
    public void alert(String alert, String text) {
    }
    
    public void alert(Exception ex) {
    }

    public void logMsg(String alert) { }

    /**
     * Sets the incoming Throwable as the cause, so callers catching the InterruptedException can
     * still reach the original failure through getCause.
     */
    public void exitImmediately(Throwable ex) throws InterruptedException {
        InterruptedException exception = new InterruptedException("PatDef generation process was interrupted.");
        exception.initCause(ex);
        throw exception;
    }
}
