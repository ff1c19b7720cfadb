/*
 * Reports a byte count mismatch as an IOException, so it is handled with other I/O failures.
 */
package com.mathworks.install_impl.input;

import java.io.IOException;

final class InvalidFileSizeException extends IOException
{
    InvalidFileSizeException(final long actualSize, final long expectedSize)
    {
        super("Wrong number of bytes: Expected " + expectedSize + ", got " + actualSize);
    }
}
