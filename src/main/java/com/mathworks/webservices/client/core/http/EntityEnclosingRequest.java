/*
 * Request with a body; the built method gets the stored RequestEntity attached.
 */
package com.mathworks.webservices.client.core.http;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * A request that sends a body.
 */
public class EntityEnclosingRequest extends HttpRequest {

	private RequestEntity requestContent;

	public EntityEnclosingRequest(HttpMethodName methodName, String endpoint, String resourcePath) {
		super(methodName, endpoint, resourcePath);
	}

	public void setRequestContent(RequestEntity requestContent) {
		this.requestContent = requestContent;
	}

	@Override
	protected HttpMethod createMethod(String uri) {
		// Needs POST as the method name: the base class builds a PostMethod, which is an
		// EntityEnclosingMethod, only for POST, and a GetMethod would fail this cast.
		EntityEnclosingMethod method = (EntityEnclosingMethod) super.createMethod(uri);
		// Content set after the first getRequest reaches the method only through getRequest(true),
		// since the base class caches the method.
		method.setRequestEntity(requestContent);
		return method;
	}
}
