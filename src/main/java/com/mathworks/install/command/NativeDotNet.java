package com.mathworks.install.command;

public interface NativeDotNet {
    /**
     * Calls into the native c code to detect the version of the framework. This method only
     * detects and does nothing in case framework is not installed.
     *
     * @return true iff Version 2.0 of the .NET framework is installed, false otherwise.
     */
    boolean isDotNetFrameworkVersionTwoInstalled();

    boolean isDotNetFrameWorkVersionFourInstalled();
}
