package com.mathworks.install_task;

/**
 * The basic exception handler for exceptions thrown during installation.
 */
public interface ExceptionHandler extends com.mathworks.instutil.wizard.ExceptionHandler {
	
	public void handleExceptionThatRequiresExit(Throwable e);
	
	/**
	 * Converts the given throwable into an Exception.
	 * @param cause
	 *            - the throwable to process
	 */
	
	public Exception processException(final Throwable cause);
	
}
