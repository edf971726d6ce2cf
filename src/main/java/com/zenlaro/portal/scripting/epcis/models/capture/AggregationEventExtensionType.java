/*
 * JAXB holder for the extension block of an aggregation event: the child quantity list, the source
 * and destination lists, and a further nested extension, written in that propOrder. Each part is
 * optional and stays null until set. With field access, null parts are left out of the written
 * XML.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AggregationEventExtensionType", propOrder = {
    "childQuantityList",
    "sourceList",
    "destinationList",
    "extension"
})
public class AggregationEventExtensionType {

    protected QuantityListType childQuantityList;
    protected SourceListType sourceList;
    protected DestinationListType destinationList;
    protected AggregationEventExtension2Type extension;

    public QuantityListType getChildQuantityList() {
        return childQuantityList;
    }

    public void setChildQuantityList(QuantityListType value) {
        this.childQuantityList = value;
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

    public AggregationEventExtension2Type getExtension() {
        return extension;
    }

    public void setExtension(AggregationEventExtension2Type value) {
        this.extension = value;
    }

}
