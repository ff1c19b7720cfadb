/*
 * Wraps an HTTP client so that a prepared request is sent, its status code is classified, and the
 * body becomes either a typed response or an exception. Each executeRequest overload first fills
 * in the client-level client string and locale and validates the request. It then sends the
 * request with automatic redirects off and follows at most one 301 to the endpoint named in a
 * response header. Codes 407, 404 and 503, and other codes above 299, become specific exceptions.
 * There are two parallel paths: one parses bodies through a ResponseHandler (JAXB by default), the
 * other through a JacksonResponseHandler into a given class. A followed redirect overwrites the
 * shared endpoint field for all later calls.
 */
package com.mathworks.webservices.client.core;

import com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider;
import com.mathworks.webservices.client.core.http.HttpRequest;
import com.mathworks.webservices.client.core.http.HttpResponse;
import com.mathworks.webservices.client.core.http.MathWorksHttpClient;
import com.mathworks.webservices.client.core.http.ResponseHandler;
import com.mathworks.webservices.client.core.json.ErrorMessage;
import com.mathworks.webservices.client.core.json.ErrorResponse;
import com.mathworks.webservices.client.core.json.JacksonResponseHandler;
import com.mathworks.webservices.client.core.xml.JaxbResponseHandler;

import java.io.IOException;

import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.URIException;

/**
 * The MathWorks web service client wrapper for Apache HttpClient. This wrapper
 * provides custom error handling and common http request creation.
 * 
 * This is an abstract class; sub-classes provide the service specific functions.
 * 
 */
abstract public class MathWorksWebServiceClient implements WebServiceClient{

	/**
	 * These status codes get their own branches in executeRequest; any other code above 299 except
	 * 301 reaches the generic error branch.
	 */
	private final int SERVICE_MOVED_PERMANENTLY = 301; // can't connect to the same endpoint we used before
	private final int SERVICE_NOT_FOUND = 404; // bad resource path OR the service never existed
	private final int PROXY_AUTHENTICATION_REQUIRED = 407;
	private final int SERVICE_UNAVAILABLE = 503;

	// client level defaults
	private String locale;
	/**
	 * The client-level defaults (this field and locale) are copied onto a request only when the
	 * request's own value is null or empty. Both start null, so a request that sets neither fails
	 * validation.
	 */
	private String clientString;

	/**
	 * Updated by setEndpoint and by a followed 301. It is compared, ignoring case, with a redirect
	 * target so that a redirect back to the same endpoint is rejected.
	 */
	protected String endpoint;
	
	/**
	 * Shared by every request; the proxy and SSL setters below only forward to it.
	 */
	protected final MathWorksHttpClient httpClient;
	/**
	 * Parses bodies on the XML path; it is a JaxbResponseHandler unless a constructor receives
	 * one. It parses error bodies on that path even when a different handler is passed to
	 * executeRequest.
	 */
	protected final ResponseHandler responseHandler;
	/**
	 * Parses bodies on the JSON path, and on that path it parses error bodies even when another
	 * JacksonResponseHandler is passed in.
	 */
	protected final JacksonResponseHandler jacksonResponseHandler;

	/**
	 * Every constructor sets all three final fields: a handler that is not passed in gets a fresh
	 * default, and an HTTP client that is not passed in is built from the configuration.
	 */
	public MathWorksWebServiceClient(ClientConfiguration configuration) {
		this.responseHandler = new JaxbResponseHandler();
		this.httpClient = new MathWorksHttpClient(configuration);
		this.jacksonResponseHandler = new JacksonResponseHandler();
	}

	public MathWorksWebServiceClient(ClientConfiguration configuration, ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
		this.httpClient = new MathWorksHttpClient(configuration);
		this.jacksonResponseHandler = new JacksonResponseHandler();
	}

	public MathWorksWebServiceClient(ClientConfiguration configuration, JacksonResponseHandler jacksonResponseHandler) {
		this.responseHandler = new JaxbResponseHandler();
		this.jacksonResponseHandler = jacksonResponseHandler;
		this.httpClient = new MathWorksHttpClient(configuration);
	}

	public MathWorksWebServiceClient(MathWorksHttpClient httpClient, ResponseHandler responseHandler) {
		this.httpClient = httpClient;
		this.responseHandler = responseHandler;
		this.jacksonResponseHandler = new JacksonResponseHandler();
	}

	public MathWorksWebServiceClient(MathWorksHttpClient httpClient, JacksonResponseHandler jacksonResponseHandler) {
		this.responseHandler = new JaxbResponseHandler();
		this.httpClient = httpClient;
		this.jacksonResponseHandler = jacksonResponseHandler;
	}

	/**
	 * The wrapped client checks the endpoint first, so the field changes only if that client
	 * accepts it; its checked URIException is rethrown as an unchecked IllegalArgumentException.
	 */
	public void setEndpoint(String endpoint) throws IllegalArgumentException {
		try {
			httpClient.setEndpoint(endpoint);
			this.endpoint = endpoint;
		} catch(URIException ux) {
			throw new IllegalArgumentException(ux);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.mathworks.webservices.client.core.WebServiceClient#setLocale(java.lang.String)
	 */
	@Override
	public void setLocale(String locale){
		this.locale = locale;
	}

	/* (non-Javadoc)
	 * @see com.mathworks.webservices.client.core.WebServiceClient#setClientString(java.lang.String)
	 */
	@Override
	public void setClientString(String clientString){
		this.clientString = clientString;
	}

	/**
	 * XML path using the client's own ResponseHandler; the cast to T is unchecked, so the caller
	 * must expect the type that handler produces.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MathWorksServiceResponse> T executeRequest(HttpRequest request) throws MathWorksServiceException, MathWorksClientException {
		return (T)this.executeRequest(request,this.responseHandler);
	}

	@SuppressWarnings("unchecked")
	public <T extends MathWorksServiceResponse> T executeRequest(HttpRequest request, Class<T> classType) throws MathWorksServiceException, MathWorksClientException {
		return (T)this.executeRequest(request,this.jacksonResponseHandler,classType);
	}
	
	/**
	 * JSON counterpart of the XML overload below. The handler passed in parses only a successful
	 * body; error bodies go through the client's own jacksonResponseHandler into ErrorResponse.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MathWorksServiceResponse> T executeRequest(HttpRequest request, JacksonResponseHandler jacksonResponseHandler, Class<T> classType) throws MathWorksServiceException, MathWorksClientException {
		// Order matters: defaults are filled in before validation so that client-level values
		// satisfy the checks. Both steps run outside the try, so a failed check throws before any
		// request is sent.
		this.addClientLevelLocaleAndClientStringIfEmptyOnRequest(request);
		this.validateRequest(request);
		try {
			HttpResponse resp = null;
			// Circumvent the automatic follow redirect because we want to handle the 301 error code separately
			request.getRequest().setFollowRedirects(false);
			resp = this.httpClient.invoke(request.getRequest());

			int respCode = resp.getStatusCode();
			if (SERVICE_MOVED_PERMANENTLY == respCode) { // move to the new endpoint given in the response header
				Header endpointHeader = request.getRequest().getResponseHeader(HttpConstant.NEW_ENDPOINT);
				// Without the header nothing is retried and respCode stays 301, which the error
				// checks below exclude.
				if (endpointHeader != null) {
				    String newEndpoint = endpointHeader.getValue();
					// A missing value, or one equal to the current endpoint ignoring case, would
					// repeat the same call, so it is reported as service-not-found.
					if (newEndpoint == null || newEndpoint.equalsIgnoreCase(this.endpoint)) {
						throw new ServiceNotFoundException("301 response did not provide a valid endpoint header."); // bad service endpoint
					} else {
						// The new endpoint is kept on the client, so later requests and later 301
						// comparisons use it; the wrapped HTTP client's own endpoint is not
						// changed here.
						this.endpoint = newEndpoint;
						request.setEndpoint(this.endpoint);
						// Only one retry is made; its status code replaces the first one and goes
						// through the checks below with no second 301 check.
						resp = this.httpClient.invoke(request.getRequest(true));
						respCode = resp.getStatusCode();
					}
				}
			}
			
			// A 407 is reported from the status text alone; the body is not parsed.
			if (PROXY_AUTHENTICATION_REQUIRED == respCode) {
				throw new ProxyAuthenticationRequiredException(resp.getStatusText());
			}
			
			// If the body cannot be parsed as an ErrorResponse, the exception carries the HTTP
			// status text and the response's request id. Otherwise it carries the first error
			// message's text, code and severity, plus the request id from the parsed body.
			if (SERVICE_NOT_FOUND == respCode) {				
				ErrorResponse error = null;
				try {
					error = (ErrorResponse) this.jacksonResponseHandler.handleResponse(resp.getResponseBody(),ErrorResponse.class);
				} catch(Exception ex) {
					ServiceNotFoundException snfe = new ServiceNotFoundException(resp.getStatusText(), ex);
					snfe.setRequestId(resp.getRequestId());
					throw snfe;
				}

				error.setHeaders(resp.getHttpHeaders());
				ErrorMessage emsg = this.getErrorMessage(error);
				ServiceNotFoundException ex = new ServiceNotFoundException(emsg.getMessage());
				ex.setErrorCode(emsg.getCode());
				ex.setRequestId(error.getRequestId());
				ex.setSeverity(emsg.getSeverity());
				throw ex;
			}
			
			// Same as the 404 branch, but the status code is also recorded, and on a parse failure
			// the message comes from the parse exception rather than the status text.
			if (SERVICE_UNAVAILABLE == respCode) {				
				ErrorResponse error = null;
				try {
					error = (ErrorResponse) this.jacksonResponseHandler.handleResponse(resp.getResponseBody(),ErrorResponse.class);
				} catch(Exception ex) {
					ServiceUnavailableException sue = new ServiceUnavailableException(ex.getMessage(),ex);
					sue.setRequestId(resp.getRequestId());
					sue.setStatusCode(resp.getStatusCode());
					throw sue;
				}

				error.setHeaders(resp.getHttpHeaders());
				ErrorMessage emsg = this.getErrorMessage(error);
				ServiceUnavailableException ex = new ServiceUnavailableException(emsg.getMessage());
				ex.setStatusCode(respCode);
				ex.setErrorCode(emsg.getCode());
				ex.setRequestId(error.getRequestId());
				ex.setSeverity(emsg.getSeverity());
				throw ex;
			}

			// Every other code above 299 is an error, including 3xx codes such as 302 or 304.
			// Codes up to 299, and a 301 left unhandled above, go to the success branch.
			if (SERVICE_MOVED_PERMANENTLY != respCode && respCode > 299){ // catch non-301 error responses
				ErrorResponse error = null;
				try {
					error = (ErrorResponse) this.jacksonResponseHandler.handleResponse(resp.getResponseBody(),ErrorResponse.class);
				} catch(Exception ex) {
					MathWorksClientException mce = new MathWorksClientException(ex.getMessage(),ex);
					mce.setRequestId(resp.getRequestId());
					throw mce;
				}

				error.setHeaders(resp.getHttpHeaders());
				// The error type picks the exception: "Server" in any letter case gives a
				// MathWorksServiceException with the status code. Any other value, including null,
				// gives a MathWorksClientException without a status code.
				if ("Server".equalsIgnoreCase(error.getErrorType())) {
					ErrorMessage emsg = this.getErrorMessage(error);
					MathWorksServiceException ex = new MathWorksServiceException(emsg.getMessage());
					ex.setStatusCode(respCode);
					ex.setErrorCode(emsg.getCode());
					ex.setSeverity(emsg.getSeverity());
					ex.setRequestId(error.getRequestId());
					throw ex;
				} else {
					ErrorMessage emsg = this.getErrorMessage(error);
					MathWorksClientException ex = new MathWorksClientException(emsg.getMessage());
					ex.setErrorCode(emsg.getCode());
					ex.setSeverity(emsg.getSeverity());
					ex.setRequestId(error.getRequestId());
					throw ex;
				}
			} else { // valid response
				// Only here is the handler argument used; the headers from the HTTP response are
				// copied onto the parsed object so callers can read them.
				T response = (T) jacksonResponseHandler.handleResponse(resp.getResponseBody(),classType);
				response.setHeaders(resp.getHttpHeaders());
				return (T)response;
			}
		} catch(IOException e) {
			// Any IOException raised in the try block becomes a MathWorksClientException; the
			// exceptions built above pass through unchanged.
			throw new MathWorksClientException("unable to connect to host " + e.getMessage(),e);
		} finally {
			// The finally block runs on every outcome after the body has been read, so the
			// connection is released whether the call returned or threw.
			if (request.getRequest() != null) {
				request.getRequest().releaseConnection();
			}
		}

	}

	/**
	 * Same flow as the JSON overload above, but bodies are unmarshalled by a ResponseHandler, and
	 * errors use the xml ErrorResponse and ErrorMessage types.
	 */
	@SuppressWarnings("unchecked")
	public <T extends MathWorksServiceResponse> T executeRequest(HttpRequest request, ResponseHandler handler) throws MathWorksServiceException, MathWorksClientException {
		this.addClientLevelLocaleAndClientStringIfEmptyOnRequest(request);
		this.validateRequest(request);
		try {
			HttpResponse resp = null;
			// Circumvent the automatic follow redirect because we want to handle the 301 error code separately
			request.getRequest().setFollowRedirects(false);
			resp = this.httpClient.invoke(request.getRequest());

			int respCode = resp.getStatusCode();
			if (SERVICE_MOVED_PERMANENTLY == respCode) { // move to the new endpoint given in the response header
				Header endpointHeader = request.getRequest().getResponseHeader(HttpConstant.NEW_ENDPOINT);
				if (endpointHeader != null) {
				    String newEndpoint = endpointHeader.getValue();
					if (newEndpoint == null || newEndpoint.equalsIgnoreCase(this.endpoint)) {
						throw new ServiceNotFoundException("301 response did not provide a valid endpoint header."); // bad service endpoint
					} else {
						this.endpoint = newEndpoint;
						request.setEndpoint(this.endpoint);
						resp = this.httpClient.invoke(request.getRequest(true));
						respCode = resp.getStatusCode();
					}
				}
			}

			if (PROXY_AUTHENTICATION_REQUIRED == respCode) {
				throw new ProxyAuthenticationRequiredException(resp.getStatusText());
			}
			
			if (SERVICE_NOT_FOUND == respCode) {				
				com.mathworks.webservices.client.core.xml.ErrorResponse error = null;
				try {
					// Error bodies are parsed with the client's own responseHandler, not the
					// handler argument.
					error = (com.mathworks.webservices.client.core.xml.ErrorResponse) this.responseHandler.handleResponse(resp.getResponseBody());
				} catch(Exception ex) {
					ServiceNotFoundException snfe = new ServiceNotFoundException(resp.getStatusText(), ex);
					snfe.setRequestId(resp.getRequestId());
					throw snfe;
				}

				error.setHeaders(resp.getHttpHeaders());
				com.mathworks.webservices.client.core.xml.ErrorMessage emsg = this.getErrorMessage(error);
				ServiceNotFoundException ex = new ServiceNotFoundException(emsg.getMessage());
				ex.setErrorCode(emsg.getCode());
				ex.setRequestId(error.getRequestId());
				ex.setSeverity(emsg.getSeverity());
				throw ex;
			}
			
			if (SERVICE_UNAVAILABLE == respCode) {				
				com.mathworks.webservices.client.core.xml.ErrorResponse error = null;
				try {
					error = (com.mathworks.webservices.client.core.xml.ErrorResponse) this.responseHandler.handleResponse(resp.getResponseBody());
				} catch(Exception ex) {
					ServiceUnavailableException sue = new ServiceUnavailableException(ex.getMessage(),ex);
					sue.setRequestId(resp.getRequestId());
					sue.setStatusCode(resp.getStatusCode());
					throw sue;
				}

				error.setHeaders(resp.getHttpHeaders());
				com.mathworks.webservices.client.core.xml.ErrorMessage emsg = this.getErrorMessage(error);
				ServiceUnavailableException ex = new ServiceUnavailableException(emsg.getMessage());
				ex.setStatusCode(respCode);
				ex.setErrorCode(emsg.getCode());
				ex.setRequestId(error.getRequestId());
				ex.setSeverity(emsg.getSeverity());
				throw ex;
			}

			if (SERVICE_MOVED_PERMANENTLY != respCode && respCode > 299){ // catch non-301 error responses
				com.mathworks.webservices.client.core.xml.ErrorResponse error = null;
				try {
					error = (com.mathworks.webservices.client.core.xml.ErrorResponse) this.responseHandler.handleResponse(resp.getResponseBody());
				} catch(Exception ex) {
					MathWorksClientException mce = new MathWorksClientException(ex.getMessage(),ex);
					mce.setRequestId(resp.getRequestId());
					throw mce;
				}

				error.setHeaders(resp.getHttpHeaders());
				if ("Server".equalsIgnoreCase(error.getErrorType())) {
					com.mathworks.webservices.client.core.xml.ErrorMessage emsg = this.getErrorMessage(error);
					MathWorksServiceException ex = new MathWorksServiceException(emsg.getMessage());
					ex.setStatusCode(respCode);
					ex.setErrorCode(emsg.getCode());
					ex.setSeverity(emsg.getSeverity());
					ex.setRequestId(error.getRequestId());
					throw ex;
				} else {
					com.mathworks.webservices.client.core.xml.ErrorMessage emsg = this.getErrorMessage(error);
					MathWorksClientException ex = new MathWorksClientException(emsg.getMessage());
					ex.setErrorCode(emsg.getCode());
					ex.setSeverity(emsg.getSeverity());
					ex.setRequestId(error.getRequestId());
					throw ex;
				}
			} else { // valid response
				// Here the handler argument is used, so a caller can bind success bodies with a
				// different unmarshaller from the one used for errors.
				T response = (T) handler.handleResponse(resp.getResponseBody());
				response.setHeaders(resp.getHttpHeaders());
				return response;
			}
		} catch(IOException e) {
			throw new MathWorksClientException("unable to connect to host " + e.getMessage(),e);
		} finally {
			if (request.getRequest() != null) {
				request.getRequest().releaseConnection();
			}
		}
	}

	/**
	 * Returns the first entry of the error list. Any throwable while reading it, such as from a
	 * null list, an empty list or an entry of another type, yields a placeholder whose code,
	 * message and severity are empty strings.
	 */
	ErrorMessage getErrorMessage(ErrorResponse error) {
		try {
			ErrorMessage serror = (ErrorMessage) error.getErrors().get(0);
			return serror;
		}catch(Throwable t) {
			ErrorMessage berror = new ErrorMessage();
			berror.setCode("");
			berror.setMessage("");
			berror.setSeverity("");
			return berror;
		}		
	}
	
	com.mathworks.webservices.client.core.xml.ErrorMessage getErrorMessage(com.mathworks.webservices.client.core.xml.ErrorResponse error) {
		try {
			com.mathworks.webservices.client.core.xml.ErrorMessage serror = (com.mathworks.webservices.client.core.xml.ErrorMessage) error.getErrors().get(0);
			return serror;
		}catch(Throwable t) {
			com.mathworks.webservices.client.core.xml.ErrorMessage berror = new com.mathworks.webservices.client.core.xml.ErrorMessage();
			berror.setCode("");
			berror.setMessage("");
			berror.setSeverity("");
			return berror;
		}		
	}
	
	/**
	 * Fills gaps on the request from the client-level defaults, and must run before
	 * validateRequest so those defaults count. The client-string header is always added, with the
	 * request's value if set and the client's value otherwise; that value may be null if neither
	 * is set.
	 */
	void addClientLevelLocaleAndClientStringIfEmptyOnRequest(HttpRequest request) {
		// Fall back to the client-level clientString and always send it as a header
		String clientString = request.getClientString();
		if (clientString == null || "".equals(clientString)) {
			request.setClientString(this.clientString);
		}
		request.addHeader(HttpConstant.CLIENT_STRING,request.getClientString());

		// Fall back to the client-level locale when the request does not set one
		String locale = request.getLocale();
		if (locale == null || "".equals(locale)) {
			request.setLocale(this.locale);
		}
		// The locale header is checked apart from the request's locale field: if no non-empty
		// header is present, the client-level locale is added as the header value.
		locale = (String) request.getHeaders().get(HttpConstant.LOCALE);
		if (locale == null || "".equals(locale)) {
			request.addHeader(HttpConstant.LOCALE, this.locale);
		}
	}

	/**
	 * Checks the endpoint, client string and locale in that order and throws on the first one that
	 * is null or empty, so an unset endpoint is reported even when the others are also missing.
	 */
	void validateRequest(HttpRequest request) throws MathWorksClientException {
		String endpoint = request.getEndpoint();
		if (endpoint ==null || "".equals(endpoint)) {
			throw new MathWorksClientException("You must define an endpoint for the service client.");
		}
		String clientString = request.getClientString();
		if (clientString == null || "".equals(clientString)) {
			throw new MathWorksClientException("You must set the clientString on your request.");
		}
		String locale = request.getLocale();
		if (locale == null || "".equals(locale)) {
			throw new MathWorksClientException("You must set the locale on your request.");
		}
	}

	/* (non-Javadoc)
	 * @see com.mathworks.webservices.client.core.WebServiceClient#clearProxySettings()
	 */
	@Override
	public void clearProxySettings() {
		// Proxy and SSL settings are applied to the shared HTTP client, so they affect every later
		// request on this client.
		httpClient.clearProxySettings();
	}

	/* (non-Javadoc)
	 * @see com.mathworks.webservices.client.core.WebServiceClient#setProxyConfiguration(java.lang.String, int)
	 */
	@Override
	public void setProxyConfiguration(String host, int port) {
		httpClient.setProxyConfiguration(host, port);
	}

	/* (non-Javadoc)
	 * @see com.mathworks.webservices.client.core.WebServiceClient#setProxyConfiguration(java.lang.String, int, java.lang.String, java.lang.String)
	 */
	@Override
	public void setProxyConfiguration(String host, int port, String username, String password) {
		httpClient.setProxyConfiguration(host, port, username, password);
	}
	
	/* (non-Javadoc)
	 * @see com.mathworks.webservices.client.core.WebServiceClient#setProxyConfiguration(java.lang.String, int, com.mathworks.webservices.client.core.auth.ProxyServerCredentialsProvider)
	 */
	@Override
	public void setProxyConfiguration(String host, int port, ProxyServerCredentialsProvider credentialsProvider) {
		httpClient.setProxyConfiguration(host, port, credentialsProvider);
	}

	/* (non-Javadoc)
	 * @see com.mathworks.webservices.client.core.WebServiceClient#setSSLContext(javax.net.ssl.SSLContext)
	 */
	@Override
	public void setSSLContext(SSLContext sslContext) {
		httpClient.setSSLContext(sslContext);
	}

}
