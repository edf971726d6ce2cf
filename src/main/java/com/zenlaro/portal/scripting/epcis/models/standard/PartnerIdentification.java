/*
 * Maps the XML type PartnerIdentification; no fields are bound here.
 */
package com.zenlaro.portal.scripting.epcis.models.standard;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PartnerIdentification")
public class PartnerIdentification {
}
