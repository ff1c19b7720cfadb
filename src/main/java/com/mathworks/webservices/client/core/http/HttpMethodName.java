/*
 * The HTTP verbs HttpRequest can build; anything but POST becomes GET.
 */
package com.mathworks.webservices.client.core.http;

public enum HttpMethodName {
	GET, POST
}
