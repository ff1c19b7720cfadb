/*
 * Collects a request's verb, endpoint, resource path, headers and query parameters, then builds a
 * commons-httpclient method from them on the first getRequest call and caches it. Later changes to
 * the endpoint, headers or parameters reach that method only when getRequest(true) rebuilds it.
 * Subclasses add to construction by overriding createMethod. Locale and client string are only
 * stored and returned here.
 */
package com.mathworks.webservices.client.core.http;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * A request to a service: method, endpoint and resource path, headers and
 * query parameters; built into a commons-httpclient method on demand.
 */
public class HttpRequest {

	private final HttpMethodName methodName;
	private final String resourcePath;
	private String endpoint;
	private String locale;
	private String clientString;
	/**
	 * Insertion order is kept, so headers and query parameters are set in the order added; adding
	 * a name again replaces its value in place.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private HttpMethod method;

	public HttpRequest(HttpMethodName methodName, String endpoint, String resourcePath) {
		this.methodName = methodName;
		this.endpoint = endpoint;
		this.resourcePath = resourcePath;
	}

	public HttpMethod getRequest() {
		return getRequest(false);
	}

	/**
	 * @param rebuild build the method again, e.g. after the endpoint changed
	 */
	public HttpMethod getRequest(boolean rebuild) {
		if (method == null || rebuild) {
			method = createMethod(endpoint + resourcePath);
			NameValuePair[] query = new NameValuePair[parameters.size()];
			int i = 0;
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				query[i++] = new NameValuePair(parameter.getKey(), parameter.getValue());
			}
			method.setQueryString(query);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				method.setRequestHeader(header.getKey(), header.getValue());
			}
		}
		return method;
	}

	protected HttpMethod createMethod(String uri) {
		return methodName == HttpMethodName.POST ? new PostMethod(uri) : new GetMethod(uri);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * Returns the live map, so changes made through it count as added headers.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getClientString() {
		return clientString;
	}

	public void setClientString(String clientString) {
		this.clientString = clientString;
	}
}
