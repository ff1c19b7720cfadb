/*
 * Supplies an InputStream on demand; opening it may throw IOException.
 */
package com.mathworks.install;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream getInputStream() throws IOException;
}
