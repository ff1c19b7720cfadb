package com.mathworks.webservices.client.core;

/**
 * Configuration handed to a web service client when it is created.
 */
public class ClientConfiguration {
}
