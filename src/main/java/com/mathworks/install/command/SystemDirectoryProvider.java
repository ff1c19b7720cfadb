/*
 * Supplies a system directory as a File; no other members are declared.
 */
package com.mathworks.install.command;

import java.io.File;

public interface SystemDirectoryProvider {
    File getSystemDirectory();
}
