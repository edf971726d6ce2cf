/*
 * JAXB binding of the EPC type: the element's whole text content is held in string, and no
 * attributes or child elements are mapped.
 */
package com.zenlaro.portal.scripting.epcis.models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPC")
public class EPC {

    @XmlValue
    protected String string;

    public String getString() {
        return string;
    }

    public void setString(String value) {
        this.string = value;
    }

}
