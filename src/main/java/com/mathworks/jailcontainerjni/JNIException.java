/*
 * Checked exception whose only constructor wraps an underlying cause.
 */
package com.mathworks.jailcontainerjni;

public class JNIException extends Exception
{
    public JNIException(Throwable cause)
    {
        // Exception(Throwable) sets the message to cause.toString(), or null for null.
        super(cause);
    }
}
