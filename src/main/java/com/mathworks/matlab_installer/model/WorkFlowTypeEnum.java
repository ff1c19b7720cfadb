/*
 * Workflow kinds; NavigationFactory matches their lowercase names against the context's workflow
 * type.
 */
package com.mathworks.matlab_installer.model;

public enum WorkFlowTypeEnum {
    fikworkflow,
    onlineworkflow,
    downloadonlyworkflow,
    licensemanagerworkflow,
}
