/*
 * JAXB list of an event's destinations, each written as a destination element holding a
 * SourceDestType.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DestinationListType", propOrder = {
    "destinationList"
})
public class DestinationListType {

    @XmlElement(name = "destination", required = true)
    protected List<SourceDestType> destinationList;

    // Creates the list on the first call. After setDestinationList(null), the next call starts a
    // new empty list again.
    public List<SourceDestType> getDestinationList() {
        if (destinationList == null) {
            destinationList = new ArrayList<SourceDestType>();
        }
        return this.destinationList;
    }

    public void setDestinationList(List<SourceDestType> value) {
        this.destinationList = value;
    }

}
