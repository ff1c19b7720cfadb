package com.mathworks.instutil;

/**
 * Decides on files that security software must let the installer write; nothing needs deciding by default.
 */
public interface SecurityOverride {
}
