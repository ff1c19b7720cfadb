package com.mathworks.install.command;

import java.io.File;

/**
 * Resolves a relative directory to create the directory for Toolbox MDA pitch packs.
 */
public interface DirectoryResolver {
    /**
     * <p>
     * Computes a directory structure to create for toolbox MDA pitch packs. The behavior depends on
     * the underlying obfuscation of file paths. If the directory does not have + in its path, the result
     * is {@code matlabDirectory += + relativePathOfInputDirectory}. If it does, we have to decode it back
     * using {@link Deobfuscator}.
     * </p>
     *
     * @param matlabDirectory assumed to not have a trailing separator.
     *                        assumed to not have a leading separator.
     */
    File resolveDirectory(File matlabDirectory);
}
