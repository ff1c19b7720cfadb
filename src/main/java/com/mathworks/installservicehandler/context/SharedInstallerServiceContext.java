/*
 * Declares the per-session state the installer services read and write: folder paths, mode and
 * workflow type, the chosen entitlement and products, the current state, the exit status, and
 * flags for proxy, reachability and URL validity. As an InjectableContextWithLogin, it also
 * carries the session injector and the signed-in user.
 */
package com.mathworks.installservicehandler.context;

import com.mathworks.instutil.Platform;

import java.util.Collection;
import java.util.Map;

/**
 * The session data that the installer services share. The installer objects
 * (validated key, builder, installer, entitlement) are returned as the type the
 * caller expects.
 */
public interface SharedInstallerServiceContext extends InjectableContextWithLogin {

	String getMatlabRoot();

	void setMatlabRoot(String matlabRoot);

	/**
	 * Sets the native library folder of the given root on the given platform.
	 */
	void setLibDir(String root, Platform platform);

	/**
	 * There is no plain setter; the value comes from setLibDir, which builds it from a root and a
	 * platform.
	 */
	String getLibDir();

	String getUserArchiveLocation();

	void setUserArchiveLocation(String userArchiveLocation);

	String getDestinationFolder();

	void setDestinationFolder(String destinationFolder);

	String getMode();

	void setMode(String mode);

	String getWorkFlowType();

	void setWorkFlowType(String workFlowType);

	String getBatDvd1Root();

	void setBatDvd1Root(String batDvd1Root);

	<T> T getValidatedFik();

	/**
	 * The getters declare their own T with no argument to bind it, so the caller's assignment
	 * target picks the type, and nothing at compile time ties it to what the setter stored.
	 */
	void setValidatedFik(Object validatedFik);

	<T> T getInstallerBuilder();

	void setInstallerBuilder(Object installerBuilder);

	<T> T getInstallerInstance();

	void setInstallerInstance(Object installer);

	<T> T getSelectedEntitlement();

	void setSelectedEntitlement(Object entitlement);

	String getSelectedEntitlementId();

	void setSelectedEntitlementId(String entitlementId);

	String[] getBasecodes();

	Object getProductSelection();

	void setProductSelection(Collection<?> productSelection);

	Object getWorkflow();

	void setWorkflow(Map<String, String> workflow);

	String getCurrentState();

	String setCurrentState(String currentState);

	Object getExitStatus();

	void setExitStatus(Object exitStatus);

	int getProductListLengthPromArchives();

	void setProductListLengthPromArchives(int length);

	boolean isProxySet();

	void setIsProxySet(boolean proxySet);

	Boolean setActivationServiceReachable(boolean reachable);

	boolean isValidComponentDownloadURL();

	void setComponentDownloadURLValidity(boolean valid);

	String getFolderErrorMessage();

	void setFolderErrorMessage(String folderErrorMessage);
}
