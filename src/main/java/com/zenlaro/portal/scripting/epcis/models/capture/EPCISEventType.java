/*
 * Abstract JAXB base for every EPCIS event type. XmlSeeAlso lists the concrete event classes, so a
 * JAXB context built on the base also knows them. It holds the common elements in the order
 * eventTime, recordTime, eventTimeZoneOffset, baseExtension; eventTime and the time zone offset
 * are required.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCISEventType", propOrder = {
    "eventTime",
    "recordTime",
    "eventTimeZoneOffset",
    "baseExtension"
})
@XmlSeeAlso({
    ObjectEventType.class,
    AggregationEventType.class,
    QuantityEventType.class,
    TransactionEventType.class,
    TransformationEventType.class
})
public abstract class EPCISEventType {

    @XmlElement(required = true)
    protected Date eventTime;
    protected Date recordTime;
    @XmlElement(required = true)
    protected String eventTimeZoneOffset;
    protected EPCISEventExtensionType baseExtension;
    // When unmarshalling, attributes on the event element that match no field are collected here
    // by qualified name, and they are written back out when marshalling. The map exists from
    // construction and has no setter, so callers edit it in place.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date value) {
        this.eventTime = value;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Date value) {
        this.recordTime = value;
    }

    public String getEventTimeZoneOffset() {
        return eventTimeZoneOffset;
    }

    public void setEventTimeZoneOffset(String value) {
        this.eventTimeZoneOffset = value;
    }

    public EPCISEventExtensionType getBaseExtension() {
        return baseExtension;
    }

    public void setBaseExtension(EPCISEventExtensionType value) {
        this.baseExtension = value;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
