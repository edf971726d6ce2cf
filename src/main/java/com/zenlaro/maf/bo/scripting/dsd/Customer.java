/*
 * Carries one customer's identity, billing and pricing attributes as a BaseBusinessObject, filled
 * and read through plain setters and getters. The string constants declare key names, but each of
 * the three map conversions shown here returns null instead of building a map. toString, built
 * with Guava's Objects.toStringHelper, is the one method that reads several fields at once.
 * Nullable wrapper types hold the values that may be left unset.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;

import java.util.Map;

/**
 * This class represents a Customer as a business object
 */

public class Customer extends BaseBusinessObject {
    /**
     * Each constant's value is identical to its name. No method in this class reads or writes a
     * map with these keys.
     */
    public static final String CUST = "CUST";
    public static final String CUSTNO = "CUSTNO";
    public static final String BILLTO = "BILLTO";
    public static final String SOLDTO = "SOLDTO";
    public static final String ACCESSSEQUENCE = "ACCESSSEQUENCE";
    public static final String SBTCUSTOMER = "SBTCUSTOMER";
    public static final String CHAINPRICE = "CHAINPRICE";
    public static final String PRICEGROUP = "PRICEGROUP";
    public static final String ZONEPRICE = "ZONEPRICE";
    public static final String NAME = "NAME";
    public static final String REGION = "REGION";
    public static final String SENDDOCUMENTEMAIL = "SENDDOCUMENTEMAIL";
    public static final String DOCUMENTEMAIL = "DOCUMENTEMAIL";
    public static final String PAYTERMS = "PAYTERMS";
    public static final String VOLUMEDISCOUNT = "VOLUMEDISCOUNT";
    public static final String RETURNFLAG = "RETURNFLAG";
    public static final String PRICINGPROCEDURE = "PRICINGPROCEDURE";
    public static final String AUTHPRODUCTTABLE = "AUTHPRODUCTTABLE";
    public static final String SHIPCONDITION = "SHIPCONDITION";
    public static final String PRINTWHOLESALEPRICE = "PRINTWHOLESALEPRICE";
    public static final String CREDITLIMIT = "CREDITLIMIT";
    public static final String MINSALESAMOUNT = "MINSALESAMOUNT";
    public static final String SKUPRICE = "SKUPRICE";
    public static final String DAYOFDELIVERY = "DAYOFDELIVERY";
    public static final String PRICELIST = "PRICELIST";
    public static final String CUSTTYPE = "CUSTTYPE";
    public static final String FIXED = "FIXED";
    public static final String BULK = "BULK";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String INVOICEDISCCODE = "INVOICEDISCCODE";
    public static final String INVOICENOLENGTH = "INVOICENOLENGTH";
    public static final String BLOCKED = "BLOCKED";
    public static final String INVOICECOPY = "INVOICECOPY";
    public static final String PAYMETHOD = "PAYMETHOD";
    public static final String PAYREQUIRED = "PAYREQUIRED";
    public static final String SIGNATUREREQUIRED = "SIGNATUREREQUIRED";
    public static final String DELIVERYTYPE = "DELIVERYTYPE";
    public static final String RETURNINVOICESFLAG = "RETURNINVOICESFLAG";
    public static final String STOREID = "STOREID";
    public static final String RETAILPRICE = "RETAILPRICE";
    public static final String PRODUCTLIST = "PRODUCTLIST";
    public static final String ORDERCONTROLGROUP = "ORDERCONTROLGROUP";
    public static final String DEXCUSTOMER = "DEXCUSTOMER";
    public static final String DEXDUNS = "DEXDUNS";
    public static final String DEXCOMMID = "DEXCOMMID";
    public static final String DEXSTORENUMBER = "DEXSTORENUMBER";
    public static final String DEXVERSION = "DEXVERSION";
    public static final String DEXCOMMMODE = "DEXCOMMMODE";
    public static final String DEXCOMMMATCHINGMODE = "DEXCOMMMATCHINGMODE";
    public static final String DEXPRODUCTDESCRIPTION = "DEXPRODUCTDESCRIPTION";
    public static final String DEXACKFLAG = "DEXACKFLAG";
    public static final String ADDR = "ADDR";
    public static final String ADDRESS = "ADDRESS";
    public static final String ADDRESS2 = "ADDRESS2";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String POSTCODE = "POSTCODE";
    public static final String CITY = "CITY";
    public static final String COUNTRY = "COUNTRY";
    public static final String COUNTY = "COUNTY";
    public static final String PHONENR = "PHONENR";
    public static final String BALANCE = "BALANCE";
    public static final String TAX = "TAX";
    public static final String TAXCATEGORY = "TAXCATEGORY";
    public static final String TAXCLASSIFICATION = "TAXCLASSIFICATION";
    public static final String TAXEXEMPTNO = "TAXEXEMPTNO";
    public static final String TAXAREACODE = "TAXAREACODE";
    public static final String JURISDICTIONCODEFED = "JURISDICTIONCODEFED";
    public static final String JURISDICTIONCODESTATE = "JURISDICTIONCODESTATE";
    public static final String JURISDICTIONCODEMUNCOUNTY = "JURISDICTIONCODEMUNCOUNTY";
    public static final String JURISDICTIONCODEMUNCITY = "JURISDICTIONCODEMUNCITY";
    public static final String CONTACT = "CONTACT";
    public static final String FIRSTNAME = "FIRSTNAME";
    public static final String LASTNAME = "LASTNAME";
    public static final String JOBTITLE = "JOBTITLE";
    public static final String MOBILEPHONENR = "MOBILEPHONENR";
    public static final String COMPANYNAME = "COMPANYNAME";
    public static final String COMPANYNR = "COMPANYNR";
    public static final String COUNTRYREGIONCODE = "COUNTRYREGIONCODE";
    public static final String FAXNO = "FAXNO";
    public static final String MAIL = "MAIL";
    public static final String EXTENSION = "EXTENSION";
    public static final String BUSINESSRELATIONCODE = "BUSINESSRELATIONCODE";
    public static final String SPLITINVOICE = "SPLITINVOICE";
    public static final String ONHANDS = "ONHANDS";

    /**
     * Identifier and name fields are stored exactly as given, with no checks; null and empty
     * strings pass through the setters unchanged.
     */
    private String _id;
    private String _shipTo;
    private String _billTo;
    private String _soldTo;
    private String _name;
    private String _paymentTerms;
    private String _priceGroup;
    /**
     * The Double wrapper lets the limit stay unset, so getCreditLimit can return null, and
     * unboxing that into a double throws NullPointerException.
     */
    private Double _creditLimit;
    /**
     * Held by reference: setAddress stores the caller's Address object and getAddress returns that
     * same object, so a change made through either one shows up in this Customer.
     */
    private Address _address;
    /**
     * Kept as a nullable Boolean so it can be unset, while isScanBasedTrading turns that into a
     * primitive answer.
     */
    private Boolean _scanBasedTrading;
    private String _storeId;
    private String _accountNumber;
    /**
     * Nullable like _creditLimit, and read and written only through getBalance and setBalance at
     * the end of the class.
     */
    private Double _balance;

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getShipTo() {
        return _shipTo;
    }

    public void setShipTo(String _shipTo) {
        this._shipTo = _shipTo;
    }

    public String getBillTo() {
        return _billTo;
    }

    public void setBillTo(String _billTo) {
        this._billTo = _billTo;
    }

    public String getSoldTo() {
        return _soldTo;
    }

    public void setSoldTo(String _soldTo) {
        this._soldTo = _soldTo;
    }

    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getPaymentTerms() {
        return _paymentTerms;
    }

    public void setPaymentTerms(String _paymentTerms) {
        this._paymentTerms = _paymentTerms;
    }

    public String getPriceGroup() {
        return _priceGroup;
    }

    public void setPriceGroup(String _priceGroup) {
        this._priceGroup = _priceGroup;
    }

    public Double getCreditLimit() {
        return _creditLimit;
    }

    public void setCreditLimit(Double _creditLimit) {
        this._creditLimit = _creditLimit;
    }

    public Address getAddress() {
        return _address;
    }

    public void setAddress(Address _address) {
        this._address = _address;
    }

    /**
     * Boolean.TRUE.equals is true only for a stored TRUE, so both null and FALSE read as false.
     * Callers therefore cannot tell setScanBasedTrading(null) apart from false.
     */
    public boolean isScanBasedTrading() {
        return Boolean.TRUE.equals(_scanBasedTrading);
    }

    public void setScanBasedTrading(Boolean _scanBasedTrading) {
        this._scanBasedTrading = _scanBasedTrading;
    }

    public String getStoreId() {
        return _storeId;
    }

    public void setStoreId(String _storeId) {
        this._storeId = _storeId;
    }

    public String getAccountNumber() {
        return _accountNumber;
    }

    public void setAccountNumber(String _accountNumber) {
        this._accountNumber = _accountNumber;
    }

    /**
     * Always returns null rather than an empty map, so a caller that reads or iterates the result
     * must check for null first.
     */
    @Override
    public Map<String, Object> toMap() {
        return null;
    }

    /**
     * Like toMap, this returns null on every call.
     */
    @Override
    public Map<String, Object> toHeaderMap() {
        return null;
    }

    /**
     * Also returns null on every call.
     */
    @Override
    public Map<String, Object> toItemMap() {
        return null;
    }

    @Override
    public String toString() {
        // Output follows the order of the add calls, starting with super.toString(). _address is
        // rendered through its own toString, and any unset field prints as null. _balance is not
        // included in the output.
        return Objects.toStringHelper(this)
                .add("super", super.toString())
                .add("id", _id)
                .add("shipTo", _shipTo)
                .add("billTo", _billTo)
                .add("soldTo", _soldTo)
                .add("name", _name)
                .add("paymentTerms", _paymentTerms)
                .add("priceGroup", _priceGroup)
                .add("creditLimit", _creditLimit)
                .add("address", _address)
                .add("scanBasedTrading", _scanBasedTrading)
                .add("storeId", _storeId)
                .add("accountNumber", _accountNumber)
                .toString();
    }

    /**
     * Returns null when no balance has been set.
     */
    public Double getBalance() {
        return _balance;
    }

    public void setBalance(Double _balance) {
        this._balance = _balance;
    }
}
