package com.mathworks.webservices.client.core.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mathworks.webservices.client.core.MathWorksServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON error body of a service: the same names as the XML error_response.
 */
public class ErrorResponse extends MathWorksServiceResponse {

	@JsonProperty("error_type")
	private String errorType;

	@JsonProperty("error_messages")
	private List<ErrorMessage> errors = new ArrayList<ErrorMessage>();

	public List<ErrorMessage> getErrors() {
		return errors;
	}

	public String getErrorType() {
		return errorType;
	}
}
