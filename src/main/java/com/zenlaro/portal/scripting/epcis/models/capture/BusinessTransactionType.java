/*
 * One business transaction reference: the identifier is the element's text content and the
 * optional type is an attribute. For example, value "123" with type "po" is written as
 * <bizTransaction type="po">123</bizTransaction>.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessTransactionType", propOrder = {
    "value"
})
public class BusinessTransactionType {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "type")
    protected String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
