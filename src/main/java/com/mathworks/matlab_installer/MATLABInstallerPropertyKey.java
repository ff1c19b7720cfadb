package com.mathworks.matlab_installer;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Define keys to be used when interrogating the properties file.
 */
public enum MATLABInstallerPropertyKey
{
    // Location to install MATLAB
    MATLAB_ROOT("matlabroot"),
    DESTINATION_FOLDER("destinationfolder"),
    
    // Provide entire list of installation in the form of Input File.
    INPUT_FILE("inputfile","if"),
    
    // Provide outputfile for recording installation choices
    OUTPUT_FILE("outputfile","of"),
    
    ARCHIVES("archives"),
    
    // Installation mode
    MODE("mode"),
    
    // Path to the license file.
    LICENSE_FILE_PATH("licensepath"),
    
    // True if the user is agreeing to the license terms.
    AGREE_TO_LICENSE("agreetolicense"),
    
    //Workflow for the Install :- This will be essentially used to identify the workflow being used for install
    WORKFLOW("flow"),
     
    BAT("bat"),
    
    DISABLE_EVENTS("disableevents"),
    
    DESKTOP_SHORTCUT("desktopshortcut"),
    
    ACCELERATOR_TASK("createacceltask"),

    SET_FILE_ASSOC("setfileassoc"),
    
    ENABLE_LNU("enablelnu"),
    
    FILE_INSTALLATION_KEY("fileinstallationkey"),
    
    DDUX_LOG_FILE("dduxlogfile"),
    
    DOWNLOAD_FOLDER("downloadfolder"),
    
    IMPROVE_MATLAB("improvematlab")
    ;

    private final List<String> valueList;
    
    MATLABInstallerPropertyKey(String... property)
    {
        valueList = Arrays.asList(property);
    }
    
    public String get()
    {
        return valueList.get(0);
    }
    
    public boolean matches(String value)
    {
        for (String possibleProperty : valueList)
        {
            if (possibleProperty.equalsIgnoreCase(value))
            {
                return true;
            }
        }
        return false;
    }
    
    public String getProperty(Properties properties)
    {
        return getProperty(properties, "");
    }

    /*
     * Given a list of properties keys for the enumeration, irrespective of the key name in the properties file.
     * This method will find it. Return the one located, or the provided default value.
     */
    public String getProperty(Properties properties, String defaultValue)
    {
        for (String possibleProperty : valueList)
        {
            if (properties.containsKey(possibleProperty))
            {
                return properties.getProperty(possibleProperty);
            }
        }
        return defaultValue;
    }
}
