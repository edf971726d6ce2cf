/*
 * JAXB binding of the XML type TransactionEventType: an EPCISEventType with added elements for a
 * business transaction list, parent ID, EPC list, action, business step and disposition, read
 * point and location, an extension and extra elements. Field access makes JAXB read and write the
 * fields directly, and propOrder fixes the order in which they are written. The getters and
 * setters add no logic beyond the lazy list in getAnyList.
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
@XmlType(name = "TransactionEventType", propOrder = {
    "bizTransactionList",
    "parentID",
    "epcList",
    "action",
    "bizStep",
    "disposition",
    "readPoint",
    "bizLocation",
    "extension",
    "anyList"
})
public class TransactionEventType
    extends EPCISEventType
{

    // bizTransactionList, epcList and action are the only elements of this type declared required;
    // every other field may stay null.
    @XmlElement(required = true)
    protected BusinessTransactionListType bizTransactionList;
    protected String parentID;
    @XmlElement(required = true)
    protected EPCListType epcList;
    @XmlElement(required = true)
    protected ActionType action;
    protected String bizStep;
    protected String disposition;
    protected ReadPointType readPoint;
    protected BusinessLocationType bizLocation;
    protected TransactionEventExtensionType extension;
    // Collects the child elements that match no named field, as DOM built by XercesDomHandler, and
    // writes them last, after extension.
    @XmlAnyElement(XercesDomHandler.class)
    protected List<Object> anyList;

    public BusinessTransactionListType getBizTransactionList() {
        return bizTransactionList;
    }

    public void setBizTransactionList(BusinessTransactionListType value) {
        this.bizTransactionList = value;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String value) {
        this.parentID = value;
    }

    public EPCListType getEpcList() {
        return epcList;
    }

    public void setEpcList(EPCListType value) {
        this.epcList = value;
    }

    public ActionType getAction() {
        return action;
    }

    public void setAction(ActionType value) {
        this.action = value;
    }

    public String getBizStep() {
        return bizStep;
    }

    public void setBizStep(String value) {
        this.bizStep = value;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String value) {
        this.disposition = value;
    }

    public ReadPointType getReadPoint() {
        return readPoint;
    }

    public void setReadPoint(ReadPointType value) {
        this.readPoint = value;
    }

    public BusinessLocationType getBizLocation() {
        return bizLocation;
    }

    public void setBizLocation(BusinessLocationType value) {
        this.bizLocation = value;
    }

    public TransactionEventExtensionType getExtension() {
        return extension;
    }

    public void setExtension(TransactionEventExtensionType value) {
        this.extension = value;
    }

    // The list is created on the first call, and the field itself is returned, so adding to it
    // changes this event. After setAnyList(null), the next call makes a new empty list.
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
