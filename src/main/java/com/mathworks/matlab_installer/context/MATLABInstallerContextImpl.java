/*
 * Supplies the Guice modules for the MATLAB installer and holds the state its services share
 * during an install session. getDefaultModules builds one module of instance bindings and provider
 * methods. It layers that module with the installer, web-service and activation modules, then lets
 * the usage-data and configuration-persistence modules override them. Most other accessors pass a
 * ServiceContextDataKey to the inherited getCachedValue and setCachedValue pair, so a value
 * written by one service can be read back by later ones. The two InstallOptionPojo values are kept
 * in plain fields instead. setLoginInfo seeds the default and activating accounts, and
 * getActivationState later compares the activating account against the login.
 */
package com.mathworks.matlab_installer.context;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.google.inject.util.Modules;
import com.mathworks.install.ArchivesProvider;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.core_services.operations.FolderValidationOperations;
import com.mathworks.install.core_services.operations.InstallAndDownloadSpaceOperations;
import com.mathworks.install.core_services.operations.InstallAndDownloadSpaceOperationsImpl;
import com.mathworks.install.core_services.operations.MPIProxyAuthenticator;
import com.mathworks.install.core_services.services.CallableFactory;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install_core_common.ActivationModule;
import com.mathworks.install_core_common.MATLABInstallConfiguration;
import com.mathworks.install_core_common.MATLABInstallerException;
import com.mathworks.install_core_common.webservices.WebServicesModule;
import com.mathworks.install_impl.MATLABInstallerModule;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.install_task.command.RequirementsDefault;
import com.mathworks.install_task.command.RequirementsUnix;
import com.mathworks.install_task.command.RequirementsWindows;
import com.mathworks.install_task.udc.MatlabInstallerUsageDataCollectorModule;
import com.mathworks.installjscommon.resources.InstallJsCommonResourceKeys;
import com.mathworks.installjscommon.services.CommonExceptionHandlerImpl;
import com.mathworks.installjscommon.services.InstallerWorkflow;
import com.mathworks.installservicehandler.context.AbstractSharedInstallerServiceContextImpl;
import com.mathworks.installservicehandler.context.ServiceContextDataKey;
import com.mathworks.installservicehandler.login.UserLoginInfo;
import com.mathworks.installservicehandler.resources.ResourceRetriever;
import com.mathworks.installservicehandler.resources.ResourceRetrieverImpl;
import com.mathworks.installservicehandler.workflow.Workflow;
import com.mathworks.instutil.ExecutorServiceManager;
import com.mathworks.instutil.ExecutorServiceManagerImpl;
import com.mathworks.instutil.FolderUtils;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.hyperlink.InstallAndLicensingHyperlinkProvider;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.matlab_installer.ArchivesProviderImpl;
import com.mathworks.matlab_installer.ExceptionHandlerImpl;
import com.mathworks.matlab_installer.MATLABCallableFactoryImpl;
import com.mathworks.matlab_installer.MATLABInstallerConfigurationPeristenceImpl;
import com.mathworks.matlab_installer.model.InstallOptionPojo;
import com.mathworks.matlab_installer.navigation.NavigationFactory;
import com.mathworks.matlab_installer.operations.DownloadFolderSelectionOperations;
import com.mathworks.matlab_installer.operations.EntitlementOperations;
import com.mathworks.matlab_installer.operations.FolderSelectionOperations;
import com.mathworks.matlab_installer.operations.LicenseFileSelectionOperations;
import com.mathworks.matlab_installer.operations.PostInstallOperations;
import com.mathworks.matlab_installer.operations.ProductOperations;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.matlab_installer.sequencer.MatlabInstallerWorkflow;
import com.mathworks.matlab_installer.sequencer.MatlabInstallerWorkflowImpl;
import com.mathworks.matlab_installer.services.ActivateLNUState;
import com.mathworks.matlab_installer.services.ActivateOtherState;
import com.mathworks.matlab_installer.services.ActivateSelfState;
import com.mathworks.matlab_installer.services.ActivateUsingLicenseFileState;
import com.mathworks.matlab_installer.services.ActivationState;
import com.mathworks.mlwebservices.Account;
import com.mathworks.mlwebservices.AccountFactoryImpl;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.net.hyperlink.HyperlinkProvider;
import com.mathworks.webproxy.ProxyAuthenticationUI;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/**
 * {@code MATLABInstallerContextImpl} represents the context object passed to services
 * during the installer sequence.
 * 
 */
public class MATLABInstallerContextImpl extends AbstractSharedInstallerServiceContextImpl implements MATLABInstallerContext {
	

    
	public static final String LOCALE = "locale";
	public static final String CLIENT_STRING = "clientString";
	
	/**
	 * Default for the "bat" property lookup, so a missing entry is parsed as false in
	 * getInstallerRequirements.
	 */
	String FALSE = "false";
	/**
	 * Kept in plain fields rather than the inherited cache, so they are reached only through their
	 * own getter and setter pair.
	 */
	private InstallOptionPojo userExperiencePojo;
    private InstallOptionPojo configureServicePojo;
		
	/**
	 * The injector is given this very object, so entries put in through getProperties are what
	 * getInstallerRequirements reads each time it provides a value.
	 */
	Properties properties = new Properties();
	
	public Properties getProperties() {
		return properties;
	}
	
	/**
	 * Builds a single combined module. Modules.override(...).with(...) keeps every binding of the
	 * local module and the three installer modules, except keys also bound in the usage-data
	 * module or configurationModule, whose bindings win. A key bound both here and on the
	 * overriding side is replaced, so edits to such a binding belong in the overriding module.
	 */
	public Module[] getDefaultModules() {
		AbstractModule  module =  new AbstractModule() {
			@Override
			protected void configure() {
				// toInstance bindings hand the same object to every injection point of the
				// injector, so these operation objects are shared across services; Guice still
				// performs member injection on them when the injector is built.
				bind(ArchivesProvider.class).toInstance(new ArchivesProviderImpl());
				bind(InstallerWorkflow.class).toInstance(new MatlabInstallerWorkflowImpl());
				// The locale is read once, while the module is configured, so a later
				// Locale.setDefault does not change the injected value.
				String localeStr = Locale.getDefault().toString();
				bind(String.class).annotatedWith(Names.named(LOCALE)).toInstance(localeStr);
				// The client string is the CLIENT_STRING resource formatted with the release text.
				String release = InstutilResourceKeys.RELEASE.getString();
				bind(String.class).annotatedWith(Names.named(CLIENT_STRING)).
				toInstance(MATLABInstallerResourceKeys.CLIENT_STRING.getNoTranslationString(release));
				bind(CallableFactory.class).toInstance(new MATLABCallableFactoryImpl());
				bind(ProductOperations.class).toInstance(new ProductOperations());
				bind(EntitlementOperations.class).toInstance(new EntitlementOperations());
				bind(FolderSelectionOperations.class).toInstance(new FolderSelectionOperations());
				bind(LicenseFileSelectionOperations.class).toInstance(new LicenseFileSelectionOperations());
				bind(Workflow.class).toInstance(new MatlabInstallerWorkflow());
				bind(NavigationFactory.class).toInstance(new NavigationFactory());
				bind(DownloadFolderSelectionOperations.class).toInstance(new DownloadFolderSelectionOperations());
				// Binds the context's own Properties object, which getInstallerRequirements
				// receives as its prop argument.
				bind(Properties.class).toInstance(properties);
				bind(FolderValidationOperations.class).toInstance(new FolderValidationOperations());
				bind(PostInstallOperations.class).toInstance(new PostInstallOperations());
				// Unlike the toInstance bindings, these implementations are created by Guice on
				// first use and then kept as one instance per injector.
				bind(ExecutorServiceManager.class).to(ExecutorServiceManagerImpl.class).in(Scopes.SINGLETON);
		        bind(ProxyAuthenticationUI.class).to(MPIProxyAuthenticator.class).in(Scopes.SINGLETON);
			}
			
			// Unscoped, so each request gets a new InstallAndDownloadSpaceOperationsImpl built on
			// the injected FolderUtils.
			@Provides
			InstallAndDownloadSpaceOperations getInstallAndDownloadSpaceOperations(FolderUtils folderUtils) {
				return new InstallAndDownloadSpaceOperationsImpl(folderUtils);
			}
			
			// The anonymous provider asks InstallConfiguration for the client identifier each time
			// it needs it, rather than copying the value when the provider is built.
			@Provides
			HyperlinkProvider provideHyperlinkProvider(final InstallConfiguration installConfiguration) {
				return new InstallAndLicensingHyperlinkProvider() {
				    protected String getClientIdentifier() {
				        return installConfiguration.getHyperlinkClientIdentifier();
				    }
				};
			}
			
			// Two ExceptionHandler bindings exist: this one under the
			// InstallJsCommonExceptionHandler name, which also receives a ResourceRetriever, and
			// the unnamed one from getExceptionHandler. Both get the platform architecture string
			// and the release text.
			@Provides
			@Named("InstallJsCommonExceptionHandler")
			ExceptionHandler getInstallJsCommonExceptionHandler(AppLogger appLogger, Platform platform, ResourceRetriever resourceRetriever, UsageDataCollector udcService) {
				String release = InstutilResourceKeys.RELEASE.getString();
				return new CommonExceptionHandlerImpl(appLogger, platform.getArchString(), release, resourceRetriever, udcService);
			}
			
			@Provides
			ResourceRetriever getResourceRetriever() {
			    // Points at the installjscommon resource bundle with an empty argument array.
			    return new ResourceRetrieverImpl("com.mathworks.installjscommon.resources.RES_installjscommon", new String[0]);
			}
			
			@Provides ExceptionHandler getExceptionHandler(AppLogger appLogger, Platform platform, UsageDataCollector udcService) {
				String release = InstutilResourceKeys.RELEASE.getString();
				return new ExceptionHandlerImpl(appLogger, platform.getArchString(), release, udcService);
			}
			
			// The bat property takes priority over the platform. Boolean.valueOf yields true only
			// for the text "true" in any letter case. So bat=TRUE gives RequirementsDefault on
			// every platform, while bat=yes or a missing entry falls through to the platform
			// checks.
			@Provides
			InstallerRequirements getInstallerRequirements(final Platform pform, Properties prop) {
				boolean bat = Boolean.valueOf(prop.getProperty("bat", FALSE));
				if(bat) {
					return new RequirementsDefault();
				}
				// Windows gets its own requirements, Linux and Mac share the Unix ones, and any
				// other platform gets RequirementsDefault.
				if(pform.isWindows()) {
					return new RequirementsWindows();
				}
				else if(pform.isLinux() || pform.isMac()) {
					return new RequirementsUnix();
				}
				else {
					return new RequirementsDefault();
				}
			}


			// Resolves the native library folder under the MATLAB root returned by the inherited
			// getMatlabRoot.
			@Provides
			File getLibDirectory(Platform platform) {
				return new File(platform.getNativeLibraryPath(getMatlabRoot()));
			}
			
			// The File argument comes from the File binding, which getLibDirectory supplies in
			// this module, so MachineInfo is built on the native library path; a JNIException here
			// fails the provision of Machine.
			@Provides
			Machine getMachine(File file) throws JNIException {
				return new MachineInfo(file.getAbsolutePath());
			}
		};

		// Kept separate so it can sit on the overriding side, where its
		// InstallConfigurationPersistence binding replaces any binding for that key from the
		// installer modules.
		AbstractModule configurationModule = new AbstractModule() {
			@Override
			protected void configure() {
				bind(InstallConfigurationPersistence.class).to(MATLABInstallerConfigurationPeristenceImpl.class);
			}
		};

		// Each call builds a fresh MATLABInstallConfiguration for MATLABInstallerModule.
		Module overRiddenModule = Modules.override(module, new MATLABInstallerModule(new MATLABInstallConfiguration()), new WebServicesModule(), new ActivationModule())
				.with(new MatlabInstallerUsageDataCollectorModule(), configurationModule);
		
		return new Module[] {overRiddenModule};
	}
	
	
	/**
	 * This and the similar accessors below read and write the inherited cache by
	 * ServiceContextDataKey; each setter returns whatever setCachedValue returns.
	 */
	@Override
	public Boolean hasExcessEntitlements() {
	    return getCachedValue(ServiceContextDataKey.EXCESS_ENTITLEMENT);
	}

	@Override
	public Boolean setExcessEntitlements(boolean excessEntitlement) {
	    return setCachedValue(ServiceContextDataKey.EXCESS_ENTITLEMENT, excessEntitlement);
	}

	@Override
	public InstallerEntitlement[] getAllEntitlements() {
	    return getCachedValue(ServiceContextDataKey.ALL_ENTITLEMENTS);
	}

	@Override
	public InstallerEntitlement[] setAllEntitlements(InstallerEntitlement[] allEntitlements) {
	    return setCachedValue(ServiceContextDataKey.ALL_ENTITLEMENTS, allEntitlements);
	    
	}
	
	@Override
	public String getActivationKey() {
		return getCachedValue(ServiceContextDataKey.ACTIVATION_KEY);
	}

	@Override
	public String setActivationKey(String activationKey) {
	    return setCachedValue(ServiceContextDataKey.ACTIVATION_KEY, activationKey);
	}
	@Override
	public String getLicensePath() {
		return getCachedValue(ServiceContextDataKey.LICENSE_PATH);
	}
	@Override
	public String setLicensePath(String licensePath) {
	    return setCachedValue(ServiceContextDataKey.LICENSE_PATH, licensePath);
	}
	
	@Override
	public String getOutputFilePath() {
		return getCachedValue(ServiceContextDataKey.OUTPUT_FILE_PATH);
	}
	@Override
	public String setOutputFilePath(String outputFilePath) {
	    return setCachedValue(ServiceContextDataKey.OUTPUT_FILE_PATH, outputFilePath);
	}
	
	public Boolean getActivationServiceReachable() {
	    return getCachedValue(ServiceContextDataKey.ACTIVATION_SERVICE_REACHABLE);
	}

	
	public Boolean setActivationServiceReachable(boolean isReachable) {
		return setCachedValue(ServiceContextDataKey.ACTIVATION_SERVICE_REACHABLE, isReachable);
	}
	/**
	 * returns the number of products selected by the user
	 */
    @Override
    public String getSelectedProductsCount() {
    	// The count is stored and returned as a String, so callers that need a number must parse
    	// it.
    	return getCachedValue(ServiceContextDataKey.SELECTED_PRODUCTS_COUNT);

    }
    
    /**
     * Set the number of products selected by the user
     */

    @Override
    public String setSelectedProductsCount(String selectedProductCount) {
    	return setCachedValue(ServiceContextDataKey.SELECTED_PRODUCTS_COUNT, selectedProductCount);
    }
    
    /**
     * get the value of Online Licensing selected by the user
     */

    @Override
    public Boolean isOnlineLicensingSelected() {
    	return getCachedValue(ServiceContextDataKey.ONLINE_LICENSING_SELECTED);
    }

    /**
     * set the value of Online Licensing selected by the user
     */

    @Override
    public Boolean setOnlineLicensingSelected(boolean onlineLicensingSelected) {
    	return setCachedValue(ServiceContextDataKey.ONLINE_LICENSING_SELECTED, onlineLicensingSelected);
    }
    
    /**
     * get the value of Guilt Screen selected by the user
     */

    @Override
    public String getGuiltScreenAccepted() {
    	return getCachedValue(ServiceContextDataKey.GUILT_SCREEN_ACCEPTED);

    }
    
    @Override
    public Account setDefaultAccount(Account defAccount) {
    	return setCachedValue(ServiceContextDataKey.DEFAULT_LOGGEDIN_ACCOUNT,defAccount);
    }
    
    @Override
    public Account getDefaultAccount() {
    	return getCachedValue(ServiceContextDataKey.DEFAULT_LOGGEDIN_ACCOUNT);
    }

    @Override
    public Account setActivatingAccount(Account actAccount) {
    	return setCachedValue(ServiceContextDataKey.ACTIVATING_ACCOUNT,actAccount);
    }

    @Override
    public Account getActivatingAccount() {
    	return getCachedValue(ServiceContextDataKey.ACTIVATING_ACCOUNT);
    }
    
    public Account setLEUAccount(Account actAccount) {
        return setCachedValue(ServiceContextDataKey.LEU_ACCOUNT,actAccount);
    }

    public Account getLEUAccount() {
        return getCachedValue(ServiceContextDataKey.LEU_ACCOUNT);
    }
    
    @Override
    public ActivationState getActivationState() {
        ActivationState state = null;
        if(getLicensePath()!=null) {
            state = new ActivateUsingLicenseFileState(this);
        } else {
            Boolean isOnLineActivation = isOnlineLicensingSelected();
            // A null flag, meaning nothing was stored, counts as not selected.
            if(isOnLineActivation!=null && isOnLineActivation) {
                state = new ActivateLNUState(this);
            } else {
                Account accountToActivate = getActivatingAccount();
                UserLoginInfo loginInfo = getLoginInfo();
                if(accountToActivate.getEmailAddress().equalsIgnoreCase(loginInfo.getEmailAddress())) {
                    state = new ActivateSelfState(this);
                } else {
                    state = new ActivateOtherState(this);
                }
            }
        }
        return state;
     }

    @Override
    public UserLoginInfo setLoginInfo(UserLoginInfo loginInfo) {
        // Logging in resets online licensing to false. One new account is built from the login's
        // names and email plus the OS user.name property, and it becomes both the default and the
        // activating account. The activating account therefore carries the login's email until
        // another one is set.
        if(loginInfo!=null) {
            setOnlineLicensingSelected(false);
            Account account = new AccountFactoryImpl().createAccount();
            account.setFirstName(loginInfo.getFirstName());
            account.setLastName(loginInfo.getLastName());
            account.setEmailAddress(loginInfo.getEmailAddress());
            account.setUserName(System.getProperty("user.name"));
            setDefaultAccount(account);
            setActivatingAccount(account);
            return super.setLoginInfo(loginInfo);
        } else {
            // A null login is an error: the generic error message is filled with the release and
            // the platform architecture string from the injector, and thrown with no cause.
            String enterpriseSolutionsRelease = InstutilResourceKeys.RELEASE.getString();
            String OS = getInstanceFor(Platform.class).getArchString();
            String title = InstallJsCommonResourceKeys.GENERIC_ERROR_TITLE.getString();
            String message = InstallJsCommonResourceKeys.GENERIC_ERROR_MESSAGE
                    .getString(enterpriseSolutionsRelease, OS);
            throw new MATLABInstallerException(title, message, null);
        }
    }
    
    
    @Override
    public Boolean getLicenseAgreementAccepted() {
        return getCachedValue(ServiceContextDataKey.LICENSE_AGREEMENT_ACCEPTED);
    }

    @Override
    public String setGuiltScreenAccepted() {
    	// Takes no argument and always stores true, so this method can set the flag but never
    	// clear it.
    	return setCachedValue(ServiceContextDataKey.GUILT_SCREEN_ACCEPTED,true);
    }

    @Override
    public Boolean setLicenseAgreementAccepted(boolean isLicenseAgreementAccepted) {
    	return setCachedValue(ServiceContextDataKey.LICENSE_AGREEMENT_ACCEPTED,isLicenseAgreementAccepted);
    }

	@Override
	public Object getArchitecturesSelected() {
		return getCachedValue(ServiceContextDataKey.ARCHITECTURES_SELECTED);
	}

	@Override
	public Object setArchitecturesSelected(Object architecturesSelected) {
		return setCachedValue(ServiceContextDataKey.ARCHITECTURES_SELECTED,architecturesSelected);
	}

	@Override
	public String setDownloadFolder(String downloadFolder) {
		return setCachedValue(ServiceContextDataKey.DOWNLOAD_FOLDER, downloadFolder);
	}

	@Override
	public String getDownloadFolder() {
		return getCachedValue(ServiceContextDataKey.DOWNLOAD_FOLDER);
	}
	
	@Override
	public Object getDownloaderBuilder(){
		return getCachedValue(ServiceContextDataKey.DOWNLOADER_BUILDER);
	}
	
	@Override
	public Object setDownloaderBuilder(Object downloaderBuilder){
		return setCachedValue(ServiceContextDataKey.DOWNLOADER_BUILDER, downloaderBuilder);
	}
	
	public String setCurrentState(String currentState) {
    	return setCachedValue(ServiceContextDataKey.CURRENT_STATE,currentState);
	}
	
	@Override
	public String getCurrentState() {
		return getCachedValue(ServiceContextDataKey.CURRENT_STATE);
	}
	
    @Override
    public Object getDownloader(){
        return getCachedValue(ServiceContextDataKey.DOWNLOADER);
    }
    
    @Override
    public Object setDownloader(Object downloader){
        return setCachedValue(ServiceContextDataKey.DOWNLOADER,downloader);
    }
	
	/**
	 * Unlike the plain getters, this returns false rather than null when no value was stored; the
	 * cache is read twice, once for the null check and once for the value that is unboxed.
	 */
	@Override
    public Boolean isMinimalModeSelected() {
		boolean minimalModeSelected = false;
	    if(getCachedValue(ServiceContextDataKey.MINIMAL_PRODUCT_MODE)!=null){
	    	minimalModeSelected = getCachedValue(ServiceContextDataKey.MINIMAL_PRODUCT_MODE);
	    }
        return minimalModeSelected;
    }

    @Override
    public Boolean setMinimalModeSelected(boolean isMinimalModeSelected) {
        return setCachedValue(ServiceContextDataKey.MINIMAL_PRODUCT_MODE, isMinimalModeSelected);
    }
    
	/**
	 * Same null-to-false pattern as isMinimalModeSelected.
	 */
	@Override
	public Boolean isAKUsed() {
		boolean isAK = false;
		if(getCachedValue(ServiceContextDataKey.AK_USED)!=null){
			isAK = getCachedValue(ServiceContextDataKey.AK_USED);
		}
		return isAK;
	}

	@Override
	public Boolean setIsAKUsed(boolean isAK) {
		return setCachedValue(ServiceContextDataKey.AK_USED, isAK);
	}

	@Override
	public String getEntitlementForPaginationOnly() {
		return getCachedValue(ServiceContextDataKey.SELECTED_ENTITLEMENT_FOR_PAGINATION_ONLY);
	}

	@Override
	public String setEntitlementForPaginationOnly(String entitlementForPagination) {
		return setCachedValue(ServiceContextDataKey.SELECTED_ENTITLEMENT_FOR_PAGINATION_ONLY, entitlementForPagination);
	}

	@Override
	public String[] getDefaultProducts() {
		return getCachedValue(ServiceContextDataKey.DEFAULT_PRODUCTS);
	}

	@Override
	public String[] setDefaultProducts(String[] defaultProducts) {
		return setCachedValue(ServiceContextDataKey.DEFAULT_PRODUCTS, defaultProducts);
	}

	/**
	 * Read from the field, so this value is not reachable through any ServiceContextDataKey.
	 */
	@Override
	public InstallOptionPojo getUserExperiencePojo() {
		return userExperiencePojo;
	}

	@Override
	public void setUserExperiencePojo(InstallOptionPojo userExperiencePojo) {
		this.userExperiencePojo = userExperiencePojo;
	}

	@Override
	public InstallOptionPojo getConfigureServicePojo() {
		return configureServicePojo;
	}

	@Override
	public void setConfigureServicePojo(InstallOptionPojo configureServicePojo) {
		this.configureServicePojo = configureServicePojo;
	}

	@Override
	public String setDefaultFolder(String installDir) {
		return setCachedValue(ServiceContextDataKey.DEFAULT_FOLDER, installDir);
	}

	@Override
    public String getDefaultFolder() {
	    return getCachedValue(ServiceContextDataKey.DEFAULT_FOLDER);
    }

	/**
	 * The size is boxed to a Double in the cache; getInstallationSize returns 0.0 while nothing
	 * has been stored.
	 */
	@Override
	public Object setInstallationSize(double installSize) {
		return setCachedValue(ServiceContextDataKey.INSTALL_SIZE, installSize);
	}
	
	@Override
	public double getInstallationSize() {
		double size = 0.0d;
		if(getCachedValue(ServiceContextDataKey.INSTALL_SIZE)!=null) {
			size = getCachedValue(ServiceContextDataKey.INSTALL_SIZE);
		}
		return size;
	}

	@Override
	public Object setDownloadOnlySize(double downloadOnlySize) {
		return setCachedValue(ServiceContextDataKey.DOWNLOAD_ONLY_SIZE, downloadOnlySize);
	}
	
	/**
	 * Returns 0.0 until setDownloadOnlySize stores a value, so an unset size cannot be told apart
	 * from a zero size.
	 */
	@Override
	public double getDownloadOnlySize() {
		double size = 0.0d;
		if(getCachedValue(ServiceContextDataKey.DOWNLOAD_ONLY_SIZE)!=null) {
			size = getCachedValue(ServiceContextDataKey.DOWNLOAD_ONLY_SIZE);
		}
		return size;
	}
	
	@Override
    public Boolean setEnableLNUOnlyInSilentFlow(boolean lnuOnlyInSilentFlow) {
        return setCachedValue(ServiceContextDataKey.LNU_ONLY, lnuOnlyInSilentFlow);
    }

    /**
     * Same null-to-false pattern: false unless setEnableLNUOnlyInSilentFlow stored true.
     */
    @Override
    public Boolean isEnableLNUOnlyInSilentFlow() {
    	boolean lnuOnlyInSilent = false;
  	    if(getCachedValue(ServiceContextDataKey.LNU_ONLY)!=null){
  	    	lnuOnlyInSilent = getCachedValue(ServiceContextDataKey.LNU_ONLY);
  	    }
        return lnuOnlyInSilent;
    }
    
    @Override
    public Boolean setImproveMATLABSilentFlow(boolean isImproveMATLAB) {
    	return setCachedValue(ServiceContextDataKey.IMPROVE_MATLAB, isImproveMATLAB);
    }
    
    /**
     * Same null-to-false pattern: false unless setImproveMATLABSilentFlow stored true.
     */
    @Override
    public Boolean getImproveMATLABSilentFlow() {
    	boolean improveMATLAB = false; 
  	    if(getCachedValue(ServiceContextDataKey.IMPROVE_MATLAB)!=null){
  	    	improveMATLAB = getCachedValue(ServiceContextDataKey.IMPROVE_MATLAB);
  	    }
        return improveMATLAB;
    }
    
    @Override
    public String setRunningService(String runningService) {
    	return setCachedValue(ServiceContextDataKey.RUNNING_SERVICE, runningService);
    }
    
    @Override
    public String getRunningService() {
    	return getCachedValue(ServiceContextDataKey.RUNNING_SERVICE);
    }
}
