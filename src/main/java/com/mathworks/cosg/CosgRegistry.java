package com.mathworks.cosg;

/**
 * Registry of COSG message handlers, keyed by message type.
 */
public interface CosgRegistry {

    /**
     * Registers a handler for String requests and responses.
     */
    void registerMessageHandler(String messageType, CosgMessageHandler handler);

    /**
     * Registers a handler with its request and response classes.
     */
    <T,U> void registerMessageHandler(String messageType, CosgMessageHandler<T,U> handler, Class<T> requestClass, Class<U> responseClass);

    void deregisterMessageHandler(String messageType);

    CosgMessageHandler getMessageHandler(String messageType);

    Class<?> getRequestClass(String messageType);

    Class<?> getResponseClass(String messageType);

    boolean hasMessageHandler(String messageType);
}
