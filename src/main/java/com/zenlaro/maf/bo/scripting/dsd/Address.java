/*
 * Mutable bean of seven string fields with plain getters and setters and no checks, so any field
 * may be null or empty. toString lists every field in declaration order.
 */
package com.zenlaro.maf.bo.scripting.dsd;

/**
 * Postal address of a customer, as read from the ADDR part of the customer master data.
 */
public class Address {

	private String _line1;
	private String _line2;
	/**
	 * Kept as a string, so leading zeros or letters in a post code survive unchanged.
	 */
	private String _postCode;
	private String _city;
	private String _county;
	private String _country;
	/**
	 * The phone number is held with the address rather than in a separate contact type.
	 */
	private String _phone;

	public String getLine1() {
		return _line1;
	}

	public void setLine1(String line1) {
		this._line1 = line1;
	}

	public String getLine2() {
		return _line2;
	}

	public void setLine2(String line2) {
		this._line2 = line2;
	}

	public String getPostCode() {
		return _postCode;
	}

	public void setPostCode(String postCode) {
		this._postCode = postCode;
	}

	public String getCity() {
		return _city;
	}

	public void setCity(String city) {
		this._city = city;
	}

	public String getCounty() {
		return _county;
	}

	public void setCounty(String county) {
		this._county = county;
	}

	public String getCountry() {
		return _country;
	}

	public void setCountry(String country) {
		this._country = country;
	}

	public String getPhone() {
		return _phone;
	}

	public void setPhone(String phone) {
		this._phone = phone;
	}

	@Override
	public String toString() {
		// Prints unset fields as the text null, e.g. an address with no city shows city=null.
		return "Address [line1=" + _line1 + ", line2=" + _line2 + ", postCode=" + _postCode + ", city=" + _city
				+ ", county=" + _county + ", country=" + _country + ", phone=" + _phone + "]";
	}

}
