/**
 * Places the XML types of this package in namespace urn:epcglobal:xsd:1.
 */
@XmlSchema(namespace = "urn:epcglobal:xsd:1")
package com.zenlaro.portal.scripting.epcis.models;

import javax.xml.bind.annotation.XmlSchema;
