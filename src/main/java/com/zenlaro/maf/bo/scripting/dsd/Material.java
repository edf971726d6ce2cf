/*
 * Holds one material's catalog data: id, description, base price, price group, UPC and a map of
 * Tax objects keyed by string. The public string constants are not read anywhere in this class,
 * and each holds text identical to its own name. Being public static final, they can be used by
 * other code as shared literals. Fields are set and read only through plain accessors.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;

import java.util.HashMap;
import java.util.Map;

public class Material {

    public static final String MATNO = "MATNO";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String PROFITCENTER = "PROFITCENTER";
    public static final String SHORTDESCRIPTION = "SHORTDESCRIPTION";
    public static final String LONGDESCRIPTION = "LONGDESCRIPTION";
    public static final String UPC = "UPC";
    public static final String INVENTORYCOUNTINGFREQUENCY = "INVENTORYCOUNTINGFREQUENCY";
    public static final String BASEPRICE = "BASEPRICE";
    public static final String UOMBASE = "UOMBASE";
    public static final String TYPE = "TYPE";
    public static final String INVOICETYPE = "INVOICETYPE";
    public static final String ITEMTYPE = "ITEMTYPE";
    public static final String INVPOSTGROUP = "INVPOSTGROUP";
    public static final String ITEMWEIGHT = "ITEMWEIGHT";
    public static final String ITMCATGRP = "ITMCATGRP";
    public static final String EMPTYIND = "EMPTYIND";
    public static final String COUNTRYORIGIN = "COUNTRYORIGIN";
    public static final String EXPIRATIONCALC = "EXPIRATIONCALC";
    public static final String ITEMSTATUS = "ITEMSTATUS";
    public static final String PRICEGROUP = "PRICEGROUP";
    public static final String BRANDCODE = "BRANDCODE";
    public static final String SEGMENTCODE = "SEGMENTCODE";
    public static final String PRODUCTGROUPCODE = "PRODUCTGROUPCODE";
    public static final String ORDERCONTROLGROUP = "ORDERCONTROLGROUP";
    public static final String TAX = "TAX";
    public static final String TAXCLASSIFICATION = "TAXCLASSIFICATION";
    public static final String TAXGROUPCODE = "TAXGROUPCODE";
    public static final String MARM = "MARM";
    public static final String CS = "CS";
    public static final String DENOMINATOR = "DENOMINATOR";
    public static final String NOMINATOR = "NOMINATOR";

    /**
     * All fields start null except _tax, so a new Material has no id or price until its setters
     * run.
     */
    private String _id;
    private String _description;
    /**
     * Boxed, so a missing base price is null and must be checked before arithmetic to avoid an
     * unboxing NullPointerException.
     */
    private Double _basePrice;
    private String _priceGroup;
    private String _upc;
    /**
     * Starts as an empty HashMap so getTax on a new instance returns a map rather than null;
     * setTax replaces it by reference, and passing null removes that guarantee.
     */
    private Map<String, Tax> _tax = new HashMap<>();

    public String getId() {

        return _id;
    }

    public void setId(String id) {

        this._id = id;
    }

    public String getDescription() {

        return _description;
    }

    public void setDescription(String description) {

        this._description = description;
    }

    public Double getBasePrice() {

        return _basePrice;
    }

    public void setBasePrice(Double basePrice) {

        this._basePrice = basePrice;
    }

    public String getPriceGroup() {

        return _priceGroup;
    }

    public void setPriceGroup(String priceGroup) {

        this._priceGroup = priceGroup;
    }

    public String getUpc() {

        return _upc;
    }

    public void setUpc(String upc) {

        this._upc = upc;
    }

    public Map<String, Tax> getTax() {

        return _tax;
    }

    public void setTax(Map<String, Tax> tax) {

        this._tax = tax;
    }

    @Override
    public String toString() {

        // Builds a debug string via Guava's toStringHelper, including each Tax entry through the
        // map's own toString.
        return Objects.toStringHelper(this)
            .add("_id", _id)
            .add("_description", _description)
            .add("_basePrice", _basePrice)
            .add("_priceGroup", _priceGroup)
            .add("_upc", _upc)
            .add("_tax", _tax)
            .toString();
    }
}
