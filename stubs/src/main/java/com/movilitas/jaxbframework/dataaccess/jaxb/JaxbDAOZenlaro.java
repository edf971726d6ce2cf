// Replaces com.movilitas.jaxbframework.dataaccess.jaxb.JaxbDAOZenlaro of the maker's jaxbframework library. The code
// only takes it as a constructor argument (MonitoringMAFMessageSender) and never calls it, so it is a plain bean here.
package com.movilitas.jaxbframework.dataaccess.jaxb;

public class JaxbDAOZenlaro {

	public JaxbDAOZenlaro() {
	}
}
