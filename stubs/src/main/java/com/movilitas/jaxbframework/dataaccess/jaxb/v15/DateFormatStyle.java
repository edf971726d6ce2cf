// Stands in for the host's v15 web-service enum DateFormatStyle.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum DateFormatStyle {
	SHORT, MEDIUM, LONG
}
