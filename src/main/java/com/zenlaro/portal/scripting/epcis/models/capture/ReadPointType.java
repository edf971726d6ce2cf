/*
 * Read point of an event: a required id, an optional extension, then any further elements in
 * anyList, written in that order. The extra elements are kept as DOM content by XercesDomHandler.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReadPointType", propOrder = {
    "id",
    "extension",
    "anyList"
})
public class ReadPointType {

    @XmlElement(required = true)
    protected String id;
    protected ReadPointExtensionType extension;
    @XmlAnyElement(XercesDomHandler.class)
    protected List<Object> anyList;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public ReadPointExtensionType getExtension() {
        return extension;
    }

    public void setExtension(ReadPointExtensionType value) {
        this.extension = value;
    }

    // Never returns null: the list is created on the first call and the same list is returned
    // until setAnyList replaces it.
    public List<Object> getAnyList() {
        if (anyList == null) {
            anyList = new ArrayList<Object>();
        }
        return this.anyList;
    }

    public void setAnyList(List<Object> value) {
        this.anyList = value;
    }

}
