@XmlSchema(namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader")
package com.zenlaro.portal.scripting.epcis.models.standard;

import javax.xml.bind.annotation.XmlSchema;
