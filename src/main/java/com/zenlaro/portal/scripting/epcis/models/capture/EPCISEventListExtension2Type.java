/*
 * Empty JAXB type that declares no fields and carries no content.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EPCISEventListExtension2Type")
public class EPCISEventListExtension2Type {
}
