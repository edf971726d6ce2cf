/*
 * Holds one open item (customer, document and due dates, amount, adjustment, currency and
 * reference document) and flattens it into a map under the DSD_OBJECT_OPENITEM_ITEM_* keys through
 * toMap. toHeaderMap and toItemMap return null.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class OpenItem extends BaseBusinessObject {
	

    /**
     * Short field names, kept beside the prefixed map keys below that toMap writes.
     */
    public static final String CUSTOMER = "CUSTOMER";
    public static final String DOCDATE = "DOCDATE";
    public static final String AMOUNT = "AMOUNT";
    public static final String ADJUSTMENT = "ADJUSTMENT";
    public static final String CURRENCY = "CURRENCY";
    public static final String DUEDATE = "DUEDATE";
    public static final String REFDOCNO = "REFDOCNO";


    public static final String DSD_OBJECT_OPENITEM_ITEM_CUSTOMER = "DSD_OBJECT_OPENITEM_ITEM_CUSTOMER";
    public static final String DSD_OBJECT_OPENITEM_ITEM_DOCDATE = "DSD_OBJECT_OPENITEM_ITEM_DOCDATE";
    public static final String DSD_OBJECT_OPENITEM_ITEM_AMOUNT = "DSD_OBJECT_OPENITEM_ITEM_AMOUNT";
    public static final String DSD_OBJECT_OPENITEM_ITEM_AMOUNT_TOTAL = "DSD_OBJECT_OPENITEM_ITEM_AMOUNT_TOTAL";
    public static final String DSD_OBJECT_OPENITEM_ITEM_ADJUSTMENT = "DSD_OBJECT_OPENITEM_ITEM_ADJUSTMENT";
    public static final String DSD_OBJECT_OPENITEM_ITEM_CURRENCY = "DSD_OBJECT_OPENITEM_ITEM_CURRENCY";
    public static final String DSD_OBJECT_OPENITEM_ITEM_DUEDATE = "DSD_OBJECT_OPENITEM_ITEM_DUEDATE";
    public static final String DSD_OBJECT_OPENITEM_ITEM_REFDOCNO = "DSD_OBJECT_OPENITEM_ITEM_REFDOCNO";

    /**
     * Not written by toMap, so it is not carried in the map.
     */
    private String id;
    private String customerNo;
    private String currency;
    private String refDocNo;
    /**
     * Boxed, so either can be null, and toMap then stores null under its key.
     */
    private Double amount, adjustment;
    /**
     * Dates are held as Long values and put into the map unchanged, with no formatting.
     */
    private Long dueDate, docDate;

	

	@Override
	public Map<String, Object> toMap() {

        Map<String, Object> map = new HashMap<String, Object>();

        // The customer key is left out entirely when customerNo is null, while every other key is
        // always written, even with a null value; a reader therefore sees a missing customer key
        // rather than a null one.
        if(customerNo != null)
            map.put(DSD_OBJECT_OPENITEM_ITEM_CUSTOMER, customerNo);

        map.put(DSD_OBJECT_OPENITEM_ITEM_CURRENCY, currency);
        map.put(DSD_OBJECT_OPENITEM_ITEM_DOCDATE, docDate);
        map.put(DSD_OBJECT_OPENITEM_ITEM_AMOUNT, amount);
        map.put(DSD_OBJECT_OPENITEM_ITEM_ADJUSTMENT, adjustment);
        map.put(DSD_OBJECT_OPENITEM_ITEM_DUEDATE, dueDate);
        map.put(DSD_OBJECT_OPENITEM_ITEM_REFDOCNO, refDocNo);

        return map;
	}

	/**
	 * Returns null; only toMap produces this object's map.
	 */
	@Override
	public Map<String, Object> toHeaderMap() {
		return null;
	}

	@Override
	public Map<String, Object> toItemMap() {
		return null;
	}


	public String getId() {
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getRefDocNo() {
		return refDocNo;
	}

	public void setRefDocNo(String refDocNo) {
		this.refDocNo = refDocNo;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Long getDueDate() {
		return dueDate;
	}

	public void setDueDate(Long dueDate) {
		this.dueDate = dueDate;
	}

	public Long getDocDate() {
		return docDate;
	}

	public void setDocDate(Long docDate) {
		this.docDate = docDate;
	}

	public Double getAdjustment() {
		return adjustment;
	}

	public void setAdjustment(Double adjustment) {
		this.adjustment = adjustment;
	}
}
