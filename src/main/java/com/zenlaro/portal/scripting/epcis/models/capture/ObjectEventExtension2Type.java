/*
 * Open-ended extension of an object event. Every child element goes into anyList, handled as DOM
 * by XercesDomHandler, and every attribute matching no field goes into otherAttributes. This lets
 * content the model has no classes for be read and written back.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectEventExtension2Type", propOrder = {
    "anyList"
})
public class ObjectEventExtension2Type {

    @XmlAnyElement(XercesDomHandler.class)
    protected List<Object> anyList;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    // Created on the first call. After setAnyList(null), the next call starts a fresh empty list.
    public List<Object> getAnyList() {
        if (anyList == null) {
            anyList = new ArrayList<Object>();
        }
        return this.anyList;
    }

    public void setAnyList(List<Object> value) {
        this.anyList = value;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
