package com.mathworks.install.service;

import java.io.IOException;

/** An IOException: commands (ProcessServicesCommand) let it pass where only IOException is declared. */
public class ServiceException extends IOException {
    public ServiceException(String message) {
        super(message);
    }
}
