package com.mathworks.webservices.client.core;

import com.mathworks.webservices.client.core.http.HttpHeader;

import java.io.StringWriter;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base class for all MathWorks service responses
 * 
 */
@XmlRootElement
public abstract class MathWorksServiceResponse {

	// headers for every implementing class
	private HttpHeader headers = new HttpHeader();

	public String toXml() {
		// create a StringWriter
		StringWriter writer = new StringWriter();

		// write the XML document for this object
		JAXB.marshal(this, writer);

		// return the String containing the XML document
		return writer.toString();
	}

	// getters and setters for http header
	public void setHeaders(HttpHeader httpHeaders) {
		this.headers = httpHeaders;
	}
	@XmlTransient
	public HttpHeader getHeaders() {
		return this.headers;
	}
	public String getHeaderAttr(String headerName) {
		return this.headers.getAttr(headerName);
	}
	@XmlTransient
	public String getRequestId() {
		return this.headers.getRequestId();
	}
	public void setRequestId(String requestId) {
		this.headers.setRequestId(requestId);
	}
	@XmlTransient
	public String getSignature() {
		return this.headers.getSignature();
	}
	public void setSignature(String signature) {
		this.headers.setSignature(signature);
	}
	public long getContentLength() {
		return this.headers.getContentLength();
	}
	public String getContentType() {
		return this.headers.getContentType();
	}

}
