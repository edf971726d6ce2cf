/*
 * Holds one payment recorded on a delivery device and converts it to and from flat maps keyed by
 * DSD_OBJECT_PAYMENT_ names. fromMap reads each field from the map, keeps the whole input map as
 * the base attributes and marks the object loaded. toHeaderMap copies those attributes, overwrites
 * them with the current field values and checks the mandatory keys. toMap adds the rule that only
 * a loaded object may be written out. A smaller index map carries just the payment number, amount
 * and customer, and static helpers turn short codes or numeric strings into the byte payment type.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Payment extends BaseBusinessObject {
	
	//Define the fields in map
	public static final String PAY = "PAY"; //prefix for pay identifier
	public static final String TOURNO = "TOURNO"; //tour number
	public static final String NO = "NO"; //running payment number on device

	public static final String REFNO = "REFNO"; //reference to payment   e.g. reference of items in openitems
	public static final String AMOUNT = "AMOUNT"; //amount of payment
	public static final String DRIVER = "DRIVER"; // name/id of driver
	public static final String CUSTOMER = "CUSTOMER"; // name/id of customer
	public static final String SHIPTOCUSTOMER = "SHIPTOCUSTOMER"; // shipToClusterObject
	public static final String SHIPTO = "SHIPTO"; // name/id of shipTo
	public static final String CURRENCY = "CURRENCY"; // currency of payment
	public static final String OPENITEMREF = "OPENITEMREF"; // reference if clearing of openitems (if not empty)
	public static final String TIMESTAMP = "TIMESTAMP"; // timestamp of payment
	public static final String TYPE = "TYPE"; // request type numeric value
	public static final String CHECKNOS = "CHECKNOS"; // the check number(s)

	public static final String DESCRIPTION_CHECK = "CH";  //textual description of payment type
	public static final String DESCRIPTION_CREDIT = "CR";
	public static final String DESCRIPTION_CASH = "CA";
	public static final String DESCRIPTION_CREDITCARD = "CC";
	public static final String DESCRIPTION_DEPOSITCASH = "DCA";
	public static final String DESCRIPTION_DEPOSITCHECK = "DCH";
	public static final String DESCRIPTION_MONEYORDER = "MO";

	/**
	 * Payment type codes kept in _type; getTypeForString lets through only values from 0 up to
	 * MONEYORDER, so a code added above 7 would come back from it as UNKNOWN.
	 */
	public static final byte CASH = 1; //payment in cash
	public static final byte CREDITCARD = 2; //payment with creditcard
	public static final byte CHECK = 3; //payment with check
	public static final byte DEPOSITCASH = 4; //deposit cash
	public static final byte DEPOSITCHECK = 5; //deposit check
	public static final byte CREDIT = 6; //credit memo
	public static final byte MONEYORDER = 7; //money order
	public static final byte UNKNOWN = 99; //unknown payment

	public static final String DESCRIPTION_OPENITEM = "OI";  //textual description of openitem clearing
	public static final String DESCRIPTION_MEMO = "ME";
	
	/**
	 * Clearing modes kept in _openItemClearing; their numbers overlap the payment type bytes, so a
	 * byte is only meaningful together with the field it came from.
	 */
	public static final byte OPTENITEM = 1; //clearing based on openitemRef
	public static final byte MEMO = 2; //clearing based on memo (unique token e.g. order)
	public static final byte PAYMENT = 3; //payment without associated clearing 
	
	private String _tourNo;
	private String _paymentNo;
	private String _refNo;
	private Double _amount;
	private String _driver;
	private String _customer;

	/**
	 * Nested map written and read as one entry under DSD_OBJECT_PAYMENT_SHIPTOCUSTOMER; the setter
	 * and getter pass the same reference through without copying.
	 */
	private Map<String, Map<String, Object>> _shipToCustomersMap;

	private String _currency;
	private List<String> _checkNos;
	private long _timestamp;
	private byte _type;
	private byte _openItemClearing;

	/**
	 * Set to true by fromMap; toMap throws while it is false, so a payment built with the
	 * constructor or fromIndexMap needs setLoaded(true) before it can be written out.
	 */
	boolean _isLoaded = false;
 
	public Payment() { 
	}
	
	public String getTourNo() {
		return _tourNo;
	}
	public void setTourNo(String tourNo) {
		this._tourNo = tourNo;
	}
	
	public String getPaymentNo() {
		return _paymentNo;
	}
	public void setPaymentNo(String paymentNo) {
		this._paymentNo = paymentNo;
	}
	public String getReferenceNo() {
		return _refNo;
	}
	public void setReferenceNo(String refNo) {
		this._refNo = refNo;
	}
	public Double getAmount() {
		return _amount;
	}
	public void setAmount(Double amount) {
		this._amount = amount;
	}
	
	/**
	 * 
	 * @return the driver
	 */
	public String getDriver() {
		return _driver;
	}
	/**
	 * set driver
	 * @param driver
	 */
	public void setDriver(String driver) {
		this._driver = driver;
	}
	
	/**
	 * return customer
	 * @return
	 */
	public String getCustomer() { ;
		return _customer;
	}
	/**
	 * set customer
	 * @param customer
	 */
	public void setCustomer(String customer) {
		this._customer = customer;
	}
	/** 
	 * get currency 
	 * @return
	 */
	public String getCurrency() {
		return _currency;
	}

	/**
	 * set currency
	 * @param currency
	 */
	public void setCurrency(String currency) {
		this._currency = currency;
	}
	
	public long getTimestamp() {
		return _timestamp;
	}
	public void setTimestamp(long timestamp) {
		this._timestamp = timestamp;
	}
	
	public byte getType() {
		return _type;
	}
	public void setType(byte type) {
		this._type = type;
	}
	
	public byte getOpenItemClearing() {
		return _openItemClearing;
	}
	
	public void setOpenItemClearing(byte openItemClearing) {
		this._openItemClearing = openItemClearing;
	}

	/**
	 * Maps the textual clearing code to its byte: "OI" gives OPTENITEM (1), "ME" gives MEMO (2),
	 * and null or any other string, e.g. "XX", falls back to PAYMENT (3).
	 */
	public void setOpenItemClearingByString(String openItemClearing)
	{
		if(openItemClearing == null)
		{
			 _openItemClearing = PAYMENT; 
		}
		else if(openItemClearing.equals(DESCRIPTION_OPENITEM))
		{
			 _openItemClearing = OPTENITEM; 
		}
		else if(openItemClearing.equals(DESCRIPTION_MEMO))
		{
			 _openItemClearing = MEMO; 
		}
		else
		{
			 _openItemClearing = PAYMENT; 
		}
	}

	void setLoaded(boolean loaded) {
		this._isLoaded = loaded;
	}

	@Override
	public Map<String, Object> toMap() {
	// Guards against writing a payment that was never filled from a stored map.
	if(!_isLoaded)
		throw new IllegalArgumentException("Can not persist object in unloaded state");
		Map<String, Object> attributes = toHeaderMap();
		validateMandatoryFields(attributes);
		return attributes;
	}
	
	@Override
	public Map<String, Object> toHeaderMap() {
		// Starts from a copy of the base attributes so the stored map itself is not changed; the
		// puts below then override same-named entries with the current field values, and a null
		// field is still put as a null value.
		Map<String, Object> attributes = new HashMap<>(getAttributes());
		attributes.put("DSD_OBJECT_PAYMENT_TOURNO", this._tourNo);
		attributes.put("DSD_OBJECT_PAYMENT_REFNO", this._refNo);
		attributes.put("DSD_OBJECT_PAYMENT_TYPE", this._type);
		attributes.put("DSD_OBJECT_PAYMENT_TIMESTAMP", this._timestamp);
		attributes.put("DSD_OBJECT_PAYMENT_PAYNO", this._paymentNo);
		attributes.put("DSD_OBJECT_PAYMENT_DRIVER", this._driver);
		attributes.put("DSD_OBJECT_PAYMENT_CUSTOMER", this._customer);
		attributes.put("DSD_OBJECT_PAYMENT_OPENITEMCLEARING", this._openItemClearing);
		attributes.put("DSD_OBJECT_PAYMENT_AMOUNT", this._amount);
		attributes.put("DSD_OBJECT_PAYMENT_CURRENCY", this._currency);
		attributes.put("DSD_OBJECT_PAYMENT_CHECKNO", this._checkNos);
		attributes.put("DSD_OBJECT_PAYMENT_SHIPTOCUSTOMER", this._shipToCustomersMap);
		
		// If any of the seven mandatory keys maps to null, e.g. a payment with no currency set,
		// this throws IllegalArgumentException and no map is returned.
		validateMandatoryFields(attributes);
		return attributes;
	}
	
	/**
	 * Builds the three-key index map without the mandatory-field check, so it also works on partly
	 * filled payments.
	 */
	public Map<String, Object> toIndexMap() {
		Map<String, Object> indexAttributes = new HashMap<String, Object>();
		indexAttributes.put("DSD_OBJECT_PAYMENT_PAYNO", getPaymentNo());
		indexAttributes.put("DSD_OBJECT_PAYMENT_AMOUNT", getAmount());
		indexAttributes.put("DSD_OBJECT_PAYMENT_CUSTOMER", getCustomer());
		return indexAttributes;
	}
	
	/**
	 * Expects each entry to have the Java type named in its cast; a missing or differently typed
	 * entry makes the cast or unboxing throw.
	 */
	public static Payment fromMap(Map<String, Object> map) {
		Payment payment = new Payment();
		payment.setReferenceNo((String) map.get("DSD_OBJECT_PAYMENT_REFNO"));
		payment.setTourNo((String) map.get("DSD_OBJECT_PAYMENT_TOURNO"));
		// setType takes a primitive byte, so a missing entry here is unboxed from null and throws
		// NullPointerException; the timestamp and clearing lines below behave the same way.
		payment.setType((Byte) map.get("DSD_OBJECT_PAYMENT_TYPE"));
		payment.setTimestamp((Long) map.get("DSD_OBJECT_PAYMENT_TIMESTAMP"));
		payment.setPaymentNo((String) map.get("DSD_OBJECT_PAYMENT_PAYNO"));
		payment.setDriver((String) map.get("DSD_OBJECT_PAYMENT_DRIVER"));
		payment.setOpenItemClearing((Byte) map.get("DSD_OBJECT_PAYMENT_OPENITEMCLEARING"));
		payment.setCustomer((String) map.get("DSD_OBJECT_PAYMENT_CUSTOMER"));
		payment.setAmount((Double) map.get("DSD_OBJECT_PAYMENT_AMOUNT"));
		payment.setCurrency((String) map.get("DSD_OBJECT_PAYMENT_CURRENCY"));
		payment.setShipToCustomer((Map<String, Map<String, Object>>) map.get("DSD_OBJECT_PAYMENT_SHIPTOCUSTOMER"));
		payment.setCheckNo((List<String>) map.get("DSD_OBJECT_PAYMENT_CHECKNO"));
		// The full input map, including the keys already read into fields, becomes the base
		// attributes that toHeaderMap later copies.
		payment.setAttributes(map);
		payment.setLoaded(true);
		return payment;
	}

	/**
	 * Restores only payment number, amount and customer from an index map; the result is not
	 * marked loaded.
	 */
	public static Payment fromIndexMap(Map<String, Object> map) {
		Payment payment = new Payment();
		payment.setPaymentNo((String) map.get("DSD_OBJECT_PAYMENT_PAYNO"));
		payment.setAmount((Double) map.get("DSD_OBJECT_PAYMENT_AMOUNT"));
		payment.setCustomer((String) map.get("DSD_OBJECT_PAYMENT_CUSTOMER"));
		return payment;
	}
	

	@Override
	public Map<String, Object> toItemMap() {
		throw new IllegalArgumentException("Payment does not support item maps.");
	}

	/**
	 * Parses a numeric type string: "3" gives CHECK; "abc", null or "200" (outside the byte range)
	 * throw NumberFormatException inside parseByte and become UNKNOWN.
	 */
	public static byte getTypeForString(String type) {
		Byte typeByte; 
		try
		{
			typeByte = Byte.parseByte(type); 
		}
		catch(NumberFormatException nfEx)
		{
			typeByte = UNKNOWN; 
		}
		// Keeps only values from 0 to 7; e.g. "-1" or "42" parse fine but are returned as UNKNOWN
		// (99).
		if(typeByte>=0 && typeByte<=MONEYORDER)
		{
			return typeByte;
		}
		else
		{
			return UNKNOWN;
		}
	}

	/**
	 * ORs together one null test per mandatory key, so the flag ends true if at least one of the
	 * seven entries is missing or null.
	 */
	protected void validateMandatoryFields(Map<String, Object> map) {
		boolean set = false;
		set |= (map.get("DSD_OBJECT_PAYMENT_TOURNO") == null);
		set |= (map.get("DSD_OBJECT_PAYMENT_AMOUNT") == null);
		set |= (map.get("DSD_OBJECT_PAYMENT_CURRENCY") == null);
		set |= (map.get("DSD_OBJECT_PAYMENT_CUSTOMER") == null);
		set |= (map.get("DSD_OBJECT_PAYMENT_DRIVER") == null);
		set |= (map.get("DSD_OBJECT_PAYMENT_PAYNO") == null);
		set |= (map.get("DSD_OBJECT_PAYMENT_TYPE") == null);
		if (set) {
			throw new IllegalArgumentException("Driver, tourno and date must be set");
		}
	}
	
	/**
	 * Maps the short description codes to type bytes, e.g. "DCA" gives DEPOSITCASH (4); the match
	 * is exact and case-sensitive, and null or an unmatched code gives UNKNOWN.
	 */
	public static byte getTypeFromString (String paymentKey) {
		if (paymentKey==null) return UNKNOWN;
		if (paymentKey.equals(DESCRIPTION_CASH)) return CASH;
		if (paymentKey.equals(DESCRIPTION_CHECK)) return CHECK;
		if (paymentKey.equals(DESCRIPTION_CREDITCARD)) return CREDITCARD;
		if (paymentKey.equals(DESCRIPTION_DEPOSITCASH)) return DEPOSITCASH;
		if (paymentKey.equals(DESCRIPTION_DEPOSITCHECK)) return DEPOSITCHECK;
		if (paymentKey.equals(DESCRIPTION_CREDIT)) return CREDIT;
		if (paymentKey.equals(DESCRIPTION_MONEYORDER)) return MONEYORDER;
		return UNKNOWN;
	}

	public List<String> getCheckNo() {
		return _checkNos;
	}
	public void setCheckNo(List<String> checkNo) {
		this._checkNos = checkNo;
	}
	/**
	 * Ignores null entries and creates the list on first use, so the list stays null until a check
	 * number is added or a list is set.
	 */
	public void addCheckNo(String checkNo) {
		if (checkNo == null) return;
		if (_checkNos == null) _checkNos = new ArrayList<String>(); 
		this._checkNos.add(checkNo);
	}

	public Map<String, Map<String, Object>> getShipToCustomer() {
		return _shipToCustomersMap;
	}

	public void setShipToCustomer(Map<String, Map<String, Object>> shipToCustomer) {
		this._shipToCustomersMap = shipToCustomer;
	}
}
