// Stand-in for the vendor's usage data (UDC) model: one event (key, data, session, date, component).
package com.mathworks.webservices.udc.model;

import java.util.Date;

public class Event {

	private String eventKey;
	private String eventData;
	private String sessionKey;
	private Date eventDate;
	private String applicationComponent;

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getEventData() {
		return eventData;
	}

	public void setEventData(String eventData) {
		this.eventData = eventData;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public void setApplicationComponent(String applicationComponent) {
		this.applicationComponent = applicationComponent;
	}
}
