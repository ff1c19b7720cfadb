/*
 * Sends GET and POST requests to a web service rooted at a fixed "/service/v5/dws" path below the
 * inherited endpoint. The three POST methods marshal a JAXB request object into XML bytes through
 * one shared marshaller and wrap them as application/xml content with authentication, locale and
 * client headers. The GET methods add locale and client headers plus query parameters. Responses
 * go through the base class's executeRequest, which unmarshals XML into model types, except ping,
 * which returns raw bytes. JAXB failures become MathWorksClientException carrying only the
 * original message.
 */
package com.mathworks.webservices.dws.client.rest;

import com.mathworks.webservices.client.core.ClientConfiguration;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.webservices.client.core.MathWorksServiceResponse;
import com.mathworks.webservices.client.core.MathWorksWebServiceClient;
import com.mathworks.webservices.client.core.http.EntityEnclosingRequest;
import com.mathworks.webservices.client.core.http.HttpMethodName;
import com.mathworks.webservices.client.core.http.HttpRequest;
import com.mathworks.webservices.client.core.http.RepeatableRequestContent;
import com.mathworks.webservices.client.core.raw.RawByteResponseHandler;
import com.mathworks.webservices.client.core.xml.JaxbResponseHandler;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ComponentDataResponse;
import com.mathworks.webservices.dws.client.rest.model.InstallerDataRequest;
import com.mathworks.webservices.dws.client.rest.model.InstallerDataResponse;
import com.mathworks.webservices.dws.client.rest.model.LanguageCodesForProfileResponse;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataRequest;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDataResponse;
import com.mathworks.webservices.dws.client.rest.model.UpdateReleaseDataResponse;

import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class DWSRestClientImpl extends MathWorksWebServiceClient implements DWSRestClient {

	/**
	 * Built once by initializeMarshaller and then reused by every POST method; null means not yet
	 * built, and jaxbContext is filled in at the same time.
	 */
	private Marshaller marshaller = null;
	private JAXBContext jaxbContext = null;

	/**
	 * Lazily built on the first request by appending the service
	 * context path to the endpoint of the client configuration.
	 */
	private String full_endpoint = null;
	/**
	 * Throws a RuntimeException while the inherited endpoint is null; otherwise appends the
	 * service path once and caches it. For an endpoint X the result is X + "/service/v5/dws", and
	 * later changes to endpoint are not picked up after caching.
	 */
	private String getEndpoint() {
        if (endpoint == null) {
            final RuntimeException exception = new RuntimeException("Endpoint can not be null");
            throw exception;
        } else if (full_endpoint == null) {
        	full_endpoint = endpoint + "/service/v5/dws";
        }
        return full_endpoint;
	}
	
    /**
     * Binding the default handler to the model package lets executeRequest(request), called with
     * no handler, unmarshal XML bodies into the response types.
     */
    public DWSRestClientImpl(ClientConfiguration config) {
        super(config, new JaxbResponseHandler("com.mathworks.webservices.dws.client.rest.model"));
    }

	/**
	 * The context covers exactly the three request classes, so only those types can be marshalled;
	 * the null check makes every call after the first a no-op.
	 */
	private void initializeMarshaller() throws JAXBException {
		if (marshaller == null) {
			jaxbContext = JAXBContext.newInstance(ReleaseDataRequest.class, InstallerDataRequest.class,
					ComponentDataRequest.class);
			marshaller = jaxbContext.createMarshaller();
		}
	}

	@Override
	public MathWorksServiceResponse ping(String locale, String client) 
			throws MathWorksServiceException, MathWorksClientException {
		// Unlike the other GET calls, ping adds no Accept-Language or client-string headers and
		// only sets locale and client on the request object.
		HttpRequest request = new HttpRequest(HttpMethodName.GET, getEndpoint(), "/ping");

		request.setLocale(locale);
		request.setClientString(client);

		// The raw byte handler returns the body without JAXB parsing.
		return executeRequest(request, new RawByteResponseHandler());
	}
	
	@Override
	public ReleaseDataResponse getReleaseData(String locale, String client, String key_value, 
			ReleaseDataRequest releaseDataRequest)
			throws MathWorksServiceException, MathWorksClientException {
		
		try {
			initializeMarshaller();
			// The request is serialized into memory so that its bytes can be handed to
			// createPostRequest as request content.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			marshaller.marshal(releaseDataRequest, output);

			return executeRequest(createPostRequest("/releasedata", output, key_value, locale, client));
		} catch (JAXBException e) {
			// Only the message survives; the JAXBException itself is not attached.
			throw new MathWorksClientException(e.getMessage());
		}
	}

	@Override
	public InstallerDataResponse getInstallers(String locale, String client, String key_value, 
			InstallerDataRequest installerDataRequest)
			throws MathWorksServiceException, MathWorksClientException {
		
		try {
			initializeMarshaller();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			marshaller.marshal(installerDataRequest, output);

			// Same marshal-then-POST sequence as getReleaseData, only with the "/installers" path.
			return executeRequest(createPostRequest("/installers", output, key_value, locale, client));
		} catch (JAXBException e) {
			throw new MathWorksClientException(e.getMessage());
		}
	}

	@Override
	public ComponentDataResponse getComponents(String locale, String client, String key_value, 
			ComponentDataRequest componentDataRequest) 
			throws MathWorksServiceException, MathWorksClientException {
		
		try {
			initializeMarshaller();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			marshaller.marshal(componentDataRequest, output);

			// Same sequence again, posting to "/components".
			return executeRequest(createPostRequest("/components", output, key_value, locale, client));	
		} catch (JAXBException e) {
			throw new MathWorksClientException(e.getMessage());
		}
	}

	@Override
	public UpdateReleaseDataResponse getAvailableUpdates(String locale, String client, String release) 
			throws MathWorksServiceException, MathWorksClientException {
		HttpRequest request = createGetRequest("/updates", locale, client);
		// The release travels as a query parameter, and no authentication header is sent.
		request.addParameter("release", release);

		return executeRequest(request);
	}

	@Override
	public UpdateReleaseDataResponse getAvailableUpdatesForEntitlementID(String locale, String client, 
			String release, String entitlement_id)
			throws MathWorksServiceException, MathWorksClientException {
		HttpRequest request = createGetRequest("/updates/release", locale, client);
		request.addParameter("release", release);
		// This variant uses the "/updates/release" path and adds the entitlement ID as a second
		// parameter.
		request.addParameter("entitlementID", entitlement_id);

		return executeRequest(request);
	}

	@Override
	public LanguageCodesForProfileResponse getLanguageCodesForProfile(String locale, String client, String key_value)
			throws MathWorksServiceException, MathWorksClientException {
		HttpRequest request = createGetRequest("/languagecodes", locale, client);
		// This is the only GET method here that sends the authentication header.
		request.addHeader("x-mw-authentication", key_value);

		return executeRequest(request);
	}

    private HttpRequest createGetRequest(String url, String locale, String client) {
        HttpRequest request = new HttpRequest(HttpMethodName.GET, getEndpoint(), url);

        // The locale and client go out as HTTP headers and are also stored on the request through
        // the setters below.
        request.addHeader("Accept-Language", locale);
        request.addHeader("x-mw-clientstring", client);

        request.setLocale(locale);
        request.setClientString(client);

        return request;
    }
	
	private EntityEnclosingRequest createPostRequest(String url, ByteArrayOutputStream output, 
			String key_value, String locale, String client) {
        EntityEnclosingRequest request = new EntityEnclosingRequest(HttpMethodName.POST, getEndpoint(), url);

        // The content is built from a byte array taken from the marshalled output and labelled
        // application/xml.
        RepeatableRequestContent requestContent = new RepeatableRequestContent(output.toByteArray(), "application/xml");
    	request.setRequestContent(requestContent);

        // key_value is sent unchanged as the authentication header on every POST.
        request.addHeader("x-mw-authentication", key_value);
        request.addHeader("Accept-Language", locale);
        request.addHeader("x-mw-clientstring", client);

        request.setLocale(locale);
        request.setClientString(client);

        return request;
    }
}
