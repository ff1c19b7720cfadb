// Stand-in for the vendor's installer usage data (UDC) schema classes: one panel the user saw.
package com.mathworks.webservices.udc.client.installer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class PanelData {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
