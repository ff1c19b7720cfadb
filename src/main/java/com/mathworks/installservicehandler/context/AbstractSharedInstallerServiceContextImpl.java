/*
 * Per-session state shared by the installer services. Most of it is plain fields with getters and
 * setters, plus a synchronized enum-keyed cache that subclasses reach through getCachedValue and
 * setCachedValue. Object-typed fields such as the key, builder, installer and entitlement come
 * back through unchecked generic casts. The caller's target type therefore decides the cast, and a
 * wrong type fails only where the value is assigned. Apart from the cache, the fields have no
 * synchronization, and no setter checks its input.
 */
package com.mathworks.installservicehandler.context;

import com.mathworks.instutil.Platform;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the shared session data; subclasses keep further values in the cache by
 * {@link ServiceContextDataKey}.
 */
public abstract class AbstractSharedInstallerServiceContextImpl extends AbstractWorkflowContextImpl implements SharedInstallerServiceContext {

	/**
	 * EnumMap keeps one slot per key in declaration order. The synchronized wrapper makes each
	 * single get or put atomic across threads, but a read followed by a write is not. EnumMap
	 * throws a NullPointerException on a null key, while null values are allowed.
	 */
	private final Map<ServiceContextDataKey, Object> cache = Collections.synchronizedMap(new EnumMap<>(ServiceContextDataKey.class));
	private String matlabRoot;
	private String libDir;
	private String userArchiveLocation;
	private String destinationFolder;
	private String mode;
	private String workFlowType;
	private String batDvd1Root;
	private Object validatedFik;
	private Object installerBuilder;
	private Object installerInstance;
	private Object selectedEntitlement;
	private String selectedEntitlementId;
	private Collection<?> productSelection;
	private Map<String, String> workflow;
	private Object exitStatus;
	private int productListLengthFromArchives;
	private boolean proxySet;
	/**
	 * Starts as true, so the download URL counts as valid until the setter says otherwise.
	 */
	private boolean validComponentDownloadURL = true;
	private String folderErrorMessage;
	private String dwsErrorCause;

	@SuppressWarnings("unchecked")
	protected <T> T getCachedValue(ServiceContextDataKey key) {
		return (T) cache.get(key);
	}

	/**
	 * @return the value the key held before
	 */
	@SuppressWarnings("unchecked")
	protected <T> T setCachedValue(ServiceContextDataKey key, Object value) {
		// Passing a null value stores null, which getCachedValue then reports the same way as an
		// absent key.
		return (T) cache.put(key, value);
	}

	@Override
	public String getMatlabRoot() {
		return matlabRoot;
	}

	@Override
	public void setMatlabRoot(String matlabRoot) {
		this.matlabRoot = matlabRoot;
	}

	@Override
	public void setLibDir(String root, Platform platform) {
		// Stores only the path the platform derives from the root; the root itself is not kept, so
		// getMatlabRoot is unaffected.
		libDir = platform.getNativeLibraryPath(root);
	}

	@Override
	public String getLibDir() {
		return libDir;
	}

	@Override
	public String getUserArchiveLocation() {
		return userArchiveLocation;
	}

	@Override
	public void setUserArchiveLocation(String userArchiveLocation) {
		this.userArchiveLocation = userArchiveLocation;
	}

	@Override
	public String getDestinationFolder() {
		return destinationFolder;
	}

	@Override
	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = destinationFolder;
	}

	@Override
	public String getMode() {
		return mode;
	}

	@Override
	public void setMode(String mode) {
		this.mode = mode;
	}

	@Override
	public String getWorkFlowType() {
		return workFlowType;
	}

	@Override
	public void setWorkFlowType(String workFlowType) {
		this.workFlowType = workFlowType;
	}

	@Override
	public String getBatDvd1Root() {
		return batDvd1Root;
	}

	@Override
	public void setBatDvd1Root(String batDvd1Root) {
		this.batDvd1Root = batDvd1Root;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getValidatedFik() {
		return (T) validatedFik;
	}

	@Override
	public void setValidatedFik(Object validatedFik) {
		this.validatedFik = validatedFik;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getInstallerBuilder() {
		return (T) installerBuilder;
	}

	@Override
	public void setInstallerBuilder(Object installerBuilder) {
		this.installerBuilder = installerBuilder;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getInstallerInstance() {
		return (T) installerInstance;
	}

	@Override
	public void setInstallerInstance(Object installer) {
		installerInstance = installer;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getSelectedEntitlement() {
		return (T) selectedEntitlement;
	}

	@Override
	public void setSelectedEntitlement(Object entitlement) {
		selectedEntitlement = entitlement;
	}

	@Override
	public String getSelectedEntitlementId() {
		return selectedEntitlementId;
	}

	@Override
	public void setSelectedEntitlementId(String entitlementId) {
		selectedEntitlementId = entitlementId;
	}

	/**
	 * No base codes are recorded by these services: an empty list.
	 */
	@Override
	public String[] getBasecodes() {
		// A new empty array is made on each call, so a caller that changes it affects nothing
		// else.
		return new String[0];
	}

	@Override
	public Object getProductSelection() {
		// Returns the stored collection reference itself, typed as Object, so callers must cast it
		// back.
		return productSelection;
	}

	@Override
	public void setProductSelection(Collection<?> productSelection) {
		this.productSelection = productSelection;
	}

	@Override
	public Object getWorkflow() {
		// The map given to setWorkflow comes back as the same reference, typed as Object.
		return workflow;
	}

	@Override
	public void setWorkflow(Map<String, String> workflow) {
		this.workflow = workflow;
	}

	@Override
	public Object getExitStatus() {
		return exitStatus;
	}

	@Override
	public void setExitStatus(Object exitStatus) {
		this.exitStatus = exitStatus;
	}

	@Override
	public int getProductListLengthPromArchives() {
		// Zero until the setter runs.
		return productListLengthFromArchives;
	}

	@Override
	public void setProductListLengthPromArchives(int length) {
		productListLengthFromArchives = length;
	}

	@Override
	public boolean isProxySet() {
		return proxySet;
	}

	@Override
	public void setIsProxySet(boolean proxySet) {
		this.proxySet = proxySet;
	}

	@Override
	public boolean isValidComponentDownloadURL() {
		return validComponentDownloadURL;
	}

	@Override
	public void setComponentDownloadURLValidity(boolean valid) {
		validComponentDownloadURL = valid;
	}

	@Override
	public String getFolderErrorMessage() {
		return folderErrorMessage;
	}

	@Override
	public void setFolderErrorMessage(String folderErrorMessage) {
		this.folderErrorMessage = folderErrorMessage;
	}

	/** @return why the download service gave no products, empty when it did not fail */
	public String getDWSErrorCause() {
		return dwsErrorCause != null ? dwsErrorCause : "";
	}

	public void setDWSErrorCause(String dwsErrorCause) {
		this.dwsErrorCause = dwsErrorCause;
	}
}
