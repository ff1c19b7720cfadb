package com.mathworks.webservices.client.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * a class for service message, consists of MathWorks message id and message text
 * 
 */
@XmlRootElement(name = "serviceMessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceMessage {
	@XmlElement(name = "mwMessageId")
	private String mwMessageId;
	@XmlElement(name = "messageText")
	private String messageText;

	public ServiceMessage() {
	}

	public ServiceMessage(String msgId, String msg) {
		this.setMWMessageId(msgId);
		this.setMessageText(msg);
	}

	/**
	 * get the  MathWorks message id for this service message 
	 * 
	 * @return  id
	 */
	public String getMWMessageId() {
		return mwMessageId;
	}

	/**
	 * set the MathWorks message id for this service message
	 * 
	 * @param mwMessageId
	 */
	public void setMWMessageId(String mwMessageId) {
		this.mwMessageId = mwMessageId;
	}

	/**
	 * get the message text for this service message
	 * 
	 * @return message text
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * set the message text for this service message
	 * 
	 * @param messageText
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
}
