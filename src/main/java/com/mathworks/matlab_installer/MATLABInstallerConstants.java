/*
 * Holds shared string keys and values used across the installer: step names, map and event keys,
 * workflow types, error fields and bootstrap file names, plus a few integer codes. As interface
 * fields they are implicitly public static final compile-time constants. UNINSTALL_FOLDER and
 * BOOTSTRAP_PROPERTIES locate the file written by the configuration persistence, and DWSZIPERROR
 * is matched against exception messages by the exception handler.
 */
package com.mathworks.matlab_installer;

public interface MATLABInstallerConstants
{
    /**
     * Step names are plain strings, so any code comparing them must match the exact case and
     * spelling, for example "Build_Installer" with an underscore.
     */
    public static final String INIT = "Init";
    public static final String PREPARATION = "Preparation";
    public static final String LOADFILELISTDATA = "LoadFileListData";
    public static final String LOGIN = "Login";
    public static final String SLA ="SLA";
    public static final String FIK ="FIK";
    public static final String BUILD_INSTALLER ="Build_Installer";
    public static final String CHECK_ARCHIVES ="Check_Archives";
    public static final String LICENSE_FILE ="License_File";
    public static final String FOLDER = "Folder";
    public static final String PRODUCTS = "Products";
    /**
     * These five are int codes, unlike the string constants around them, so they are compared by
     * value rather than with equals.
     */
    public static final int MATLAB = 1;
    public static final int MDCS = 94;
    public static final int MPS = 126;
    public static final int POLYSPACE_BUG_FINDER = 164;
    public static final int POLYSPACE_BUG_FINDER_SERVER = 166;
    public static final String CALCULATE_SIZE = "CalculateSize";
    public static final String OPTIONS = "Options";
    public static final String CONFIRMATION = "Confirmation";
    public static final String INSTALLATION = "Installation";
    public static final String FINAL = "Final";
    public static final String CREATE_MARKER_FILE = "CreateMarkerFile";
    
    /**
     * Key names mix lowercase and camelCase ("fikValue", "licensepath"), so a lookup must use the
     * exact string given here.
     */
    public static final String FIKVALUE = "fikValue";
    public static final String LICENSEPATHVALUE = "licensepath";
    public static final String INPUT_FILE = "inputfile";
    
    //Post Install Action
    public static final String DESKTOP_SHORTCUT="desktopshortcut";
    public static final String ERROR_MESSAGE="errorMessage";
    public static final String SYMBOLIC_LINK = "symbolic_link";
    public static final String PLATFORM = "platform";
    
    //DDUX
    public static final String USER_EXPERIENCE = "user_experience";
    public static final String CONFIGURE_SERVICE = "configureService";
    public static final String PRIVACY_POLICY_LINK = "privacy_policy_link";
    
    public static final String INSTALL_FOLDER = "installFolder";
    public static final String DEFAULT_FOLDER = "defaultFolder";
    
    public static final String SUCCESS = "SUCCESS";
    public static final String SERVICE_REACHED = "serviceReached";
    public static final String PROXY_ERROR = "proxyError";
    public static final String SHOULD_SKIP = "ShouldSkip";
    
    //Event-Name
    public static final String ERROR = "Error";
    /**
     * TRUE and FALSE are the strings "true" and "false", not Boolean values, for places that store
     * flags as text.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    
    //Silent Mode
    public static final String SILENT = "silent";
    
    public static final String SESSION_ID = "sessionid";
    public static final String MATLABROOT = "matlabroot";
    public static final String PRODUCT_LIST = "productList";
    
    /**
     * The workflow type strings are all lowercase with no separators, so a case-sensitive
     * comparison against "onlineWorkflow" would not match.
     */
    public static final String CURRENT_WORKFLOW = "currentWorkflow";
    public static final String FIK_WORKFLOW_TYPE = "fikworkflow";
    public static final String LM_WORKFLOW_TYPE = "licensemanagerworkflow";
    public static final String FLOW = "flow";
    public static final String DOWNLOAD_ONLY_WORKFLOW_TYPE= "downloadonlyworkflow";
    public static final String ONLINE_WORKFLOW_TYPE = "onlineworkflow";
    
    public static final String MINIMAL_MODE = "minimalMode";
    public static final String ACTIVATION_ONLY = "activation_only";
    public static final String ACTIVATION_KEY= "activation_key";
    public static final String FILE_INSTALLATION_KEY = "fileinstallationkey";
    
    // Map Keys
    public static final String MISSING_DEPENDENT_PRODUCTS = "missing_dependent_products";
    /**
     * Several map keys differ only by a suffix, for example
     * "missing_controlling_products_userInfo" and "missing_controlling_products_error", so a
     * swapped constant still compiles but reads the wrong entry.
     */
    public static final String MISSING_DEPENDENT_PRODUCTS_USER_INFO = "missing_dependent_products_userInfo";
    public static final String MISSING_DEPENDENT_PRODUCTS_USER_INFO_WHEN_NO_ARCHIVES = "missing_dependent_products_userInfo_noArchives";
    public static final String MISSING_CONTROLLING_PRODUCTS_USER_INFO = "missing_controlling_products_userInfo";
    public static final String MISSING_CONTROLLING_PRODUCTS_ERROR = "missing_controlling_products_error";
    public static final String MISSING_CONTROLLING_DEPENDENT_PRODUCTS_USER_INFO = "missing_controlling_dependent_products_userInfo";
    public static final String DOWNLOAD_FOLDER = "downloadfolder";
    public static final String ACTIVATION_KEY_USED = "activation_key_used";
    public static final String ENTITLEMENT_ID = "entitlementid";
    public static final String IS_AK_USED = "isAKUsed";
    
    // Product keys
    public static final String MISSING_CONTROLLING_PRODUCTS = "missing_controlling_products";
    /**
     * Its string omits "and", reading "missing_controlling_dependent_products", so code should use
     * the constant rather than a spelled-out name.
     */
    public static final String MISSING_CONTROLLING_AND_DEPENDENT_PRODUCTS  = "missing_controlling_dependent_products";
    
    //Error
    public static final String ERRORTITLE = "ERRORTITLE";
    public static final String ERRORMESSAGE = "ERRORMESSAGE";
    
    /**
     * The exception handler compares this to an exception's message, ignoring case, and on a match
     * returns without converting or rethrowing.
     */
    public static final String DWSZIPERROR ="DWSZipError";
    public static final String EXITSTATUS= "exitStatus";

    public static final String SHARED_TOKEN = "YOUR_SHARED_TOKEN"; 
    
    public static final String RECOMMENDED_FOLDER = "recommendedFolder";
    public static final String RECOMMENDED_FOLDER_MESSAGE = "recommendedFolderMessage";
    public static final String RECOMMENDED_FOLDER_MESSAGE_TITLE = "recommendedFolderMessageTitle";
    public static final String SIMULINK = "Simulink";
    
    public static final String YES = "yes";
    
    public static final String INVALID_EMAIL = "Invalid email";
    
    /**
     * Together these give the relative path uninstall/bootstrap.properties under a bootstrap
     * folder, where the configuration persistence writes its properties.
     */
    public static final String UNINSTALL_FOLDER = "uninstall";
    public static final String BOOTSTRAP_PROPERTIES = "bootstrap.properties";
    
    public static final String LICENSE_MANAGER = "Network License Manager";
    
    //Client Error
    public static final String ERROR_TYPE = "errorType";
    public static final String WARNING = "warning";
    public static final String TITLE = "title";
    public static final String DETAIL_MESSAGE = "detailMessage";
    
    public static final String WORKFLOW = "workflow";
    
    public static final String UNINSTALLER="Uninstaller";
    
    public static final String POST_INSTALL_ACTION="PostInstallAction";
}
