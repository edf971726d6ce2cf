// Stands in for the host's v15 web-service enum QuickLaunchPositionType.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum QuickLaunchPositionType {
	NONE, HEADER, FOOTER
}
