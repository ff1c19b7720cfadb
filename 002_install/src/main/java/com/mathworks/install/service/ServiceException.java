package com.mathworks.install.service;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
