/*
 * Builds a JAXB context from the core XML package plus an optional extra package. It then
 * unmarshals each response stream through a StAX reader with DTD and external-entity support
 * turned off. The object returned depends on the document's root element: an error_response root
 * becomes an ErrorResponse, and other roots map to types in the extra package. The no-argument
 * constructor only prints a context failure and leaves the context null, while the string
 * constructor raises it as an IllegalArgumentException.
 */
package com.mathworks.webservices.client.core.xml;

import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.http.ResponseHandler;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * @Descriptiom: This class handles both normal responses and error responses by
 *               implicitly packaging together the client core jaxb types
 *               together with the passed in client jaxb types
 * 
 */
public class JaxbResponseHandler implements ResponseHandler {

	private JAXBContext context;
	private static final String CLIENT_CORE_JAXB_TYPES_PACKAGE = "com.mathworks.webservices.client.core.xml";

	public JaxbResponseHandler() {
		String contextPath = buildContextPath(null);
		try {
			// ErrorMessage's class loader is used to find the packages named in the context path.
			context = JAXBContext.newInstance(contextPath, ErrorMessage.class.getClassLoader());
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	public JaxbResponseHandler(String tpkp) {
		String contextPath = buildContextPath(tpkp);
		try {
			context = JAXBContext.newInstance(contextPath, ErrorMessage.class.getClassLoader());
		} catch (JAXBException e) {
			throw new IllegalArgumentException("Unable to create JAXB context for " + contextPath, e);
		}
	}

	/**
	 * The core package always comes first, followed by a colon and the extra package if one is
	 * given. For example, "a.b" gives "com.mathworks.webservices.client.core.xml:a.b", while null
	 * or "" gives the core package alone.
	 */
	private String buildContextPath(String tpkp) {
		StringBuilder sb = new StringBuilder();
		sb.append(CLIENT_CORE_JAXB_TYPES_PACKAGE);
		if (tpkp != null && !"".equals(tpkp)) {
			sb.append(":");
			sb.append(tpkp);
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T handleResponse(InputStream response) {
		try {
			// parse without DTDs or external entities
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = xif.createXMLStreamReader(response);
			// A new unmarshaller is made on each call because JAXB unmarshallers are not
			// thread-safe, whereas the shared context is.
			return (T) getUnmarshaller().unmarshal(reader);
		} catch (JAXBException e) {
			throw new MathWorksClientException("The client was not able to process the returned response", e);
		} catch (XMLStreamException e) {
			throw new MathWorksClientException("The client was not able to process the returned response", e);
		}
	}

	/**
	 * Subclasses can override this to configure the unmarshaller before it is used.
	 */
	protected Unmarshaller getUnmarshaller() throws JAXBException {
		return context.createUnmarshaller();
	}

}
