/*
 * A JAXB model for an error_response XML document: an error_type element plus a list of
 * error_message elements wrapped in error_messages. Both getters fill in defaults lazily and store
 * them back in the fields.
 */
package com.mathworks.webservices.client.core.xml;

import com.mathworks.webservices.client.core.MathWorksServiceResponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "error_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorResponse extends MathWorksServiceResponse {

	@XmlElement(name = "error_type")
	private String errorType;

	@XmlElement(name = "error_message")
	@XmlElementWrapper(name = "error_messages")
	private List<ErrorMessage> errors;

	public List<ErrorMessage> getErrors() {
		if (errors == null) {
			// The new list is kept in the field, so items a caller adds to the returned list stay
			// part of this response.
			errors = new ArrayList<ErrorMessage>();
		}
		return errors;
	}

	public void setErrors(List<ErrorMessage> errors) {
		this.errors = errors;
	}

	public String getErrorType() {
		// A missing or empty type is replaced with "Client" and saved. For example, a document
		// with an empty error_type element reads back as "Client".
		if (null == errorType || "".equals(errorType)) {
			errorType = "Client";
		}
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

}
