/*
 * JAXB-bound BusinessService root element that extends ScopeInformation. It carries an optional
 * service name and a ServiceTransaction child, which are marshalled in that order as set by
 * propOrder.
 */
package com.zenlaro.portal.scripting.epcis.models.standard;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "BusinessService")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BusinessService", propOrder = {
    "businessServiceName",
    "serviceTransaction"
})
public class BusinessService
    extends ScopeInformation
{

    // With field access, JAXB reads and writes these protected fields directly, so the getters and
    // setters below add no checks, and a field left null is not written on marshalling.
    @XmlElement(name = "BusinessServiceName")
    protected String businessServiceName;
    @XmlElement(name = "ServiceTransaction")
    protected ServiceTransaction serviceTransaction;

    
    public String getBusinessServiceName() {
        return businessServiceName;
    }

    public void setBusinessServiceName(String value) {
        this.businessServiceName = value;
    }

    public ServiceTransaction getServiceTransaction() {
        return serviceTransaction;
    }

    public void setServiceTransaction(ServiceTransaction value) {
        this.serviceTransaction = value;
    }

}
