/*
 * Keeps two views of the event list: events, which callers use and JAXB ignores, and content,
 * which JAXB reads and writes. beforeMarshal rebuilds content from events on every write, and
 * afterUnmarshal rebuilds events from content after every read. Any caller edits to content are
 * therefore overwritten, so events is the list to change.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The events of an EPCIS document. In EPCIS 1.1 a TransformationEvent is written inside an
 * <code>extension</code> element of the list; {@link #getEvents()} holds all events alike and the
 * JAXB callbacks below move them into and out of the written form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EventListType", propOrder = {
    "content"
})
public class EventListType {

    // Each element name maps to one class. The extension element maps to the wrapper type, which
    // is how a TransformationEvent enters and leaves the XML.
    @XmlElements({
        @XmlElement(name = "ObjectEvent", type = ObjectEventType.class),
        @XmlElement(name = "AggregationEvent", type = AggregationEventType.class),
        @XmlElement(name = "QuantityEvent", type = QuantityEventType.class),
        @XmlElement(name = "TransactionEvent", type = TransactionEventType.class),
        @XmlElement(name = "extension", type = EPCISEventListExtensionType.class)
    })
    protected List<Object> content;
    @XmlTransient
    protected List<EPCISEventType> events;

    public List<EPCISEventType> getEvents() {
        if (events == null) {
            events = new ArrayList<EPCISEventType>();
        }
        return this.events;
    }

    void beforeMarshal(Marshaller marshaller) {
        // Content is replaced, not appended to, so marshalling twice does not duplicate events.
        // For example, events [ObjectEvent, TransformationEvent] become content [ObjectEvent,
        // extension holding the TransformationEvent].
        content = new ArrayList<Object>();
        for (EPCISEventType event : getEvents()) {
            if (event instanceof TransformationEventType) {
                EPCISEventListExtensionType extension = new EPCISEventListExtensionType();
                extension.setTransformationEvent((TransformationEventType) event);
                content.add(extension);
            } else {
                content.add(event);
            }
        }
    }

    void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        // getEvents() creates the list if it is null and clears any earlier entries, which is why
        // the loop can add to the events field directly.
        getEvents().clear();
        if (content != null) {
            for (Object item : content) {
                if (item instanceof EPCISEventListExtensionType) {
                    // An extension element without a TransformationEvent adds no event.
                    if (((EPCISEventListExtensionType) item).getTransformationEvent() != null) {
                        events.add(((EPCISEventListExtensionType) item).getTransformationEvent());
                    }
                } else {
                    events.add((EPCISEventType) item);
                }
            }
        }
    }

}
