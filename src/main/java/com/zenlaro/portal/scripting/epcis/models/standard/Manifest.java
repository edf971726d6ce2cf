/*
 * Maps the XML type Manifest; it binds no fields, so it has no content.
 */
package com.zenlaro.portal.scripting.epcis.models.standard;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Manifest")
public class Manifest {
}
