/*
 * Models a response that carries a list of service messages, mapped by JAXB through field access;
 * subclasses choose the message type and the root element name.
 */
package com.mathworks.webservices.client.core;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Abstract class for a list of service messages response
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
abstract public class AbstractServiceMessagesResponse<T extends ServiceMessage>
		extends MathWorksServiceResponse {
	/**
	 * JAXB puts each child of the serviceMessages wrapper element into this list; lax mode binds
	 * an element to a known class when JAXB recognizes its name.
	 */
	@XmlElementWrapper(name = "serviceMessages")
	@XmlAnyElement(lax = true)
	private List<T> serviceMessageList;
	
	public List<T> getServiceMessageList() {
		return serviceMessageList;
	}
	
	public void setServiceMessageList(List<T> serviceMsgList) {
		this.serviceMessageList = serviceMsgList;
	}
}
