/*
 * Holds one raw sales record (customer, date, material number and quantity) and converts it to and
 * from a flat map under DSD_OBJECT_RAWSALES_ keys. toMap returns the header map because the record
 * has no item map. fromMap reads the same keys back.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RawSales extends BaseBusinessObject implements Serializable {

	public static String REFERENCEDATE = "REFERENCEDATE";
	public static String SHIPTO = "SHIPTO";
	public static String QTY = "QTY";
	
	private String customerID;
	private String date;
	private String matNo;
	private int qty;
	
	public RawSales(){}
	
	public RawSales(String customerID, String date, String matNo, int qty){
		this.customerID = customerID;
		this.date = date;
		this.matNo = matNo;
		this.qty = qty;
	}
	
	public String getCustomerID() {
		return customerID;
	}
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMatNo() {
		return matNo;
	}
	public void setMatNo(String matNo) {
		this.matNo = matNo;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	@Override
	public Map<String, Object> toMap() {
		return toHeaderMap();
	}

	@Override
	public Map<String, Object> toHeaderMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("DSD_OBJECT_RAWSALES_CUSTOMER", customerID);
		ret.put("DSD_OBJECT_RAWSALES_DATE", date);
		ret.put("DSD_OBJECT_RAWSALES_MATNO", matNo);
		// qty is stored autoboxed as an Integer, matching the Integer cast in fromMap.
		ret.put("DSD_OBJECT_RAWSALES_QTY", qty);
		return ret;
	}

	@Override
	public Map<String, Object> toItemMap() {
		return null;
	}
		
	/**
	 * Every field is read with a direct cast, so the map must hold strings for customer, date and
	 * material and an Integer for quantity. A quantity stored as a Long would fail the cast.
	 */
	public static RawSales fromMap(Map<String, Object> map) {
		RawSales ret = new RawSales();
		ret.setCustomerID((String) map.get("DSD_OBJECT_RAWSALES_CUSTOMER"));
		ret.setDate((String) map.get("DSD_OBJECT_RAWSALES_DATE"));
		ret.setMatNo((String) map.get("DSD_OBJECT_RAWSALES_MATNO"));
		ret.setQty((Integer) map.get("DSD_OBJECT_RAWSALES_QTY"));
		return ret;
	}

	@Override
	public String toString() {
		return "RawSales [customerID=" + customerID + ", matNo=" + matNo
				+ ", date=" + date + ", qty=" + qty + "]";
	}

}
