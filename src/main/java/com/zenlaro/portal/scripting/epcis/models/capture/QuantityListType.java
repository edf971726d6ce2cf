/*
 * JAXB list of quantity entries, each written as a quantityElement element. Unlike the source and
 * destination lists, these elements are not marked required.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuantityListType", propOrder = {
    "quantityElementList"
})
public class QuantityListType {

    @XmlElement(name = "quantityElement")
    protected List<QuantityElementType> quantityElementList;

    // Created on the first call and returned live. A list passed to the setter is kept as given.
    public List<QuantityElementType> getQuantityElementList() {
        if (quantityElementList == null) {
            quantityElementList = new ArrayList<QuantityElementType>();
        }
        return this.quantityElementList;
    }

    public void setQuantityElementList(List<QuantityElementType> value) {
        this.quantityElementList = value;
    }

}
