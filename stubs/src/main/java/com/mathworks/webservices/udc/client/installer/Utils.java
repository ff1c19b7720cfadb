// Stand-in for the vendor's installer usage data (UDC) schema classes: writes the data as XML
// (indented when it goes to a file).
package com.mathworks.webservices.udc.client.installer;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class Utils {

	public String convertInstallerUdcObjToString(InstallerUdcData data, boolean isFile) throws JAXBException {
		Marshaller marshaller = JAXBContext.newInstance(InstallerUdcData.class).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, isFile);
		StringWriter writer = new StringWriter();
		marshaller.marshal(data, writer);
		return writer.toString();
	}
}
