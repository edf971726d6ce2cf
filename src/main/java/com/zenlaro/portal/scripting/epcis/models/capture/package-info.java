/**
 * Puts this package's types in namespace urn:epcglobal:epcis:xsd:1 with prefix epcis and
 * unqualified local elements, so XMLUtils names non-root elements without a namespace.
 */
@XmlSchema(namespace = "urn:epcglobal:epcis:xsd:1", elementFormDefault = XmlNsForm.UNQUALIFIED, xmlns = {
    @XmlNs(prefix = "epcis", namespaceURI = "urn:epcglobal:epcis:xsd:1")
})
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
