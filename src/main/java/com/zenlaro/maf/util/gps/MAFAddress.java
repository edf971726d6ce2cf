/*
 * Holds an address as a formatted string plus lists of MAFAddressComponent and MAFAddressType.
 * toString joins all three fields and depends on each list element's own toString.
 */
package com.zenlaro.maf.util.gps;

import java.util.List;

public class MAFAddress {
	String formattedAddress;
	List<MAFAddressComponent> component;
	List<MAFAddressType> addressType;

	public String getFormattedAddress() {
		return this.formattedAddress;
	}

	public void setFormattedAddress(final String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}

	public List<MAFAddressComponent> getComponent() {
		return this.component;
	}

	public void setComponent(final List<MAFAddressComponent> component) {
		this.component = component;
	}

	/**
	 * Writes the same field as setAddressType.
	 */
	public void setTypes(final List<MAFAddressType> types) {
		this.addressType = types;
	}

	public List<MAFAddressType> getAddressType() {
		return this.addressType;
	}

	public void setAddressType(final List<MAFAddressType> addressType) {
		this.addressType = addressType;
	}

	@Override
	public String toString() {

		return "MAFAddress [formattedAddress=" + this.formattedAddress + ", component=" + this.component
				+ ", addressType=" + this.addressType + "]";
	}
}
