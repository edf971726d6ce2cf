/*
 * Maps the action values ADD, OBSERVE and DELETE. value() returns the constant name, and fromValue
 * throws IllegalArgumentException for any other string, including a different case.
 */
package com.zenlaro.portal.scripting.epcis.models.capture;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ActionType")
@XmlEnum
public enum ActionType {

    ADD,
    OBSERVE,
    DELETE;

    public String value() {
        return name();
    }

    public static ActionType fromValue(String v) {
        return valueOf(v);
    }

}
