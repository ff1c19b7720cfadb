/*
 * Windows license server service whose existence check, stop, removal and install are native
 * calls, with the base class turning their codes into exceptions. Its files live under
 * installationDir/etc/arch, where arch comes from the constructor, and the existence check
 * receives the absolute path of lmgrd.exe in that folder.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.ServiceException;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;

import java.io.File;

final class LicenseManagerServiceWindows extends AbstractServiceWindows
{

    private final String myArch;
    private final LicenseLocationFactory licLocationFactory;

    LicenseManagerServiceWindows(final LicenseLocationFactory licenseLocationFactory,
                                 final String arch)
    {
        myArch = arch;
        licLocationFactory = licenseLocationFactory;
    }

    int exists(final File licenseLocation, final StringBuffer serviceInfo)
    {
        // For installation directory D and arch A this is D/etc/A/lmgrd.exe as an absolute path.
        final String pathToLmgrd = getPathToLmgrd(licenseLocation);
        return flexServiceExists(pathToLmgrd, serviceInfo);

    }

    private String getPathToLmgrd(final File licenseLocation)
    {
        final File etcDir = getLocation(licenseLocation);
        final File lmgrd = new File(etcDir, "lmgrd.exe");
        return lmgrd.getAbsolutePath();
    }

    public String getDisplayName()
    {
        return "MATLAB License Server";
    }

    public File getLocation(final File installationDir)
    {
        return new File(installationDir, "etc" + File.separator + myArch);
    }

    int stop(final StringBuffer serviceInfo)
    {
        return stopFlexService(serviceInfo);
    }

    /**
     * The license path is not passed on; the native call gets only the buffer.
     */
    int remove(final File licensePath, final StringBuffer serviceInfo)
    {
        return deleteFlexService(serviceInfo);
    }

    public void install(final File installationDir) throws ServiceException
    {
        // Both the directory and the license location get a trailing separator before they go to
        // the native installer.
        final String dir = getLocation(installationDir).getAbsolutePath().concat(File.separator);
        final String licFile = licLocationFactory.getNetworkServerLicenseLocation(installationDir.getAbsolutePath())
                                                 .getLicenseLocation()
                                                 .concat(File.separator);
        final StringBuffer resultInfo = new StringBuffer();

        // A zero result counts as failure, and the filled buffer becomes the exception message.
        if (installFlexService(dir, licFile, resultInfo) == 0)
        {
            throw new UnableToInstallServiceException(resultInfo);
        }
    }

    private native int flexServiceExists(String arch, StringBuffer serviceName);

    private native int deleteFlexService(StringBuffer serviceName);

    private native int stopFlexService(StringBuffer serviceName);

    private native int installFlexService(String installDir, String licenseFile, StringBuffer result);

}
