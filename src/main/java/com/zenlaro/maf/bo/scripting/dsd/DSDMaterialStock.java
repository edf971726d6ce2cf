/*
 * Holds one material's stock line: unit of measure, planned and actual quantities as strings, and
 * a DSDStockType. It converts to and from a string-keyed map in which the stock type travels as
 * the decimal text of its number, so RESERVED is written as "1".
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DSDMaterialStock implements Serializable {

	public static final String DC_BASE_UOM = "0";
	public static final String DC_ALT_UOM = "1";
	
	private static final long serialVersionUID = 1L;
			
			
	public static final String UOM        	= "UOM";
	public static final String PLANQTY         	= "PLANQTY";
	public static final String ACTQTY 		= "ACTQTY";
	public static final String STOCK_TYPE 	= "STOCK_TYPE";
	
	/**
	 * NEW_MATNO holds "0", the same text as DC_BASE_UOM, so the two cannot be told apart by value
	 * alone.
	 */
	public static final String NEW_UOM = "2";
	public static final String NEW_PLANQTY = "3";
	public static final String NEW_ACTQTY = "4";	
	public static final String NEW_STOCK_TYPE = "7";
	public static final String NEW_MATNO = "0";
		
		
		
	private String uom;
	private String planQty; 
	private String actQty;
	private DSDStockType stockType;
    
    public DSDMaterialStock() {
    	
    }
    
    /**
     * Leaves stockType null.
     */
    public DSDMaterialStock(String uom,
    		String planQty, String actQty) {
        this.uom 		= uom;
        this.planQty 	= planQty;
        this.actQty 	= actQty;
        
    }
    
    public DSDMaterialStock(String uom,
    		String planQty, String actQty, DSDStockType stockType) {
        this.uom 		= uom;
        this.planQty 	= planQty;
        this.actQty 	= actQty;
        this.stockType  = stockType;
        
    }
    
    /**
     * Uses DSDStockType.forValue(String), so "abc" gives null here, whereas the map constructor
     * turns the same text into FREE.
     */
    public DSDMaterialStock(String uom,
    		String planQty, String actQty, String stockType) {
        this.uom 		= uom;
        this.planQty 	= planQty;
        this.actQty 	= actQty;
        this.stockType = DSDStockType.forValue(stockType);
        
    }
    
    
    /**
     * Fields whose keys are missing, or whose values are null or not Strings, stay null. For
     * STOCK_TYPE, a number with no matching constant, such as "9", still yields null.
     */
    public DSDMaterialStock(Map map) {
        
        if (map == null)
            return;
        
        if (map.containsKey(UOM)) {
            Object ob = map.get(UOM);
            if (ob != null && ob instanceof String)
                uom = (String) ob;
        }
                
        if (map.containsKey(PLANQTY)) {
            Object ob = map.get(PLANQTY);
            if (ob != null && ob instanceof String)
                planQty = (String) ob;
        }
        
        if (map.containsKey(ACTQTY)) {
            Object ob = map.get(ACTQTY);
            if (ob != null && ob instanceof String)
                actQty = (String) ob;
        }
        
        if (map.containsKey(STOCK_TYPE)) {
            Object ob = map.get(STOCK_TYPE);
            if (ob != null && ob instanceof String)
            	try{
            		// Stock type stored as its numeric value
            		stockType = DSDStockType.forValue(Integer.parseInt(ob.toString()));
            	}
            	catch (NumberFormatException nfex){
            		// Non-numeric values fall back to FREE
            		stockType = DSDStockType.FREE;
            	}
        }
        
    }
    
    /**
     * A null stockType is written as "", which the map constructor reads back as FREE, so null
     * does not survive a round trip. The three string fields are copied as they are, nulls
     * included.
     */
    public Map<String, Object> convertToMap() {
        
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put(UOM, uom);
        map.put(PLANQTY, planQty);
        map.put(ACTQTY, actQty);      
        map.put(STOCK_TYPE, (stockType != null ? ("" + stockType.getValue()) : ""));   
        return map;
    }

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getPlanQty() {
		return planQty;
	}

	public void setPlanQty(String planQty) {
		this.planQty = planQty;
	}

	public String getActQty() {
		return actQty;
	}

	public void setActQty(String actQty) {
		this.actQty = actQty;
	}
	
	public DSDStockType getStockType() {
		return stockType;
	}

	public void setStockType(DSDStockType stockType) {
		this.stockType = stockType;
	}
	
	@Override
	public String toString() {
		return "DSDMaterialStock [uom=" + uom + ", planQty=" + planQty + ", actQty=" + actQty + ", stockType=" + stockType + "]";
	}
	
	
}
