/*
 * Body of an EPCIS document, holding the EventList element. The element is not marked required, so
 * a null event list means no EventList element is written.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCISBodyType", propOrder = {
    "eventList"
})
public class EPCISBodyType {

    @XmlElement(name = "EventList")
    protected EventListType eventList;

    public EventListType getEventList() {
        return eventList;
    }

    public void setEventList(EventListType value) {
        this.eventList = value;
    }

}
