// Stand-in for the vendor's usage data (UDC) model: the events sent in one logEvents call.
package com.mathworks.webservices.udc.model;

import java.util.ArrayList;
import java.util.List;

public class Events {

	private final List<Event> event = new ArrayList<>();

	public List<Event> getEvent() {
		return event;
	}
}
