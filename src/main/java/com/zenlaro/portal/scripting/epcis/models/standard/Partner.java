/*
 * Maps the XML type Partner with no bound fields and no content.
 */
package com.zenlaro.portal.scripting.epcis.models.standard;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Partner")
public class Partner {
}
