/*
 * Keeps one message handler per message type, together with the request and response classes it
 * was registered with, in a static concurrent map, so every instance of this registry sees the
 * same registrations. Registering stores a validated container under the type and replaces any
 * earlier one, while each getter looks the type up afresh and returns null when nothing is
 * registered. Because ConcurrentHashMap rejects null keys, a null message type makes every
 * operation throw NullPointerException.
 */
package com.mathworks.cosg.impl;

import com.mathworks.cosg.CosgMessageHandler;
import com.mathworks.cosg.CosgRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of CosgRegistry that keeps message handlers in a shared map keyed by message type.
 */
public class CosgRegistryImpl implements CosgRegistry {

    private static Map<String, CosgHandlerContainer> handlerMap = new ConcurrentHashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerMessageHandler(String messageType, CosgMessageHandler handler) {
        // An untyped handler is recorded with String as both its request class and its response
        // class.
        registerMessageHandler(messageType, handler, String.class, String.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T,U> void registerMessageHandler(String messageType, CosgMessageHandler<T,U> handler, Class<T> requestClass, Class<U> responseClass) {
        // The container constructor rejects nulls before put runs, so a failed registration leaves
        // any existing entry untouched, and a successful one replaces it.
        handlerMap.put(messageType, new CosgHandlerContainer<>(handler, requestClass,  responseClass));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deregisterMessageHandler(String messageType) {
        // Removing a type that was never registered does nothing.
        handlerMap.remove(messageType);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("rawtypes")
    @Override
    public CosgMessageHandler getMessageHandler(String messageType) {
        CosgHandlerContainer<?,?> container = handlerMap.get(messageType);
        return container != null ? container.handler : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getRequestClass(String messageType) {
        CosgHandlerContainer<?,?> container = handlerMap.get(messageType);
        return container != null ? container.requestClass : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getResponseClass(String messageType) {
        CosgHandlerContainer<?,?> container = handlerMap.get(messageType);
        return container != null ? container.responseClass : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMessageHandler(String messageType) {
        // This is true exactly when the getters above return non-null values, since a container
        // never holds null fields.
        return handlerMap.containsKey(messageType);
    }

    private static class CosgHandlerContainer<T,U> {

        @SuppressWarnings("rawtypes")
        CosgMessageHandler handler;
        Class<T> requestClass;
        Class<U> responseClass;

        CosgHandlerContainer(@SuppressWarnings("rawtypes") CosgMessageHandler handler, Class<T> requestClass, Class<U> responseClass){
            if(handler == null || requestClass == null || responseClass == null) {
                throw new IllegalArgumentException("Arguments must not be null");
            }
            this.handler = handler;
            this.requestClass = requestClass;
            this.responseClass = responseClass;
        }
    }
}
