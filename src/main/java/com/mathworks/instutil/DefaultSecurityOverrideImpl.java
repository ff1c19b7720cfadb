/*
 * An empty SecurityOverride implementation that adds no members of its own.
 */
package com.mathworks.instutil;

public class DefaultSecurityOverrideImpl implements SecurityOverride {
}
