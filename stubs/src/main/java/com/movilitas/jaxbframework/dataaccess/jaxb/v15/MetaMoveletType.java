// Stands in for the host's v15 web-service enum MetaMoveletType.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum MetaMoveletType {
	NONE, UNIQUE
}
