// Stand-in for the vendor's authentication (sign-in) web service client: plain, it only answers a ping.
package com.mathworks.mlwebservices.webserviceproxy;

public class AuthenticationWSClientProxy {

	/** Returns when the service answers. */
	public void ping(String clientString) {
	}
}
