// Stands in for the host's v15 web-service enum MoveletValidity.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum MoveletValidity {
	VALID, TIMEDOUT, DELETED, UNASSIGNED_SOFT, UNASSIGNED_HARD
}
