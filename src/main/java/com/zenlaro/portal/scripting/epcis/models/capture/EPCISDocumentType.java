/*
 * Root element EPCISDocument, which adds the required EPCISBody to the schema version and creation
 * date from Document. Every new instance, including those JAXB creates when unmarshalling, starts
 * with version 1.1 and the current time. Attributes present in unmarshalled XML then replace those
 * defaults.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import com.zenlaro.portal.scripting.epcis.models.Document;

import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "EPCISDocument")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EPCISDocumentType", propOrder = {
    "epcisBody"
})
public class EPCISDocumentType
    extends Document
{

    @XmlElement(name = "EPCISBody", required = true)
    protected EPCISBodyType epcisBody;

    /**
     * Sets the attributes the EPCIS 1.1 schema requires on every document: schema version 1.1, created now.
     */
    public EPCISDocumentType() {
        setSchemaVersion(new BigDecimal("1.1"));
        setCreationDate(new Date());
    }

    public EPCISBodyType getEPCISBody() {
        return epcisBody;
    }

    public void setEPCISBody(EPCISBodyType value) {
        this.epcisBody = value;
    }

}
