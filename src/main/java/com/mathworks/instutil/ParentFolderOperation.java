/*
 * The callback that recursivelyOperateOnFileAndParents runs on each parent folder, nearest first.
 */
package com.mathworks.instutil;

import java.io.File;

public interface ParentFolderOperation {

    void execute(File parentFile);
}
