/*
 * Holds every value needed to produce one invoice as a mutable bean: header data such as region,
 * driver, date, numbers and flags, the two addresses, the customer and delivery, line items
 * grouped by a byte type code, and the totals. Callers fill it through setters and read it back
 * through getters. Nothing is validated or derived, apart from the type lookup in getItems. The
 * item map starts empty and is shared by reference, so lists added through getItemsByType are what
 * getItems later returns.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;
import com.zenlaro.maf.bo.MAFFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceData {

    private RegionInfo _region;
    private String _driver;
    private Customer _customer;
    private MAFFile _logo;
    /**
     * _date is a boxed Long, so it stays null until setDate is called; the class fixes no unit or
     * epoch for it.
     */
    private Long _date;
    /**
     * The two flags are primitives and default to false on a new instance, unlike the boxed
     * fields, which default to null.
     */
    private boolean _memo;
    private boolean _scanBasedTrading;
    private String _invoiceNumber;
    private String _referenceNumber;
    private Address _addressFrom;
    private Address _addressTo;
    private String _accountNumber;
    private String _storeNumber;
    private Delivery _delivery;
    /**
     * Keyed by a Byte type code, with each value holding the line items for that code; starting
     * with an empty HashMap lets getItems on a fresh instance return null rather than throw.
     */
    private Map<Byte, List<InvoiceLineItem>> _itemsByType = new HashMap<>();
    private InvoiceTotalAmounts _totalAmounts;
    /**
     * Boxed Double, so null means no limit was set, which is distinct from 0.0.
     */
    private Double _creditLimit;
    private String _paymentTerms;
    private String _companyName;
    private String _route;

    public RegionInfo getRegion() {

        return _region;
    }

    public void setRegion(RegionInfo region) {

        _region = region;
    }

    public String getDriver() {

        return _driver;
    }

    public void setDriver(String driver) {

        this._driver = driver;
    }

    public Customer getCustomer() {

        return _customer;
    }

    public void setCustomer(Customer customer) {

        this._customer = customer;
    }

    public MAFFile getLogo() {

        return _logo;
    }

    public void setLogo(MAFFile logo) {

        this._logo = logo;
    }

    public Long getDate() {

        return _date;
    }

    public void setDate(Long date) {

        this._date = date;
    }

    public boolean isMemo() {

        return _memo;
    }

    public void setMemo(boolean memo) {

        this._memo = memo;
    }

    public boolean isScanBasedTrading() {

        return _scanBasedTrading;
    }

    public void setScanBasedTrading(boolean scanBasedTrading) {

        this._scanBasedTrading = scanBasedTrading;
    }

    public String getInvoiceNumber() {

        return _invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {

        this._invoiceNumber = invoiceNumber;
    }

    public String getReferenceNumber() {

        return _referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {

        this._referenceNumber = referenceNumber;
    }

    public Address getAddressFrom() {

        return _addressFrom;
    }

    public void setAddressFrom(Address addressFrom) {

        this._addressFrom = addressFrom;
    }

    public Address getAddressTo() {

        return _addressTo;
    }

    public void setAddressTo(Address addressTo) {

        this._addressTo = addressTo;
    }

    public String getAccountNumber() {

        return _accountNumber;
    }

    public void setAccountNumber(String accountNumber) {

        this._accountNumber = accountNumber;
    }

    public String getStoreNumber() {

        return _storeNumber;
    }

    public void setStoreNumber(String storeNumber) {

        this._storeNumber = storeNumber;
    }

    public Delivery getDelivery() {

        return _delivery;
    }

    public void setDelivery(Delivery delivery) {

        this._delivery = delivery;
    }

    public Map<Byte, List<InvoiceLineItem>> getItemsByType() {

        // Returns the live map, not a copy, so puts made by the caller change what getItems
        // returns.
        return _itemsByType;
    }

    public List<InvoiceLineItem> getItems(Byte type) {

        // Returns null when no list is stored for the type, so callers must check before
        // iterating; with only key 1 present, getItems((byte) 2) is null. Throws
        // NullPointerException if setItemsByType stored null.
        return _itemsByType.get(type);
    }

    public void setItemsByType(Map<Byte, List<InvoiceLineItem>> itemsByType) {

        // Replaces the map by reference, discarding anything added through the previous map.
        this._itemsByType = itemsByType;
    }

    public InvoiceTotalAmounts getTotalAmounts() {

        return _totalAmounts;
    }

    public void setTotalAmounts(InvoiceTotalAmounts totalAmounts) {

        this._totalAmounts = totalAmounts;
    }

    public Double getCreditLimit() {

        return _creditLimit;
    }

    public void setCreditLimit(Double creditLimit) {

        this._creditLimit = creditLimit;
    }

    public String getPaymentTerms() {

        return _paymentTerms;
    }

    public void setPaymentTerms(String paymentTerms) {

        this._paymentTerms = paymentTerms;
    }

    public String getCompanyName() {

        return _companyName;
    }

    public void setCompanyName(String companyName) {

        this._companyName = companyName;
    }

    public String getRoute() {

        return _route;
    }

    public void setRoute(String route) {

        this._route = route;
    }

    @Override
    public String toString() {

        // Builds a one-line debug string through Guava's toStringHelper, printing nested objects
        // with their own toString.
        return Objects.toStringHelper(this)
            .add("_region", _region)
            .add("_driver", _driver)
            .add("_customer", _customer)
            .add("_logo", _logo)
            .add("_date", _date)
            .add("_memo", _memo)
            .add("_scanBasedTrading", _scanBasedTrading)
            .add("_invoiceNumber", _invoiceNumber)
            .add("_referenceNumber", _referenceNumber)
            .add("_addressFrom", _addressFrom)
            .add("_addressTo", _addressTo)
            .add("_accountNumber", _accountNumber)
            .add("_storeNumber", _storeNumber)
            .add("_delivery", _delivery)
            .add("_itemsByType", _itemsByType)
            .add("_totalAmounts", _totalAmounts)
            .add("_creditLimit", _creditLimit)
            .add("_paymentTerms", _paymentTerms)
            .add("_companyName", _companyName)
            .toString();
    }
}
