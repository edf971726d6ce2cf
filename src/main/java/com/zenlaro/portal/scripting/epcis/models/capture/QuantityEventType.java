/*
 * Quantity event that adds nothing to the common event fields inherited from EPCISEventType.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QuantityEventType")
public class QuantityEventType
    extends EPCISEventType
{
}
