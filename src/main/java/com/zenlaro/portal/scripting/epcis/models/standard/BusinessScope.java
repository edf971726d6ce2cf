/*
 * JAXB binding for a BusinessScope element that holds a sequence of Scope child elements, which
 * JAXB reads and writes directly through the field.
 */
package com.zenlaro.portal.scripting.epcis.models.standard;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessScope", propOrder = {
    "scope"
})
public class BusinessScope {

    @XmlElement(name = "Scope")
    protected List<Scope> scope;
    
    // The list is created on the first call, and there is no setter, so callers add entries to the
    // returned list itself.
    public List<Scope> getScope() {
        if (scope == null) {
            scope = new ArrayList<Scope>();
        }
        return this.scope;
    }
    
}
