// Stands in for the host's v15 web-service enum ValidationType.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum ValidationType {
	WARNING, ERROR
}
