/*
 * Builds the map of view-model objects behind the installer's options screen, and later reads the
 * user's choices back out of it. getInstallOptions turns the InstallOption array into
 * InstallOptionPojo entries under fixed keys. It adds a platform entry, a privacy-policy entry and
 * a hidden usage-data entry, and sets ShouldSkip when nothing is offered or on Mac. One of the
 * getInstallDDUXSettings variants may then replace the user_experience entry and drop ShouldSkip.
 * updateInstallOptions and updateInstallOptionsLM copy selections from the same keys back onto the
 * options and into usage data, so key names must match across these methods.
 */
package com.mathworks.matlab_installer.operations;

import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceException;
import com.mathworks.install.udc.UdcUtil;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_impl.service.ServiceFoundInDifferentLocationException;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.matlab_installer.model.InstallOptionPojo;
import com.mathworks.matlab_installer.resources.DDUXResources;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.webservices.ddux.client.installer.FIKInstallerDDUXSettingsResponse;
import com.mathworks.webservices.ddux.client.installer.InstallerDDUXSettingsResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InstallOptionsOperations {
    

    /**
     * DESKTOP_SHORTCUT and POLYSPACE_SHORTCUT both write the desktopshortcut key, so if both are
     * in the array the later one wins. POLYSPACE_SHORTCUT is ignored on Linux. Example: on Windows
     * with only a SYMBOLIC_LINK option, optionAvailable becomes true and ShouldSkip is not added.
     */
    public Map<String, Object> getInstallOptions(InstallOption[] installOptions, Platform platform) {
        Map<String,Object> dataModels = new HashMap<String, Object>(); 
        boolean optionAvailable = false;
        for(InstallOption opt : installOptions) {
            switch(opt.getType()) {
                case DESKTOP_SHORTCUT:
                    optionAvailable = true;
                    dataModels.put("desktopshortcut", getInstallOptionPoJo(opt));
                    break;
                case POLYSPACE_SHORTCUT:
                	if(!platform.isLinux()) {
                		optionAvailable = true;
                		dataModels.put("desktopshortcut", getInstallOptionPoJo(opt));
                	}
                    break;
                case SYMBOLIC_LINK:
                    optionAvailable = true;
                    dataModels.put("symbolic_link", getInstallOptionPoJo(opt));
                    break;
                default:
                    break;
            }
        }
        
        // ShouldSkip is stored as the string "true", not a Boolean. On Mac it is set even when
        // options were found.
        if(platform.isMac() || !optionAvailable) {
            dataModels.put("ShouldSkip", "true");
        }
        // The platform entry carries only the architecture string, in its value field.
        InstallOptionPojo platformPojo = new InstallOptionPojo();
        platformPojo.setValue(platform.getArchString());
        dataModels.put("platform", platformPojo);
        
        //Add the privacy policy link
        String release = InstutilResourceKeys.RELEASE.getString();
        // The privacy-policy resource is formatted with the release and the architecture, and it
        // is stored as a plain String rather than a pojo.
        String escTag = MATLABInstallerResourceKeys.PRIVACY_POLICY_URL.
        		getString(release, platform.getArchString());
        dataModels.put("privacy_policy_link", escTag);
        
        // Disable UDC check-box.
        InstallOptionPojo udcOption = new InstallOptionPojo();
        udcOption.setShown(false);
        udcOption.setSelected(false);
        dataModels.put("user_experience", udcOption);
        
        return dataModels;
    }
    
    /**
     * Shows the usage-data option only when all of these hold: the UdcUtil singleton exists, a
     * response is given, the response says shown, and DDUX is enabled. Otherwise the map is
     * returned untouched. The caller's map is changed in place and also returned.
     */
    public Map<String, Object> getInstallDDUXSettings(InstallerDDUXSettingsResponse settingsResponse, Map<String, Object> map){
    	 UdcUtil udcUtil = UdcUtil.getInstance();
		 if (udcUtil != null && settingsResponse != null && settingsResponse.isShown() && udcUtil.isDduxEnabled()){
			 map.remove("ShouldSkip");
			 map.put("user_experience", getInstallOptionPoJo(settingsResponse));
    	 }
		 return map;
    }
    /**
     * Same gate and effect as getInstallDDUXSettings, but fed by the FIK response type.
     */
    public Map<String, Object> getInstallDDUXSettingsFIK(FIKInstallerDDUXSettingsResponse settingsResponse, Map<String, Object> map){
   	 UdcUtil udcUtil = UdcUtil.getInstance();
		 if (udcUtil != null && settingsResponse != null && settingsResponse.isShown() && udcUtil.isDduxEnabled()){
			 map.remove("ShouldSkip");
			 map.put("user_experience", getInstallOptionPoJoFIK(settingsResponse));
   	 }
		 return map;
   }
    /**
     * UdcUtil is marked online before any check. shouldShow is set whenever the given option is
     * shown, even if DDUX is disabled. The map changes only when DDUX is also enabled.
     */
    public Map<String, Object> getInstallDDUXSettingsSilent(InstallOptionPojo installOptionPojo, Map<String, Object> map){
      	 UdcUtil udcUtil = UdcUtil.getInstance();
      	 udcUtil.setOnline(true);
   		 if (installOptionPojo != null && installOptionPojo.isShown()){
   			udcUtil.setShouldShow(true);
			if(udcUtil != null && udcUtil.isDduxEnabled()) {
				 map.remove("ShouldSkip");
			   	 map.put("user_experience", getInstallOptionPoJoSilent(installOptionPojo));
		
   		 	}
      	 }
   		 return map;
    }

    
    /**
     * A missing desktopshortcut entry is skipped, for example when a POLYSPACE_SHORTCUT was left
     * out on Linux. The symbolic_link entry is read without that check, so it must have been added
     * by getInstallOptions for the same array. Usage data is recorded only for shortcuts on
     * Windows and for symbolic links on Linux.
     */
    public void updateInstallOptions(InstallOption[] installOptions, Map<String, Object> dataModels, UsageDataCollector usageDatacollecter , Platform platform) {
        for(InstallOption option : installOptions) {
            if(InstallOptionType.DESKTOP_SHORTCUT.equals(option.getType()) || 
            		InstallOptionType.POLYSPACE_SHORTCUT.equals(option.getType())) {
                InstallOptionPojo pojo = (InstallOptionPojo)dataModels.get("desktopshortcut");
                if(pojo == null) {
                	continue;
                }
                option.setSelected(pojo.isSelected());
                if(platform.isWindows()) {
                	usageDatacollecter.addData(UsageDataCollectorKey.USAGE_DATA_DESKTOP_SHORTCUT_SELECTED,
                			pojo.isSelected()); 
                }
            } else if(InstallOptionType.SYMBOLIC_LINK.equals(option.getType())) {
                InstallOptionPojo pojo = (InstallOptionPojo)dataModels.get("symbolic_link");
                option.setSelected(pojo.isSelected());
                // Writes the pojo's value back as the option's context, reversing the mapping in
                // getInstallOptionPoJo.
                option.setContext(pojo.getValue());
                if(platform.isLinux()) {
                	usageDatacollecter.addData(UsageDataCollectorKey.USAGE_DATA_SYMBOLIC_LINKS_SELECTED,
                			pojo.isSelected()); 
                }
            }
        }
    }

    /**
     * For every LICENSE_SERVICE option, reads the configureService entry, which must be present in
     * the map. It copies that entry's selection and value onto the option and records the
     * selection as usage data.
     */
    public void updateInstallOptionsLM(InstallOption[] installOptions, Map<String, Object> dataModels, UsageDataCollector usageDatacollecter) {
        for (InstallOption installOption : installOptions) {
            if (InstallOptionType.LICENSE_SERVICE.equals(installOption.getType())) {
                InstallOptionPojo installOptionPojo = (InstallOptionPojo) dataModels.get("configureService");
                installOption.setSelected(installOptionPojo.isSelected());
                installOption.setContext(installOptionPojo.getValue());
                usageDatacollecter.addData(UsageDataCollectorKey.USAGE_DATA_LICENSE_MANAGER_CONFIGURED_AS_SERVICE, installOptionPojo.isSelected());
            } 
        }
    }
    
    /**
     * Copies only the option's selection and its context string. The shown and selectable flags
     * are not set here.
     */
    public InstallOptionPojo getInstallOptionPoJo(InstallOption opt) {
        InstallOptionPojo optionPojo = new InstallOptionPojo();
        optionPojo.setSelected(opt.isSelected());
        optionPojo.setValue(opt.getContext());
        return optionPojo;
    }
    /**
     * isChecked from the response becomes the pojo's selected flag. The FIK mapper below copies
     * the same three fields.
     */
    private InstallOptionPojo getInstallOptionPoJo(InstallerDDUXSettingsResponse settingsResponse){
    	InstallOptionPojo optionPojo = new InstallOptionPojo();
    	optionPojo.setShown(settingsResponse.isShown());
    	optionPojo.setSelected(settingsResponse.isChecked());    	
    	optionPojo.setSelectable(settingsResponse.isSelectable());    	
    	return optionPojo;
    }
    private InstallOptionPojo getInstallOptionPoJoFIK(FIKInstallerDDUXSettingsResponse settingsResponse){
    	InstallOptionPojo optionPojo = new InstallOptionPojo();
    	optionPojo.setShown(settingsResponse.isShown());
    	optionPojo.setSelected(settingsResponse.isChecked());    	
    	optionPojo.setSelectable(settingsResponse.isSelectable());    	
    	return optionPojo;
    }
    /**
     * Makes a new pojo from the caller's shown, selected and selectable flags, so the map entry is
     * a separate object from the argument. The value field is not copied.
     */
    private InstallOptionPojo getInstallOptionPoJoSilent(InstallOptionPojo settingsResponse){
    	InstallOptionPojo optionPojo = new InstallOptionPojo();
    	optionPojo.setShown(settingsResponse.isShown());
    	optionPojo.setSelected(settingsResponse.isSelected());    	
    	optionPojo.setSelectable(settingsResponse.isSelectable());    	
    	return optionPojo;
    }
    
    /**
     * Runs only when the license-service option is selected, and asks the service handler whether
     * a service exists at the path given in err. A service found at a different location becomes
     * an application exception. Any other ServiceException is swallowed, so validation passes.
     */
    public void validateLicenseServerSelection(InstallOptionPojo pojo,String licenseServerString, String err,
            Service installServiceHandler) {
        if (pojo.isSelected()) {
            try {
                installServiceHandler.exists(new File(err));
            } catch (ServiceFoundInDifferentLocationException e) {
                String errorTitle = InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString();
                String msg = DDUXResources.LICENSE_SERVICE_EXISTS.getString();
                // The exception's own message becomes the detail text, shown between the localized
                // title and message.
                throw MATLABInstallerExceptionUtil.getApplicationException(errorTitle, e.getMessage(), msg);
            } catch (ServiceException e) {

            }
        }

    }
}
