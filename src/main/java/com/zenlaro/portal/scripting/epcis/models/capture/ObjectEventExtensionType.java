/*
 * JAXB holder for the extension block of an object event: quantity list, source list, destination
 * list, instance or lot master data, and a further extension, written in that propOrder. Each part
 * is optional, has a plain getter and setter, and stays null until set. Null parts are left out of
 * the written XML.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectEventExtensionType", propOrder = {
    "quantityList",
    "sourceList",
    "destinationList",
    "ilmd",
    "extension"
})
public class ObjectEventExtensionType {

    // The same QuantityListType, SourceListType and DestinationListType also appear in the
    // aggregation and transaction event extensions.
    protected QuantityListType quantityList;
    protected SourceListType sourceList;
    protected DestinationListType destinationList;
    protected ILMDType ilmd;
    protected ObjectEventExtension2Type extension;

    public QuantityListType getQuantityList() {
        return quantityList;
    }

    public void setQuantityList(QuantityListType value) {
        this.quantityList = value;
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

    public ObjectEventExtension2Type getExtension() {
        return extension;
    }

    public void setExtension(ObjectEventExtension2Type value) {
        this.extension = value;
    }

}
