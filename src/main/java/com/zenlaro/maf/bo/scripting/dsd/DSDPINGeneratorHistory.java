/*
 * Holds one history entry for a generated PIN as nine strings: driver, customer, quantity,
 * generation date, pin, user, status, shipment and document number. The map constructor and
 * convertToMap move these fields to and from a map under the upper-case keys, so an entry can be
 * rebuilt from the map it produced. It keeps Object's equals and hashCode, so two entries are
 * equal only when they are the same object.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DSDPINGeneratorHistory implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * These lower-case names differ from the upper-case keys the map conversion uses; for example,
	 * "docNo" here versus "DOCUMENT_NO" there.
	 */
	public static final String	DC_DRIVER	= "driver";
	public static final String	DC_PIN		= "pin";
	public static final String	DC_STATUS	= "status";
	public static final String	DC_DOC_NO	= "docNo";
	
	/**
	 * These are the map keys shared by the map constructor and convertToMap, so renaming one
	 * changes both the read and the write side.
	 */
	public static final String DRIVER							= "DRIVER";
	public static final String CUSTOMER							= "CUSTOMER";
	public static final String TOTAL_QUANTITY					= "TOTAL_QUANTITY";
	public static final String DATE_GENERATED					= "DATE_GENERATED";
	public static final String PIN								= "PIN";
	public static final String USER								= "USER";
	public static final String STATUS							= "STATUS";
	public static final String SHIPMENT_ID						= "SHIPMENT_ID";
	public static final String DOCUMENT_NO						= "DOCUMENT_NO";
	
	/**
	 * Search and status text constants. The status field is a free string, so nothing in this
	 * class checks that it equals "USED" or "NOTUSED".
	 */
	public static final String ALL								= "ALL";
	public static final String SEARCH_FROM_TS 					= "SEARCH_FROM_TS";
	public static final String SEARCH_TILL_TS 					= "SEARCH_TILL_TS";
	public static final String STATUS_USED 						= "USED";
	public static final String STATUS_NOT_USED 					= "NOTUSED";
	
	private String driver; 
	private String customer;
	private String totalQuantity;
	/**
	 * Stored as given, with no date parsing or format check in this class.
	 */
	private String dateGenerated;
	private String pin;
	private String user;
	private String status;
	private String shipmentID;
	private String documentNo;
	
	/**
	 * All nine fields start null.
	 */
	public DSDPINGeneratorHistory() {
    	
    }
	
	/**
	 * Takes all nine fields positionally, in the same order as the field declarations and the map
	 * keys. Since every parameter is a String, swapped arguments compile without complaint.
	 */
	public DSDPINGeneratorHistory(String driver, String customer, String totalQuantity,
			String dateGenerated, String pin, String user, String status, String shipmentID,
    		String documentNo) {
        this.driver 			= driver;
        this.customer 			= customer;
        this.totalQuantity		= totalQuantity;
        this.dateGenerated		= dateGenerated;
        this.pin				= pin;
        this.user				= user;
        this.status				= status;
        this.shipmentID         = shipmentID;
        this.documentNo         = documentNo;
        
    }
	
	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(String totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public String getDateGenerated() {
		return dateGenerated;
	}

	public void setDateGenerated(String dateGenerated) {
		this.dateGenerated = dateGenerated;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	public String getStatus(){
		return status;
	}
	
	public void setStatus(String status){
		this.status = status;
	}

	public String getShipmentID() {
		return shipmentID;
	}

	public void setShipmentID(String shipmentID) {
		this.shipmentID = shipmentID;
	}

	public String getDocumentNo() {
		return documentNo;
	}

	public void setDocumentNo(String documentNo) {
		this.documentNo = documentNo;
	}

	/**
	 * Each field is set only when its key is present and holds a non-null String; anything else
	 * leaves the field null without error, so a Long under TOTAL_QUANTITY is ignored. A null map
	 * yields an entry with every field null.
	 */
	public DSDPINGeneratorHistory(Map map) {
	        
	    if (map == null)
            return;
        
        if (map.containsKey(DRIVER)) {
            Object ob = map.get(DRIVER);
            if (ob != null && ob instanceof String)
            	driver = (String) ob;
        }
                
        if (map.containsKey(CUSTOMER)) {
            Object ob = map.get(CUSTOMER);
            if (ob != null && ob instanceof String)
                customer = (String) ob;
        }
        
        if (map.containsKey(TOTAL_QUANTITY)) {
            Object ob = map.get(TOTAL_QUANTITY);
            if (ob != null && ob instanceof String)
            	totalQuantity = (String) ob;
        }
        
        if (map.containsKey(DATE_GENERATED)) {
            Object ob = map.get(DATE_GENERATED);
            if (ob != null && ob instanceof String)
            	dateGenerated = (String) ob;
        }
        
        if (map.containsKey(PIN)) {
            Object ob = map.get(PIN);
            if (ob != null && ob instanceof String)
               pin = (String) ob;
        }
        
        if (map.containsKey(USER)) {
            Object ob = map.get(USER);
            if (ob != null && ob instanceof String)
                user = (String) ob;
        }
        
        if (map.containsKey(STATUS)) {
            Object ob = map.get(STATUS);
            if (ob != null && ob instanceof String)
            	status = (String) ob;
        }
        
        if (map.containsKey(SHIPMENT_ID)) {
            Object ob = map.get(SHIPMENT_ID);
            if (ob != null && ob instanceof String)
            	shipmentID = (String) ob;
        }
        
        if (map.containsKey(DOCUMENT_NO)) {
            Object ob = map.get(DOCUMENT_NO);
            if (ob != null && ob instanceof String)
            	documentNo = (String) ob;
        }
        
        
    }
	    
    /**
     * Writes all nine keys every time, with null values for unset fields, so containsKey is true
     * for each key even on an empty entry.
     */
    public Map<String, Object> convertToMap() {
        
        Map<String, Object> map = new HashMap<String, Object>();
        
                
        map.put(DRIVER, driver);
        map.put(CUSTOMER, customer);
        map.put(TOTAL_QUANTITY, totalQuantity);
        map.put(DATE_GENERATED, dateGenerated);
        map.put(PIN, pin);
        map.put(USER, user);
        map.put(STATUS, status);
        map.put(SHIPMENT_ID, shipmentID);
        map.put(DOCUMENT_NO, documentNo);
        
        
        return map;
    }

	/**
	 * Prints every field, pin included, in declaration order.
	 */
	@Override
	public String toString() {
		return "DSDPINGeneratorHistory [driver=" + driver + ", customer=" + customer + ", totalQuantity="
				+ totalQuantity + ", dateGenerated=" + dateGenerated + ", pin=" + pin + ", user=" + user + ", status="
				+ status + ", shipmentID=" + shipmentID + ", documentNo=" + documentNo + "]";
	}
	
	
}
