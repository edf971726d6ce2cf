/**
 * Binds every JAXB element in this package to the Standard Business Document Header namespace,
 * with namespace-qualified elements.
 */
@XmlSchema(namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", elementFormDefault = XmlNsForm.QUALIFIED)
package com.zenlaro.portal.scripting.epcis.models.standard;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
