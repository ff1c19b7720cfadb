/*
 * A no-op Connector: it reports itself running with port 0 and secure port 0, answers every URL,
 * version, certificate and lifecycle-helper query with null, ignores requests to start, add
 * content or cache state, and reports shutdown as not done.
 */
package com.mathworks.laisserver.api.matlab;

import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.matlabserver.connector.api.ConnectorLifecycleHelper;

import java.util.Date;

public class DummyConnectorImpl extends Connector {

	@Override
	public int doGetPort() {
		return 0;
	}
	
	@Override
	protected int doGetSecurePort() {
		return 0;
	}
	
	@Override
	protected boolean doIsRunning() {
		// Reports running even though nothing is started or listening, so state checks pass while
		// the port queries above still give 0.
		return true;
	}
	
	@Override
	protected String doGetCertificateLocation() {
		return null;
	}
	
	@Override
	protected String doGetUrl(String context) {
		return null;
	}
	
	@Override
	protected String doGetHttpUrl(String context) {
		return null;
	}
	
	@Override
	protected String doGetHttpsUrl(String context) {
		return null;
	}
	
	@Override
	protected String doGetUrl(String context, boolean forceHttp) {
		return null;
	}
	
	@Override
	protected String doGetVersion() {
		return null;
	}
	
	@Override
	protected void doEnsureServiceOn() throws Exception {
	}
	
	@Override
	protected boolean doShutdown() throws Exception {
		// False, because nothing was started and therefore nothing is shut down.
		return false;
	}
	
	@Override
	protected void doAddWebAddOnsPath(String webpath, String filePath)
			throws Exception {
	}
	
	@Override
	protected String doAddStaticContentOnPath(String route, String path,
			boolean shouldPersist, boolean localizeContent) throws Exception {
		// Null instead of a route, because nothing is registered.
		return null;
	}
	
	@Override
	protected void doSetStartingSince(Date time) {
	}
	
	@Override
	protected void doSetCachedState(boolean isRunning, int httpPort, int httpsPort) {
	}
	
	@Override
	protected ConnectorLifecycleHelper doGetLifecycleHelper() {
		return null;
	}
}
