package com.mathworks.install;

public interface InstallFlowControlHandler {
    
    /**
     * Ask whether to try to recover from an exception.
     * @param context Context (typically, name of file being read)
     * @param message User-suitable error message
     * @param detail User-suitable detail info
     * @param cause Throwable that caused exception
     * @return true if the program should continue, false otherwise.
     */
    public boolean shouldRetry(String context, String message, String detail, Throwable cause);

    public boolean checkTaskState() throws InterruptedException;

    public void alert(String message);
    
    public void showInfoMessage(String title, String message) throws InterruptedException;

    public void exception(Throwable exception);

    public void alert(String title, String message);

    public void alert(Exception localException);

    public void logMsg(String string);

    public void exitImmediately(Throwable exception) throws InterruptedException;
}
