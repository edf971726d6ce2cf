/*
 * Holds one document numbering record as six strings and converts it to and from a string-keyed
 * map. The map constructor sets each field only when its key is present and the value is a String.
 * convertToMap writes all six keys back, so a record rebuilt from its own map has the same fields.
 * Identity rests on key alone, because equals and hashCode ignore the other five fields, so
 * records that share a key collide in hash-based collections.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DSDDocumentNumbering implements Serializable {
		
		
	/**
	 * Holds a separate set of name constants from the map keys below. For example, DEVICEPREFIX
	 * holds "DEVICEPREFIX", not the "DEVICE_PREFIX" string that the map conversion reads and
	 * writes.
	 */
	public interface DSDDocumentNumberingMD  {

		public static final String REPORTS = "REPORTS";
		public static final String DEVICEPREFIX = "DEVICEPREFIX";
		public static final String DOCUMENTCOUNT = "DOCUMENTCOUNT";
		public static final String REPORTPREFIX = "REPORTPREFIX";
		
		public static final String SHIP_ID = "shipId";
		public static final String SHIPPREF = "shipRef";
		
	}
	
	
		private static final long serialVersionUID = 1L;
				
		/**
		 * These are the map keys used by both the map constructor and convertToMap, so changing
		 * one changes the stored format in both directions. The documentType field travels under
		 * "NAME", not under a key spelled like the field.
		 */
		public static final String KEY			= "KEY";
		public static final String DOCUMENT_TYPE         	= "NAME";
		public static final String REPORT_PREFIX 		= "REPORT_PREFIX";
		public static final String DEVICE_PREFIX 		= "DEVICE_PREFIX";
		public static final String DOCUMENT_COUNT 		= "DOCUMENT_COUNT";
		public static final String DOCUMENT_NUMBERING_TYPE 	= "DOCUMENT_NUMBERING_TYPE";
		
		
	
		private String key;
		private String documentType; 
		private String reportPrefix;
		private String devicePrefix;
		/**
		 * Kept as text; nothing in this class parses it or counts with it.
		 */
		private String documentCount;
		private String documentNumberingType;
		

	    /**
	     * Leaves all fields null, the same result the map constructor gives for a null map.
	     */
	    public DSDDocumentNumbering() {
	    	
	    }
	    
	    public DSDDocumentNumbering(String key,
	    		String documentType, String reportPrefix, String devicePrefix, String documentCount,  String documentNumberingType) {
	        this.key 		= key;
	        this.documentType 	= documentType;
	        this.reportPrefix 	= reportPrefix;
	        this.devicePrefix 	= devicePrefix;
	        this.documentCount 	= documentCount;
	        this.documentNumberingType 	= documentNumberingType;
	        
	    }
	    
	    
	    /**
	     * Takes a raw map, so values of any type can arrive. A key whose value is null or not a
	     * String leaves that field null instead of failing; for example, an Integer under
	     * DOCUMENT_COUNT is ignored.
	     */
	    public DSDDocumentNumbering(Map map) {
	        
	        if (map == null)
	            return;
	        
	        if (map.containsKey(KEY)) {
	            Object ob = map.get(KEY);
	            if (ob != null && ob instanceof String)
	                key = (String) ob;
	        }
	                
	        if (map.containsKey(DOCUMENT_TYPE)) {
	            Object ob = map.get(DOCUMENT_TYPE);
	            if (ob != null && ob instanceof String)
	                documentType = (String) ob;
	        }
	        
	        if (map.containsKey(REPORT_PREFIX)) {
	            Object ob = map.get(REPORT_PREFIX);
	            if (ob != null && ob instanceof String)
	                reportPrefix = (String) ob;
	        }
	        
	        if (map.containsKey(DEVICE_PREFIX)) {
	            Object ob = map.get(DEVICE_PREFIX);
	            if (ob != null && ob instanceof String)
	                devicePrefix = (String) ob;
	        }
	        
	        if (map.containsKey(DOCUMENT_COUNT)) {
	            Object ob = map.get(DOCUMENT_COUNT);
	            if (ob != null && ob instanceof String)
	                documentCount = (String) ob;
	        }
	        
	        if (map.containsKey(DOCUMENT_NUMBERING_TYPE)) {
	            Object ob = map.get(DOCUMENT_NUMBERING_TYPE);
	            if (ob != null && ob instanceof String)
	                documentNumberingType = (String) ob;
	        }
	        
	        
	        
	    }
	    
	    /**
	     * Writes all six keys every time, with null values for unset fields since HashMap accepts
	     * them. Callers therefore see each key as present even when its field is empty.
	     */
	    public Map<String, Object> convertToMap() {
	        
	        Map<String, Object> map = new HashMap<String, Object>();
	        
	                
	        map.put(KEY, key);
	        map.put(DOCUMENT_TYPE, documentType);
	        map.put(REPORT_PREFIX, reportPrefix);
	        map.put(DEVICE_PREFIX, devicePrefix);
	        map.put(DOCUMENT_COUNT, documentCount);
	        map.put(DOCUMENT_NUMBERING_TYPE, documentNumberingType);
	        
	        
	        
	        return map;
	    }
		

		public String getKey() {
			return key;
		}


		public void setKey(String key) {
			this.key = key;
		}


		public String getDocumentType() {
			return documentType;
		}


		public void setDocumentType(String documentType) {
			this.documentType = documentType;
		}


		public String getReportPrefix() {
			return reportPrefix;
		}


		public void setReportPrefix(String reportPrefix) {
			this.reportPrefix = reportPrefix;
		}


		public String getDevicePrefix() {
			return devicePrefix;
		}


		public void setDevicePrefix(String devicePrefix) {
			this.devicePrefix = devicePrefix;
		}


		public String getDocumentCount() {
			return documentCount;
		}


		public void setDocumentCount(String documentCount) {
			this.documentCount = documentCount;
		}


		public String getDocumentNumberingType() {
			return documentNumberingType;
		}


		public void setDocumentNumberingType(String documentNumberingType) {
			this.documentNumberingType = documentNumberingType;
		}


		/**
		 * Hashes only key, matching equals, so a null key gives 31 (31 * 1 + 0). A field added to
		 * equals has to be added here as well to keep equal objects hashing alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((key == null) ? 0 : key.hashCode());
			return result;
		}


		@Override
		public String toString() {
			return "DSDDocumentNumberingDSP [key=" + key + ", documentType=" + documentType + ", reportPrefix="
					+ reportPrefix + ", devicePrefix=" + devicePrefix + ", documentCount=" + documentCount
					+ ", documentNumberingType=" + documentNumberingType + "]";
		}


		/**
		 * Two records are equal when both keys are null or the keys are equal strings, whatever
		 * the other fields hold. The getClass check means a subclass instance never equals an
		 * instance of this class.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			DSDDocumentNumbering other = (DSDDocumentNumbering) obj;
			if (key == null) {
				if (other.key != null)
					return false;
			} else if (!key.equals(other.key))
				return false;
			return true;
		}
	    

}
