/*
 * JAXB holder for the extension block of a transaction event: quantity list, source and
 * destination lists, and a further extension, written in that propOrder. It has the same shape as
 * the aggregation event extension, except that the quantity list field is named quantityList
 * rather than childQuantityList. Each part is optional and stays null until set. Null parts are
 * left out of the written XML.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionEventExtensionType", propOrder = {
    "quantityList",
    "sourceList",
    "destinationList",
    "extension"
})
public class TransactionEventExtensionType {

    protected QuantityListType quantityList;
    protected SourceListType sourceList;
    protected DestinationListType destinationList;
    protected TransactionEventExtension2Type extension;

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

    public TransactionEventExtension2Type getExtension() {
        return extension;
    }

    public void setExtension(TransactionEventExtension2Type value) {
        this.extension = value;
    }

}
