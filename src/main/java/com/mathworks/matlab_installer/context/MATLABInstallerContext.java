/*
 * Declares the installer's per-run state on top of the shared service context. It covers
 * entitlements, activation key and account, license and output paths, product and architecture
 * choices, downloader objects and folders, install-option objects, sizes, and silent-flow flags.
 * Most values come as get/set pairs, and no call order is declared between them.
 */
package com.mathworks.matlab_installer.context;

import com.mathworks.installservicehandler.context.SharedInstallerServiceContext;
import com.mathworks.matlab_installer.model.InstallOptionPojo;
import com.mathworks.matlab_installer.services.ActivationState;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.InstallerEntitlement;

import java.util.Properties;

public interface MATLABInstallerContext extends SharedInstallerServiceContext {

    /**
     * Boolean getters here return a boxed value, so unboxing a null result into a boolean throws
     * NullPointerException.
     */
    Boolean hasExcessEntitlements();

    /**
     * Boolean setters take a primitive boolean but return a boxed Boolean; what that returned
     * value holds is left to the implementation.
     */
    Boolean setExcessEntitlements(final boolean hasExcessEntitlements);

    InstallerEntitlement[] getAllEntitlements();

    InstallerEntitlement[] setAllEntitlements(final InstallerEntitlement[] allEntitlements);

    String getActivationKey();

    String setActivationKey(final String activationKey);

    String getLicensePath();

    String setLicensePath(final String licensePath);

    String getOutputFilePath();

    String setOutputFilePath(final String outputFilePath);

    /**
     * The selected products count is held as a String, so callers doing arithmetic must parse it
     * first.
     */
    String getSelectedProductsCount();

    String setSelectedProductsCount(final String selectedProductsCount);

    Boolean isOnlineLicensingSelected();

    Boolean setOnlineLicensingSelected(final boolean onlineLicensingSelected);

    Account setActivatingAccount(final Account account);

    Account getActivatingAccount();

    Account setDefaultAccount(final Account account);

    Account getDefaultAccount();

    /**
     * The activation state is only readable through this interface, since no setter is declared.
     */
    ActivationState getActivationState();

    Boolean getLicenseAgreementAccepted();

    Boolean setLicenseAgreementAccepted(final boolean licenseAgreementAccepted);

    /**
     * Takes no argument, so the value recorded is decided by the implementation rather than by the
     * caller.
     */
    String setGuiltScreenAccepted();

    String getGuiltScreenAccepted();

    Object setArchitecturesSelected(final Object architecturesSelected);

    Object getArchitecturesSelected();

    String getDownloadFolder();

    String setDownloadFolder(final String downloadFolder);

    Object getDownloaderBuilder();

    Object setDownloaderBuilder(final Object downloaderBuilder);

    Object getDownloader();

    Object setDownloader(final Object downloader);

    /**
     * Properties is exposed only through a getter; callers receive the object the implementation
     * returns.
     */
    Properties getProperties();

    Boolean isMinimalModeSelected();

    Boolean setMinimalModeSelected(final boolean minimalModeSelected);

    Boolean isAKUsed();

    Boolean setIsAKUsed(final boolean isAKUsed);

    String getEntitlementForPaginationOnly();

    String setEntitlementForPaginationOnly(final String entitlementForPaginationOnly);

    String[] getDefaultProducts();

    String[] setDefaultProducts(final String[] defaultProducts);

    InstallOptionPojo getUserExperiencePojo();

    InstallOptionPojo getConfigureServicePojo();

    /**
     * Unlike most setters here, both install-option setters return void.
     */
    void setUserExperiencePojo(InstallOptionPojo pojo);

    void setConfigureServicePojo(InstallOptionPojo pojo);

    String setDefaultFolder(final String defaultFolder);

    String getDefaultFolder();

    /**
     * The size setters return Object while their getters return primitive double.
     */
    Object setInstallationSize(final double installationSize);
    double getInstallationSize();
    Object setDownloadOnlySize(final double downloadOnlySize);
    double getDownloadOnlySize();

    Boolean isEnableLNUOnlyInSilentFlow();
    Boolean setEnableLNUOnlyInSilentFlow(boolean enableLNUOnlyInSilentFlow);

    /**
     * Holds the name of the currently running service, read back through getRunningService.
     */
    String setRunningService(String currentRunningService);

    Boolean setImproveMATLABSilentFlow(boolean improveMATLABSilentFlow);
    Boolean getImproveMATLABSilentFlow();

    String getRunningService();
}
