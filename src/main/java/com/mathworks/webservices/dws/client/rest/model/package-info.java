/**
 * Sets the XML namespace JAXB uses when binding this package's model classes.
 */
@XmlSchema(namespace = "com.mathworks.webservices.apps.dws")
package com.mathworks.webservices.dws.client.rest.model;

import javax.xml.bind.annotation.XmlSchema;
