/*
 * Holds one returns posting (customer, material, quantity, unit of measure and timestamp) and
 * flattens it into maps keyed by DSD_OBJECT_RETURN_ names. The full map and the header map are
 * built the same way, the item map is null, and the index map keeps only customer, material number
 * and timestamp.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

/**
 * Business object to handle returns postings
 */
public class Returns extends BaseBusinessObject {

	public final static String MATNO = "MATNO";
	public final static String QTY = "QTY";
	public final static String UOM = "UOM";
	public final static String CUSTOMER = "CUSTNO";
	public final static String TIMESTAMP = "TIMESTAMP";

	private String _customerID;
	private String _unitOfMeasure;
	private String _matNo;
	/**
	 * Boxed, so the quantity can stay null and is then written as null into the header map.
	 */
	private Double _qty;
	private long _timestamp;

	@Override
	public Map<String, Object> toMap() {
		return toHeaderMap();
	}

	@Override
	public Map<String, Object> toHeaderMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("DSD_OBJECT_RETURN_CUSTOMER", _customerID);
		ret.put("DSD_OBJECT_RETURN_UOM", _unitOfMeasure);
		ret.put("DSD_OBJECT_RETURN_MATNO", _matNo);
		ret.put("DSD_OBJECT_RETURN_QTY", _qty);
		// The primitive timestamp is boxed to a Long, so an unset timestamp appears as 0 rather
		// than null.
		ret.put("DSD_OBJECT_RETURN_TIMESTAMP", _timestamp);
		return ret;
	}
	
	/**
	 * Leaves out unit of measure and quantity; each call builds a new map.
	 */
	public Map<String, Object> toIndexMap() {
		Map<String, Object> indexAttributes = new HashMap<String, Object>();
		indexAttributes.put("DSD_OBJECT_RETURN_CUSTOMER", _customerID);
		indexAttributes.put("DSD_OBJECT_RETURN_MATNO", _matNo);
		indexAttributes.put("DSD_OBJECT_RETURN_TIMESTAMP", _timestamp);
		return indexAttributes;
	}

	@Override
	public Map<String, Object> toItemMap() {
		// There is no item level here: callers get null, not an empty map.
		return null;
	}

	public String getCustomerID() {
		return this._customerID;
	}

	public void setCustomerID(String _customerID) {
		this._customerID = _customerID;
	}

	public String getUnitOfMeasure() {
		return this._unitOfMeasure;
	}

	public void setUnitOfMeasure(String _unitOfMeasure) {
		this._unitOfMeasure = _unitOfMeasure;
	}

	public String getMatNo() {
		return _matNo;
	}

	public void setMatNo(String _matNo) {
		this._matNo = _matNo;
	}

	public Double getQty() {
		return _qty;
	}

	public void setQty(Double _qty) {
		this._qty = _qty;
	}
	
	public long getTimestamp(){
		return _timestamp;
	}
	
	public void setTimestamp(long _timestamp){
		this._timestamp = _timestamp;
	}

}
