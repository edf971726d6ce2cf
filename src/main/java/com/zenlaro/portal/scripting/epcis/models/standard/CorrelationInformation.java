/*
 * Declares CorrelationInformation as a root element whose content is only what ScopeInformation
 * maps, so it can be marshalled on its own.
 */
package com.zenlaro.portal.scripting.epcis.models.standard;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "CorrelationInformation")
@XmlType(name = "CorrelationInformation")
public class CorrelationInformation
    extends ScopeInformation
{
}
