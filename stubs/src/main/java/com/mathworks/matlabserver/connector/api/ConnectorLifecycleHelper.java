package com.mathworks.matlabserver.connector.api;

/**
 * Stand-in for MATLAB's connector lifecycle helper type (no members are used).
 */
public interface ConnectorLifecycleHelper {
}
