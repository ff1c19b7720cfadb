package com.mathworks.install_core_common.webservices;

import com.mathworks.instutil.wizard.ExceptionHandler;

/**
 * A call to a web service. A failure goes to the exception handler, and the result is then null.
 *
 * @param <T> the result of the call
 */
public abstract class AbstractWebServiceCallable<T> {

    protected final ExceptionHandler exceptionHandler;

    protected AbstractWebServiceCallable(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public T doCall() {
        try {
            return call();
        } catch (Exception e) {
            exceptionHandler.handleException(e);
            return null;
        }
    }

    protected abstract T call() throws Exception;
}
