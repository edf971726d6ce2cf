/*
 * JAXB holder for an object event's instance or lot master data: an optional typed extension, then
 * any number of arbitrary elements, plus unmatched attributes. Elements matching no field are kept
 * in anyList as DOM content handled by XercesDomHandler. Both anyList and otherAttributes are
 * returned live for editing.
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
@XmlType(name = "ILMDType", propOrder = {
    "extension",
    "anyList"
})
public class ILMDType {

    protected ILMDExtensionType extension;
    @XmlAnyElement(XercesDomHandler.class)
    protected List<Object> anyList;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public ILMDExtensionType getExtension() {
        return extension;
    }

    public void setExtension(ILMDExtensionType value) {
        this.extension = value;
    }

    // Created on the first call, so it never returns null.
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
