package com.mathworks.jailcontainerjni;

/**
 * Class for representing the response to a login, passed to the JNI native code.
 */
public final class JailContainerResponseObject
{
    public final static int SUCCESS = 0;
    public final static int FAILURE = 1;
    public final static int CANCELLED = -1;
    public final static int ACTIVATE = 2;

    // The entitlement ID
    private final String entitlementId;

    // The current status of the login for this entitlement ID
    private final int status;

    // The login token
    private String token;

    // Information about an entitlement to be used to display the available entitlements
    private String loginInfo;

    // The proxy credential
    private String proxyCredential;

    

    public JailContainerResponseObject(String entitlementId, int status)
    {
        this(entitlementId, "", status);
    }
    public JailContainerResponseObject(String entitlementId, String token, int status)
    {
        this.entitlementId = entitlementId;
        this.token = token;
        this.status = status;
    }

    public void setLoginInfo(String loginInfo)
    {
        this.loginInfo = loginInfo;
    }
    public String getLoginInfo()
    {
        return this.loginInfo;
    }
    
    public String getToken()
    {
        return this.token;
    }

    public String getEntitlementId()
    {
        return this.entitlementId;
    }

    public int getStatus()
    {
        return this.status;
    }

    public void setProxyCredential(String proxyCredential)
    {
        this.proxyCredential = proxyCredential;
    }
    public String getProxyCredential() {
        return this.proxyCredential;
    }

}
