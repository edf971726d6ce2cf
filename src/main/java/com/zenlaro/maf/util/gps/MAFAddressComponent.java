/*
 * A mutable holder for one address component: long name, short name and a list of component types,
 * with a toString that prints all three.
 */
package com.zenlaro.maf.util.gps;

import java.util.List;

public class MAFAddressComponent {
	/**
	 * Package-private fields and no constructor, so all start null until set.
	 */
	String longName;
	String shortName;
	List<MAFAddressComponentType> types;

	public String getLongName() {
		return this.longName;
	}

	public void setLongName(final String longName) {
		this.longName = longName;
	}

	public String getShortName() {
		return this.shortName;
	}

	public void setShortName(final String shortName) {
		this.shortName = shortName;
	}

	public List<MAFAddressComponentType> getTypes() {
		return this.types;
	}

	public void setTypes(final List<MAFAddressComponentType> types) {
		this.types = types;
	}

	@Override
	public String toString() {

		return "MAFAddressComponent [longName=" + this.longName + ", shortName=" + this.shortName + ", types="
				+ this.types + "]";
	}
}
