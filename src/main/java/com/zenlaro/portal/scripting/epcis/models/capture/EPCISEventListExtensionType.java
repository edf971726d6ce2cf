/*
 * Wrapper that EventListType uses to write a TransformationEvent inside the event list's extension
 * element. It holds at most one TransformationEvent. If unmarshalled without one, the getter
 * returns null and EventListType skips it.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCISEventListExtensionType", propOrder = {
    "transformationEvent"
})
public class EPCISEventListExtensionType {

    @XmlElement(name = "TransformationEvent")
    protected TransformationEventType transformationEvent;

    public TransformationEventType getTransformationEvent() {
        return transformationEvent;
    }

    public void setTransformationEvent(TransformationEventType value) {
        this.transformationEvent = value;
    }

}
