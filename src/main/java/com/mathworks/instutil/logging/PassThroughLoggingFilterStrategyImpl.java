package com.mathworks.instutil.logging;

/**
 * The logging filter that hides nothing: messages pass as they are.
 */
public class PassThroughLoggingFilterStrategyImpl {

    public String filter(String message) {
        return message;
    }
}
