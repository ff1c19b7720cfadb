/*
 * Windows service identified by the name given at construction, with native existence, stop and
 * delete calls; install does nothing and its location is the installation directory itself.
 */
package com.mathworks.install_impl.service;

import com.mathworks.install.service.ServiceException;

import java.io.File;

final class NamedServiceWindows extends AbstractServiceWindows
{
    private final String svcName;

    NamedServiceWindows(final String serviceName)
    {
        svcName = serviceName;
    }

    int exists(final File svcLocation, final StringBuffer serviceName)
    {
        // The path gets a trailing separator, and the native check also receives the fixed service
        // name.
        final String root = svcLocation.getAbsolutePath().concat(File.separator);
        return serviceExists(svcName, root, serviceName);
    }

    public String getDisplayName()
    {
        return svcName;
    }

    public File getLocation(final File installationDir)
    {
        return installationDir;
    }

    int stop(final StringBuffer serviceName)
    {
        return stopService(svcName, serviceName);
    }

    int remove(final File licensePath, final StringBuffer serviceName)
    {
        return deleteNamedService(svcName, serviceName);
    }

    /**
     * Does nothing; this class does not install the service.
     */
    public void install(final File installationDir) throws ServiceException
    {
    }

    private native int serviceExists(String serviceName, String pathToSvc, StringBuffer result);

    private native int deleteNamedService(String serviceName, StringBuffer result);

    private native int stopService(String serviceName, StringBuffer result);

}
