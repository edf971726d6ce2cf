/*
 * Abstract JAXB base for the EPCIS root documents, holding the schemaVersion and creationDate
 * attributes, both marked required. With field access, JAXB reads and writes the fields directly
 * rather than through these accessors.
 */
package com.zenlaro.portal.scripting.epcis.models;

import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Document")
public abstract class Document {

    @XmlAttribute(name = "schemaVersion", required = true)
    protected BigDecimal schemaVersion;
    @XmlAttribute(name = "creationDate", required = true)
    protected Date creationDate;

    public BigDecimal getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(BigDecimal value) {
        this.schemaVersion = value;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date value) {
        this.creationDate = value;
    }

}
