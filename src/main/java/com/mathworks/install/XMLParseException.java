/*
 * Checked wrapper of a cause; its message is the cause's toString.
 */
package com.mathworks.install;

public final class XMLParseException extends Exception {
    public XMLParseException(Throwable cause) {
        super(cause);
    }
}
