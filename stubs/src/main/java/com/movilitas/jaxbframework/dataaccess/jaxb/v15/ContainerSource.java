// Stands in for the host's v15 web-service enum ContainerSource.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public enum ContainerSource {
	CLIENT, M2_M, MAF
}
