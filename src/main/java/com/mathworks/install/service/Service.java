package com.mathworks.install.service;

import java.io.File;

/**
 * A system service (or scheduled task) that the installation installs, stops or removes.
 */
public interface Service {
    boolean exists(File location) throws ServiceException;

    void install(File installationDir) throws ServiceException;

    void stop(File installationDir) throws ServiceException;

    void remove(File installationDir) throws ServiceException;
}
