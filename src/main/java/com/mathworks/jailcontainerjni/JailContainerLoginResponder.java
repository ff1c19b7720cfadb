package com.mathworks.jailcontainerjni;

import java.io.IOException;

/**
 * A class to communicate response data from the frontend process to the jail container login process
 * via the JNI native code.
 */
public class JailContainerLoginResponder
{
    static
    {
        System.loadLibrary("jail_container_JNI");
    }

    private static JailContainerLoginResponder singleton;

    private JailContainerLoginResponder()
    {}

    /**
     * Native helper method to call the underlying JNI native code to log response data
     * @param loginInfo       Information about the entitlement corresponding to the entitlement ID
     * @param token           The login token
     * @param entitlementId   The entitlement ID
     * @param loginStatus     The current status of the login for this entitlement ID
     * @param proxyCredential The proxy credential
     */
    protected static native void nativeSetResponseData(String loginInfo, String token, String entitlementId, int loginStatus, String proxyCredential);
    
    
    /**
     * @return The singleton of this class
     */
    static JailContainerLoginResponder getInstance()
    {
        if (singleton == null)
        {
            singleton = new JailContainerLoginResponder();
        }
        
        return singleton;
    }

    /**
     * Passes login response data to the native side through the singleton instance of this class.
     * @param responseObject An instance of JailContainerResponseObject containing response data
     */
    public static void setResponseData(JailContainerResponseObject responseObject) throws JNIException, IOException
    {
        getInstance().setResponseDataHelper(responseObject);
    }
    
    /**
     * Helper method that passes each field from the response object to the native side
     * @param responseObject    The response object that contains login response data
     */
    void setResponseDataHelper(JailContainerResponseObject responseObject) throws JNIException, IOException
    {
        nativeSetResponseData(responseObject.getLoginInfo(),
                              responseObject.getToken(),
                              responseObject.getEntitlementId(),
                              responseObject.getStatus(),
                              responseObject.getProxyCredential());
    }
}
