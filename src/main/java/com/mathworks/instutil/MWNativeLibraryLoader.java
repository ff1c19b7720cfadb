package com.mathworks.instutil;

/**
 * Loads the installer's native libraries (on Windows, the .NET helper).
 */
public interface MWNativeLibraryLoader {
}
