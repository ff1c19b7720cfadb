package com.mathworks.instutil;

/**
 * Sets the Unix permission bits of the files the installer writes; FileIO applies the modes it is given.
 */
public interface FilePermissions {
}
