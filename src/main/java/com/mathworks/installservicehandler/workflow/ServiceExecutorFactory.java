package com.mathworks.installservicehandler.workflow;

import com.mathworks.installservicehandler.InstallServiceHandlerClient;
import com.mathworks.installservicehandler.ServiceExecutor;

/**
 * Makes the executors of workflow states.
 */
public final class ServiceExecutorFactory {

	private ServiceExecutorFactory() {
	}

	/**
	 * @return an executor that calls the service of the given id with its argument
	 */
	public static ServiceExecutor createDefaultServiceExecutor(String serviceId) {
		return json -> InstallServiceHandlerClient.executeService(serviceId, json);
	}
}
