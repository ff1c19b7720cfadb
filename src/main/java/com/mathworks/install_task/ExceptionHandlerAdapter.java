package com.mathworks.install_task;

/**
 * To allow classes to implement a subset of the methods in an interface this Adapter provides
 * empty implementations of each method so that implementing classes don't have to be
 * cluttered with them
 */
public class ExceptionHandlerAdapter implements ExceptionHandler {

	public void handleException(final Throwable e) {}

	public void logException(final Throwable remarksLogException) {}

	public void initialize() {}

	public void handleException(final Throwable e, final String clientProps, final String logMsg){}
	
	public void unwindAndExit(final Throwable e){}

	public void exit() {}
	
	public void handleExceptionThatRequiresExit(final Throwable e) {}

	public Exception processException(final Throwable cause){return new Exception();}

	public void uncaughtException(final Thread remains, final Throwable exception) {}
}
