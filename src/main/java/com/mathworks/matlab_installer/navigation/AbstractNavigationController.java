/*
 * Builds the installer's step-navigation sections, one NavigationData per group of steps, from the
 * installer context. Before any section is built, setNextStateList follows the context's workflow
 * map from the current state and records every state still ahead. setDisabled then compares each
 * section's entry state with that set to mark the section disabled, current or complete.
 * Subclasses choose which builders to call and in what order, and each section gets submenu items
 * summarising choices already made, such as the chosen folder or the product count.
 */
package com.mathworks.matlab_installer.navigation;

import com.mathworks.install.Downloader;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.instutil.Platform;
import com.mathworks.matlab_installer.context.MATLABInstallerContext;
import com.mathworks.matlab_installer.model.WorkFlowTypeEnum;
import com.mathworks.matlab_installer.resources.MATLABInstallerResourceKeys;
import com.mathworks.mlwebservices.InstallerEntitlement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractNavigationController {

    /**
     * Section ids and submenu id parts; each item id is a section id with SUBMENU_ID appended, for
     * example "Fik" + "Submenu" gives "FikSubmenu".
     */
    public static final String FIK = "Fik";
    public static final String LICENSE_FILE = "License File";
    public static final String LIC_SELECTION = "License";
    public static final String FOLDER = "Folder";
    public static final String PRODUCTS = "Products";
    public static final String OPTIONS = "Options";
    public static final String SHORTCUT = "Shortcut";
    public static final String SYMBOLIC_LINK = "Symbolic Link";
    public static final String CONFIRMATION = "Confirmation";
    public static final String ONLINE = "Online";
    public static final String SUBMENU_ID = "Submenu";
    public static final String DOWNLOAD_FOLDER = "Download Folder";
    public static final String PLATFORM = "Platform";
    public static final String FINISH_READING_ARCHIVES = "FinishReadingArchives";
    public static final String BUILD_INSTALLER = "BuildInstaller";

    /**
     * State names matched against the context's current state; several equal the toString of a
     * StateTransitionEnum constant, for example FIK_STATE and StateTransitionEnum.FIK both give
     * "FIK".
     */
    public static final String CHECK_ARCHIVES = "CheckArchives";
    public static final String FIK_STATE = "FIK";
    public static final String ENTITLEMENT_SELECTION = "EntitlementSelection";
    public static final String VALIDATE_ENTITLEMENT = "ValidateEntitlement";
    public static final String ACCESS_TO_AK_CHECK = "AccessToAKCheck";
    public static final String ACTIVATION_MODE = "ActivationMode";
    public static final String PROVIDE_USER_INFO = "ProvideUserInfo";
    public static final String LICENSE_FILE_SELECTION = "LicenseFileSelection";
    public static final String FOLDER_SELECTION = "FolderSelection";
    public static final String VALIDATE_FOLDER_AFTER = "ValidateFolderAfter";
    public static final String LOAD_FILE_LIST_DATA = "LoadFileListData";
    public static final String DOWNLOAD_FOLDER_SELECTION = "DownloadFolderSelection";
    public static final String PRODUCT_SELECTION = "ProductSelection";
    public static final String DOWNLOAD_PRODUCT_SELECTION = "DownloadProductSelection";
    public static final String OPTION_SELECTION = "OptionSelection";
    public static final String DOWNLOAD_PLATFORMS = "DownloadPlatforms";

    /**
     * States that lie after the current state in the workflow; empty until setNextStateList runs,
     * in which case setDisabled enables every section.
     */
    protected Set<String> nextStateList;

    public AbstractNavigationController() {
        nextStateList = new HashSet<>();
    }

    /**
     * Builds the Fik section, titled with the license-selection text; it counts as current while
     * the state is FIK, FinishReadingArchives, BuildInstaller or CheckArchives.
     */
    protected NavigationData getFikNavigationDiv(MATLABInstallerContext context){
        NavigationData navigationData = new NavigationData(FIK, MATLABInstallerResourceKeys.LIC_SELECTION.getString());
        List<String> fikOtionalStates = new ArrayList<>();
        fikOtionalStates.add(FIK_STATE);
        fikOtionalStates.add(FINISH_READING_ARCHIVES);
        fikOtionalStates.add(BUILD_INSTALLER);
        fikOtionalStates.add(CHECK_ARCHIVES);
        setDisabled(navigationData,StateTransitionEnum.FIK.toString(), context.getCurrentState(),fikOtionalStates );
        // The cast assumes the context stores a ValidatedFik; with none stored the submenu text is
        // empty.
        String fikVal = context.getValidatedFik()!=null?((ValidatedFik)context.getValidatedFik()).get():"";
        navigationData.addNavigationItem(new NavigationItem(FIK+SUBMENU_ID,"", fikVal));
        // The license-file item is added only once a license path exists, so this section has one
        // or two items.
        if(context.getLicensePath()!=null) {
            navigationData.addNavigationItem(new NavigationItem(LICENSE_FILE + SUBMENU_ID, MATLABInstallerResourceKeys.LIC_FILE.getString(), context.getLicensePath()));
        }
        return navigationData;
    }

    /**
     * Builds the license section for the online workflow; entitlement selection and validation,
     * archive reading, activation, user-info and license-file states all count as being inside
     * this section.
     */
    protected NavigationData getLicenseSelectionNavigationDiv(MATLABInstallerContext context){
        String title = MATLABInstallerResourceKeys.LIC_SELECTION.getString();
        NavigationData navigationData = new NavigationData(LIC_SELECTION, title);
        List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(ENTITLEMENT_SELECTION);
        optionalStateList.add(FINISH_READING_ARCHIVES);
        optionalStateList.add(VALIDATE_ENTITLEMENT);
        optionalStateList.add(ACCESS_TO_AK_CHECK);
        optionalStateList.add(ACTIVATION_MODE);
        optionalStateList.add(PROVIDE_USER_INFO);
        optionalStateList.add(LICENSE_FILE_SELECTION);
        setDisabled(navigationData, StateTransitionEnum.EntitlementSelection.toString(), context.getCurrentState(), optionalStateList );
        // Shows the selected entitlement's license number, or an empty string before one is
        // chosen.
        String desc = context.getSelectedEntitlement()!=null?((InstallerEntitlement)context.getSelectedEntitlement()).getLicenseNumber():"";
        navigationData.addNavigationItem(new NavigationItem(LIC_SELECTION + SUBMENU_ID,"", desc));
        return navigationData;
    }

    /**
     * License-manager variant of the license section, with the same id and title; it is entered at
     * LicenseFileSelection and counts as current only during that state or FinishReadingArchives.
     */
    protected NavigationData getLMLicenseSelectionNavigationDiv(MATLABInstallerContext context){
        String title = MATLABInstallerResourceKeys.LIC_SELECTION.getString();
        NavigationData navigationData = new NavigationData(LIC_SELECTION, title);
        List<String> fikOtionalStates = new ArrayList<>();
        fikOtionalStates.add(FINISH_READING_ARCHIVES);
        fikOtionalStates.add(LICENSE_FILE_SELECTION);
        setDisabled(navigationData, StateTransitionEnum.LicenseFileSelection.toString(), context.getCurrentState(), fikOtionalStates );
        String desc = context.getSelectedEntitlement()!=null?((InstallerEntitlement)context.getSelectedEntitlement()).getLicenseNumber():"";
        navigationData.addNavigationItem(new NavigationItem(LIC_SELECTION + SUBMENU_ID,"", desc));
        return navigationData;
    }

    protected NavigationData getFolderNavigationDiv(MATLABInstallerContext context){
        String workflowType = context.getWorkFlowType();
        // Exact-case match: only the string "fikworkflow" gives FolderFik; every other workflow
        // type, including null, gives FolderOnline.
        String navId = WorkFlowTypeEnum.fikworkflow.toString().equals(workflowType)?FOLDER+FIK:FOLDER+ONLINE;
        NavigationData navigationData = new NavigationData(navId, MATLABInstallerResourceKeys.FOLDER.getString());
        java.util.List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(FOLDER_SELECTION);
        optionalStateList.add(VALIDATE_FOLDER_AFTER);
        // LicenseFileSelection also appears in the license sections' lists; this section is marked
        // current for it only when FolderSelection is not still ahead in the workflow.
        optionalStateList.add(LICENSE_FILE_SELECTION);
        optionalStateList.add(LOAD_FILE_LIST_DATA);
        setDisabled(navigationData, StateTransitionEnum.FolderSelection.toString(), context.getCurrentState(), optionalStateList );
        // Shows the chosen destination folder, or an empty string before one is set.
        String desc=context.getDestinationFolder()!=null?context.getDestinationFolder():"";
        navigationData.addNavigationItem(new NavigationItem(navId + SUBMENU_ID,"", desc));
        return navigationData;
    }

    /**
     * Download-only folder section; current only while the state is DownloadFolderSelection, and
     * its submenu shows the download folder or an empty string.
     */
    protected NavigationData getDownloadFolderNavigationDiv(MATLABInstallerContext context){
        NavigationData navigationData = new NavigationData(DOWNLOAD_FOLDER, MATLABInstallerResourceKeys.FOLDER.getString());
        java.util.List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(DOWNLOAD_FOLDER_SELECTION);
        setDisabled(navigationData, StateTransitionEnum.DownloadFolderSelection.toString(), context.getCurrentState(), optionalStateList );
        String desc=context.getDownloadFolder()!=null?context.getDownloadFolder():"";
        navigationData.addNavigationItem(new NavigationItem(DOWNLOAD_FOLDER + SUBMENU_ID,"", desc));
        return navigationData;
    }

    /**
     * Builds the product section; once a selection count exists, its submenu reads as selected out
     * of total products.
     */
    protected NavigationData getProductNavigationDiv(MATLABInstallerContext context){
        NavigationData navigationData = new NavigationData(PRODUCTS, MATLABInstallerResourceKeys.PRODUCTS.getString());
        java.util.List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(PRODUCT_SELECTION);
        setDisabled(navigationData, StateTransitionEnum.ProductSelection.toString(), context.getCurrentState(), optionalStateList );
        String desc;
        String selectedProducts = context.getSelectedProductsCount();
        String totalProducts;
        NavigationItem navigationItem;
        // A null count means no selection yet, so the submenu is blank; otherwise the total falls
        // back to "0" when there is no installer. For example a count of "3" with an installer
        // offering 10 products formats SELECTED_PRODUCTS with "3" and "10".
        if(selectedProducts != null){
            totalProducts = "0";
            if(context.getInstallerInstance() != null)
                totalProducts = String.valueOf(((Installer)context.getInstallerInstance()).getAvailableProducts().length);
            desc = MATLABInstallerResourceKeys.SELECTED_PRODUCTS.getString(selectedProducts, totalProducts);
            navigationItem = new NavigationItem(PRODUCTS + SUBMENU_ID,"", desc);
        }
        else {
            desc = "";
            navigationItem = new NavigationItem(PRODUCTS + SUBMENU_ID,"", desc);
        }
        navigationData.addNavigationItem(navigationItem);
        return navigationData;
    }

    /**
     * Same as getProductNavigationDiv but entered at DownloadProductSelection and counting
     * products from the downloader rather than the installer.
     */
    protected NavigationData getProductNavigationDivForDownloadOnly(MATLABInstallerContext context){
        NavigationData navigationData = new NavigationData(PRODUCTS, MATLABInstallerResourceKeys.PRODUCTS.getString());
        java.util.List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(DOWNLOAD_PRODUCT_SELECTION);
        setDisabled(navigationData, StateTransitionEnum.DownloadProductSelection.toString(), context.getCurrentState(), optionalStateList );
        String desc;
        String selectedProducts = context.getSelectedProductsCount();
        String totalProducts;
        NavigationItem navigationItem;
        if(selectedProducts != null){
            totalProducts = "0";
            // Without a downloader the total stays "0" while the selected count is still shown.
            if(context.getDownloader() != null ) {
                totalProducts = String.valueOf(((Downloader)context.getDownloader()).getAvailableProducts().length);
            }
            desc = MATLABInstallerResourceKeys.SELECTED_PRODUCTS.getString(selectedProducts, totalProducts);
            navigationItem = new NavigationItem(PRODUCTS + SUBMENU_ID,"", desc);
        }
        else {
            desc = "";
            navigationItem = new NavigationItem(PRODUCTS + SUBMENU_ID,"", desc);
        }
        navigationData.addNavigationItem(navigationItem);
        return navigationData;
    }

    /**
     * Builds the options section; it gets submenu items only for selected options that apply to
     * the running platform.
     */
    protected NavigationData getOptionsNavigationDiv(MATLABInstallerContext context){
        NavigationData navigationData = new NavigationData(OPTIONS, MATLABInstallerResourceKeys.OPTIONS.getString());
        java.util.List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(OPTION_SELECTION);
        setDisabled(navigationData, StateTransitionEnum.OptionSelection.toString(), context.getCurrentState(), optionalStateList );
        Platform platform = (Platform) context.getInstanceFor(Platform.class);
        // On Mac, or with no installer, the section has no items; the platform is queried only
        // when an installer exists, and each option adds at most one item.
        if(context.getInstallerInstance()!=null && !platform.isMac()) {
            for (InstallOption installOption : ((Installer) context.getInstallerInstance()).getInstallOptions()) {
                // A desktop shortcut item appears only on Windows and a symbolic-link item only on
                // Linux, each only when its option is selected; other option types are ignored.
                if (InstallOptionType.DESKTOP_SHORTCUT.equals(installOption.getType())) {
                    if (installOption.isSelected() && platform.isWindows()) {
                        NavigationItem navigationItem = new NavigationItem(SHORTCUT + SUBMENU_ID, "", MATLABInstallerResourceKeys.DESKTOP_SHORTCUT.getString());
                        navigationData.addNavigationItem(navigationItem);
                    }

                } else if (InstallOptionType.SYMBOLIC_LINK.equals(installOption.getType())) {
                    if (installOption.isSelected() && platform.isLinux()) {
                        NavigationItem navigationItem = new NavigationItem(SYMBOLIC_LINK + SUBMENU_ID, "", MATLABInstallerResourceKeys.SYMBOLIC_LINK.getString());
                        navigationData.addNavigationItem(navigationItem);
                    }
                }
            }
        }
        return navigationData;
    }

    /**
     * Builds the confirmation section, entered at Confirmation, with a single item holding the
     * review-selection text.
     */
    protected NavigationData getConfirmationNavigationDiv(MATLABInstallerContext context){
        NavigationData navigationData = new NavigationData(CONFIRMATION, MATLABInstallerResourceKeys.CONFIRMATION.getString());
        java.util.List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(CONFIRMATION);
        setDisabled(navigationData, StateTransitionEnum.Confirmation.toString(), context.getCurrentState(), optionalStateList);
        navigationData.addNavigationItem(new NavigationItem(CONFIRMATION + SUBMENU_ID,"", MATLABInstallerResourceKeys.REVIEW_SELECTION.getString()));
        return navigationData;
    }

    /**
     * Marks a section from its entry state and the current state. If the entry state is still
     * ahead in the workflow the section is disabled and nothing else is set; otherwise it is
     * enabled, records its entry state, and is current when the current state is one of its listed
     * states, or complete when it is not.
     */
    private void setDisabled(NavigationData navigationData, String stateTransitionValue, String state, List<String> optionalStateList){
        if(nextStateList.contains(stateTransitionValue)){
            navigationData.setDisabled(true);
        }
        else{
            navigationData.setDisabled(false);
            navigationData.setState(stateTransitionValue);
            // Confirmation is excluded, so while it is the current state the confirmation section
            // is marked complete, not current; for a fresh section this method never sets both
            // current and complete.
            if(optionalStateList.contains(state) && !state.equals(StateTransitionEnum.Confirmation.toString()))
                navigationData.setIsCurrent(true);
            else
                navigationData.setComplete(true);
        }
    }

    /**
     * Rebuilds nextStateList by following the workflow map, which maps each state to the next,
     * from the current state until a state has no successor. For example, if the map sends
     * FolderSelection to ProductSelection and ProductSelection to Confirmation, and the current
     * state is FolderSelection, the set becomes {ProductSelection, Confirmation}, so the product
     * and confirmation sections are disabled while the folder section is current.
     */
    protected void setNextStateList(MATLABInstallerContext context){
        Set<String> nextStateList = new HashSet<>();
        Map<String, String> workFlow = (Map<String, String>)context.getWorkflow();
        // When the current state has no successor this adds null to the set and the loop below
        // does not run, so no section ends up disabled.
        String nextState = workFlow.get(context.getCurrentState());
        nextStateList.add(nextState);
        while(workFlow.get(nextState)!= null){
            nextState = workFlow.get(nextState);
            nextStateList.add(nextState);
        }
        this.nextStateList = nextStateList;
    }

    /**
     * Download-only platform section; current only during DownloadPlatforms, and it carries no
     * submenu items.
     */
    protected NavigationData getPlatformNavigationDivForDownloadOnly(MATLABInstallerContext context){
        NavigationData navigationData = new NavigationData(PLATFORM, MATLABInstallerResourceKeys.PLATFORM.getString());
        java.util.List<String> optionalStateList = new ArrayList<>();
        optionalStateList.add(DOWNLOAD_PLATFORMS);
        setDisabled(navigationData, StateTransitionEnum.DownloadPlatforms.toString(), context.getCurrentState(), optionalStateList );
        return navigationData;
    }
}
