package com.mathworks.jailcontainerjni;

import org.junit.Test;

public class JailContainerLoginResponderTest {

    /** Passes a proxy credential to the native side as ConnectivityServices.validateProxy does (needs the stand-in library). */
    @Test
    public void passesResponseDataToNativeLibrary() throws Exception {
        JailContainerResponseObject object = new JailContainerResponseObject("", JailContainerResponseObject.FAILURE);
        object.setLoginInfo("");
        object.setProxyCredential("user:password");
        JailContainerLoginResponder.setResponseData(object);
    }
}
