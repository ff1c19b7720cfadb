/*
 * Supplies the licence number, which JITFileCreationUtility writes into the activation file.
 */
package com.mathworks.instutil;

public interface LicenseNumberProvider {

    String getLicenseNumber();
}
