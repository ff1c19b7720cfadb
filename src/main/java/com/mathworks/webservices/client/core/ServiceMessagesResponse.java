package com.mathworks.webservices.client.core;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * a list of service messages response 
 * 
 */
@XmlRootElement(name = "serviceMessagesResponse")
@XmlSeeAlso(ServiceMessage.class)
public class ServiceMessagesResponse extends AbstractServiceMessagesResponse<ServiceMessage> {
}
