// Stand-in for the vendor's list of web service endpoints. They derive from one setting, system property
// "mlwebservices.endpoint" (default http://localhost); the UDC and DDUX stand-ins send nothing to them.
package com.mathworks.mlwebservices;

public final class WSEndPoints {

	private WSEndPoints() {
	}

	private static String base() {
		return System.getProperty("mlwebservices.endpoint", "http://localhost");
	}

	public static String getUDCEndPoint() {
		return base() + "/udc";
	}

	public static String getUDCPingEndPoint() {
		return base() + "/udc/ping";
	}

	public static String getInstallerDDUXWSEndPoint() {
		return base() + "/ddux";
	}
}
