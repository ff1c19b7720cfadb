/*
 * Parses a JSON response stream into an instance of a given class through one Jackson mapper,
 * ignoring properties the class does not declare. The mapper is static and is replaced each time
 * an instance is built, so every instance shares the most recent one. At least one instance must
 * exist before handleResponse runs.
 */
package com.mathworks.webservices.client.core.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mathworks.webservices.client.core.MathWorksClientException;

import java.io.IOException;
import java.io.InputStream;

public class JacksonResponseHandler {

	public static ObjectMapper objectMapper;

	public JacksonResponseHandler() {
		// Turning off FAIL_ON_UNKNOWN_PROPERTIES lets extra fields in the response be skipped
		// instead of failing the parse.
		objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public <T> T handleResponse(InputStream response, Class<T> clazz) {
		try {
			// Parsing and I/O failures are all rethrown below as the same unchecked client
			// exception, with the cause kept.
			return objectMapper.<T> readValue(response, clazz);
		} catch (JsonGenerationException e) {
			throw new MathWorksClientException("The client was not able to process the returned response", e);
		} catch (JsonMappingException e) {
			throw new MathWorksClientException("The client was not able to process the returned response", e);
		} catch (IOException e) {
			throw new MathWorksClientException("The client was not able to process the returned response", e);
		}
	}

}
