/*
 * Resolves a UdcResourceKey to the text it stands for.
 */
package com.mathworks.install.udc;

public interface UdcResourceRetriever {
    
    String getResourceText(UdcResourceKey key);

}
