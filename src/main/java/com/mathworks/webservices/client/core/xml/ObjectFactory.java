package com.mathworks.webservices.client.core.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The JAXB types of the client core, found by JaxbResponseHandler's context path.
 */
@XmlRegistry
public class ObjectFactory {

	public ErrorResponse createErrorResponse() {
		return new ErrorResponse();
	}
}
