package com.mathworks.install.command;

/**
 * Command to retrieve the realease/version info from the ver resource from a
 * set of 'exe' files on Windows.
 */
public interface ProductVersionFinder {
    /**
     * @param platformSuffix
     * @return Return the first product version found via the 'ver' resource from the
     *         given file(s).
     */
    String getVerResource(String platformSuffix);
}
