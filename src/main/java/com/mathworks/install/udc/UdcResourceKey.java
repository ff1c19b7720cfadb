package com.mathworks.install.udc;

/**
 * All "resource" classes must implement this interface to provide access to their text lookup
 */
public interface UdcResourceKey {
    
    String getKeyText();
    
}
