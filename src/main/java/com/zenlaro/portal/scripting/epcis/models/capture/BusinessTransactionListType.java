/*
 * JAXB list of an event's business transactions, each written as one bizTransaction element.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessTransactionListType", propOrder = {
    "bizTransactionList"
})
public class BusinessTransactionListType {

    @XmlElement(name = "bizTransaction", required = true)
    protected List<BusinessTransactionType> bizTransactionList;

    // Creates the list on the first call and returns the same live list afterwards. There is no
    // setter, so entries are added through this list.
    public List<BusinessTransactionType> getBizTransactionList() {
        if (bizTransactionList == null) {
            bizTransactionList = new ArrayList<BusinessTransactionType>();
        }
        return this.bizTransactionList;
    }

}
