package com.mathworks.cosg;

/**
 * Handles a COSG message of request type T and answers with a response of type U.
 */
public interface CosgMessageHandler<T,U> {

    U handleMessage(T request) throws Exception;
}
