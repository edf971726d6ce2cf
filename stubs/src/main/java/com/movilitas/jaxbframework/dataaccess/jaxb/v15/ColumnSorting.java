// Stands in for the host's v15 web-service enum ColumnSorting.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum ColumnSorting {
	ASC, DESC, NONE
}
