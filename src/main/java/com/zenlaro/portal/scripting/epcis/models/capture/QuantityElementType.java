/*
 * One quantity entry: a required epcClass and an optional quantity with its unit of measure,
 * written as the elements epcClass, quantity and uom in that order. The quantity is a BigDecimal,
 * so a fractional amount such as 2.5 keeps its exact decimal value.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuantityElementType", propOrder = {
    "epcClass",
    "quantity",
    "uom"
})
public class QuantityElementType {

    @XmlElement(required = true)
    protected String epcClass;
    protected BigDecimal quantity;
    protected String uom;

    public String getEpcClass() {
        return epcClass;
    }

    public void setEpcClass(String value) {
        this.epcClass = value;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal value) {
        this.quantity = value;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String value) {
        this.uom = value;
    }

}
