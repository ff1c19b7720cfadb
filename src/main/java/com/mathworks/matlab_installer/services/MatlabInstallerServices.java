/*
 * Service methods that prepare and check the session's installer before installation.
 * buildInstaller builds an installer and caches it in the context only when none is cached or the
 * cached one has no products; the license-manager workflow builds it from two fixed product names,
 * and other workflows build it from the validated FIK. checkArchives reads that cached installer
 * and throws an application exception when it offers no products or, outside the license-manager
 * workflow, only the Network License Manager. checkArchives dereferences the installer directly,
 * so buildInstaller has to run first in a session.
 */
package com.mathworks.matlab_installer.services;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerBuilder;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.installservicehandler.AbstractServiceContainer;
import com.mathworks.installservicehandler.AllowsModuleOverride;
import com.mathworks.installservicehandler.CouldThrow;
import com.mathworks.installservicehandler.InstallServiceHandlerUtilities;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;

import java.util.HashMap;
import java.util.Map;

public class MatlabInstallerServices extends AbstractServiceContainer<MATLABInstallerContext> {

    @CouldThrow
    @AllowsModuleOverride
    public String buildInstaller(final String context) {
	final Map<String, Object> outputParameterMap = new HashMap<String, Object>();
	final Map<String, Object> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(context, String.class);
	final String sessionId = (String) parameterMap.get("sessionid");
	final MATLABInstallerContext matlabInstallerContext = getContext(sessionId);

	final InstallerBuilder installerBuilder = (InstallerBuilder) matlabInstallerContext.getInstallerBuilder();

	Installer installer = (Installer) matlabInstallerContext.getInstallerInstance();

	// A cached installer with at least one product is reused unchanged.
	if (installer == null || installer.getAvailableProducts().length == 0) {
	    if (matlabInstallerContext.getWorkFlowType().equalsIgnoreCase("licensemanagerworkflow")) {
		installer = installerBuilder.buildInstallerForProducts(new String[] { "Network License Manager",
			"Uninstaller" });
		AvailableProduct[] products = installer.getAvailableProducts();
		if (products.length > 0) {
		    // Only the first product returned is preselected.
		    products[0].setSelected(true);
		}
		matlabInstallerContext.setInstallerInstance(installer);
	    } else {
		final ValidatedFik validateFik = (ValidatedFik) matlabInstallerContext.getValidatedFik();
		installer = installerBuilder.buildInstaller(validateFik);
		// A build whose sole product is the license manager has its product map cleared.
		if (isOnlyLMArchives(installer)) {
		    removeLMProduct(installer);
		}
		matlabInstallerContext.setInstallerInstance(installer);
	    }
	}
	// Both flags are the string "true" rather than a boolean, whichever branch ran.
	outputParameterMap.put("ShouldSkip", "true");
	outputParameterMap.put("SUCCESS", "true");

	return InstallServiceHandlerUtilities.convertPojoMapToJson(outputParameterMap);
    }

    @CouldThrow
    @AllowsModuleOverride
    public String checkArchives(final String context) {
	final Map<String, Object> outputParameterMap = new HashMap<String, Object>();
	final Map<String, Object> parameterMap = InstallServiceHandlerUtilities.convertJsonToParameterMap(context, String.class);
	final String sessionId = (String) parameterMap.get("sessionid");
	final MATLABInstallerContext matlabInstallerContext = getContext(sessionId);

	final Installer installer = (Installer) matlabInstallerContext.getInstallerInstance();
	final Platform platform = matlabInstallerContext.getInstanceFor(Platform.class);

	// Show error if installer has no products or we have only LicenseManger
	// archives
	if (installer.getAvailableProducts().length == 0 || (!matlabInstallerContext.getWorkFlowType().equalsIgnoreCase("licensemanagerworkflow") && isOnlyLMArchives(installer))) {
	    String errorMsg = DDUXResources.INSTALLER_ERROR.getString() + DDUXResources.MISSING_ARCHIVES.getString();
	    throw MATLABInstallerExceptionUtil.getApplicationException(MATLABInstallerResourceKeys.FIK_INSTALL_NO_PRODUCT_TITLE.getString(),
		    MATLABInstallerResourceKeys.FIK_INSTALL_NO_PRODUCT_MESSAGE.getString(InstutilResourceKeys.RELEASE.getString(),
			    platform.getArchString()),
		    errorMsg);
	}
	outputParameterMap.put("ShouldSkip", "true");
	outputParameterMap.put("SUCCESS", "true");

	return InstallServiceHandlerUtilities.convertPojoMapToJson(outputParameterMap);
    }

    /**
     * Clears the map returned by getAvailableProductMap only when the single available product is
     * named "Network License Manager"; any other case leaves it as is.
     */
    private void removeLMProduct(Installer installer) {

	AvailableProduct[] availableProducts = installer.getAvailableProducts();
	Map<?, ?> productsMap = installer.getAvailableProductMap();
	if (availableProducts.length == 1) {
	    if (availableProducts[0].getName().equals("Network License Manager")) {
		productsMap.clear();
	    }
	}

    }

    /**
     * True only for exactly one available product named "Network License Manager"; zero or several
     * products give false.
     */
    private boolean isOnlyLMArchives(Installer installer) {

	AvailableProduct[] availableProducts = installer.getAvailableProducts();
	if (availableProducts.length == 1) {
	    if (availableProducts[0].getName().equals("Network License Manager")) {
		return true;
	    }
	}
	return false;
    }
}
