// Stands in for the host's v15 web-service enum Alignment.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum Alignment {
	LEFT, CENTER, RIGHT
}
