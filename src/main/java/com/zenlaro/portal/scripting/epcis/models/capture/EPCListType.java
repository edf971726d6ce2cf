/*
 * JAXB list of EPC elements. The field name is the default element name, so each entry is written
 * as an epc element.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import com.zenlaro.portal.scripting.epcis.models.EPC;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCListType", propOrder = {
    "epc"
})
public class EPCListType {

    protected List<EPC> epc;

    // Created on the first call and returned live.
    public List<EPC> getEpc() {
        if (epc == null) {
            epc = new ArrayList<EPC>();
        }
        return this.epc;
    }

}
