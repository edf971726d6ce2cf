/*
 * JAXB binding of the XML type TransformationEventType: an EPCISEventType whose own elements cover
 * input and output EPC and quantity lists, a transformation ID, business context, source and
 * destination lists, ilmd and an extension. With field access, JAXB reads and writes the fields
 * directly. The getters and setters are plain accessors for Java callers, except that getAnyList
 * creates its list on first use. On marshalling, propOrder fixes the element order, which ends
 * with the extension and then any extra elements kept in anyList.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unlike TransactionEventType, no field here carries required = true, so each element may be left
 * null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransformationEventType", propOrder = {
    "inputEPCList",
    "inputQuantityList",
    "outputEPCList",
    "outputQuantityList",
    "transformationID",
    "bizStep",
    "disposition",
    "readPoint",
    "bizLocation",
    "bizTransactionList",
    "sourceList",
    "destinationList",
    "ilmd",
    "extension",
    "anyList"
})
public class TransformationEventType
    extends EPCISEventType
{

    // Inputs and outputs each have an EPC list and a quantity list; these are independent fields,
    // and nothing here relates them or checks them against each other.
    protected EPCListType inputEPCList;
    protected QuantityListType inputQuantityList;
    protected EPCListType outputEPCList;
    protected QuantityListType outputQuantityList;
    protected String transformationID;
    protected String bizStep;
    protected String disposition;
    protected ReadPointType readPoint;
    protected BusinessLocationType bizLocation;
    protected BusinessTransactionListType bizTransactionList;
    protected SourceListType sourceList;
    protected DestinationListType destinationList;
    protected ILMDType ilmd;
    protected TransformationEventExtensionType extension;
    // Receives every child element that matches none of the named fields, as DOM built by the
    // namespace-aware Xerces document builder of XercesDomHandler; these elements are written back
    // after extension.
    @XmlAnyElement(XercesDomHandler.class)
    protected List<Object> anyList;

    public EPCListType getInputEPCList() {
        return inputEPCList;
    }

    public void setInputEPCList(EPCListType value) {
        this.inputEPCList = value;
    }

    public QuantityListType getInputQuantityList() {
        return inputQuantityList;
    }

    public void setInputQuantityList(QuantityListType value) {
        this.inputQuantityList = value;
    }

    public EPCListType getOutputEPCList() {
        return outputEPCList;
    }

    public void setOutputEPCList(EPCListType value) {
        this.outputEPCList = value;
    }

    public QuantityListType getOutputQuantityList() {
        return outputQuantityList;
    }

    public void setOutputQuantityList(QuantityListType value) {
        this.outputQuantityList = value;
    }

    public String getTransformationID() {
        return transformationID;
    }

    public void setTransformationID(String value) {
        this.transformationID = value;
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

    public BusinessTransactionListType getBizTransactionList() {
        return bizTransactionList;
    }

    public void setBizTransactionList(BusinessTransactionListType value) {
        this.bizTransactionList = value;
    }

    public SourceListType getSourceList() {
        return sourceList;
    }

    public void setSourceList(SourceListType value) {
        this.sourceList = value;
    }

    public DestinationListType getDestinationList() {
        return destinationList;
    }

    public void setDestinationList(DestinationListType value) {
        this.destinationList = value;
    }

    public ILMDType getIlmd() {
        return ilmd;
    }

    public void setIlmd(ILMDType value) {
        this.ilmd = value;
    }

    public TransformationEventExtensionType getExtension() {
        return extension;
    }

    public void setExtension(TransformationEventExtensionType value) {
        this.extension = value;
    }

    // The list is created on the first call, and the field itself is returned, so callers add
    // extra elements by changing the returned list. After setAnyList(null), the next call starts a
    // new empty list.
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
