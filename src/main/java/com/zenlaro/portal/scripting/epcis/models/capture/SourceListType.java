/*
 * JAXB list of an event's sources, each written as a source element holding a SourceDestType. It
 * mirrors DestinationListType with a different element name.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SourceListType", propOrder = {
    "sourceList"
})
public class SourceListType {

    @XmlElement(name = "source", required = true)
    protected List<SourceDestType> sourceList;

    // Created on the first call and returned live, so entries are added through this list.
    public List<SourceDestType> getSourceList() {
        if (sourceList == null) {
            sourceList = new ArrayList<SourceDestType>();
        }
        return this.sourceList;
    }

    public void setSourceList(List<SourceDestType> value) {
        this.sourceList = value;
    }

}
