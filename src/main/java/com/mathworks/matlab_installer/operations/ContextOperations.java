package com.mathworks.matlab_installer.operations;

import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;

/*
 * This class clears the data for the context
 */
public class ContextOperations {
    

    /**
     * clearContextData.
     * Clears data from MATLABInstallerContext.
     */
    public void clearContextData(MATLABInstallerContext context) {
        // Keep the installer so its options can be reset after the context is cleared
        final Installer installer = (Installer) context.getInstallerInstance();
        context.setSelectedEntitlementId(null);
        context.setSelectedProductsCount(null);
        context.setDestinationFolder(null);
        context.setProductSelection(null);
        context.setValidatedFik(null);
        context.setMinimalModeSelected(false);
        context.setActivatingAccount(context.getDefaultAccount());
        context.setLicensePath(null);
        context.setDownloadFolder(null);
        context.setArchitecturesSelected(null);
        context.setDownloaderBuilder(null);
        context.setDefaultProducts(null);
        context.setUserExperiencePojo(null);
        context.setFolderErrorMessage(null);
        context.setInstallerInstance(null);
        context.setSelectedEntitlement(null);        
        
        if (installer != null) {
            installer.setInstallOptions(new InstallOption[] {});
        }
    }
}
