package com.mathworks.instutil;

/**
 * The products an installation needs at least (none are required by default).
 */
public interface MinimalProducts {
}
