/*
 * Step names whose toString values are compared with the context's current state and workflow map
 * entries to mark navigation sections.
 */
package com.mathworks.matlab_installer.navigation;

public enum StateTransitionEnum {
    FIK,
    BuildInstaller,
    LicenseFileSelection,
    FolderSelection,
    ProductSelection,
    OptionSelection,
    Confirmation,
    EntitlementSelection,
    ValidateEntitlement,
    ProvideUserInfo,
    DWSUpdates,
    DownloadFolderSelection,
    Platform,
    DownloadProductSelection,
    DownloadPlatforms
}
