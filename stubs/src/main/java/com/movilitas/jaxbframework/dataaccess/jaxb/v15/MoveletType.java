// Stands in for the host's v15 web-service enum MoveletType.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum MoveletType {
	SINGLE, MULTI, DEVICE, DEF
}
