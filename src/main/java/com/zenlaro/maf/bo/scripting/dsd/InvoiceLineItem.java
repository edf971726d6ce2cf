/*
 * Describes one invoice line: material number, a byte type code, description, UPC, and the line's
 * quantity, prices, tax, extended amount, discount and charge. Identity rests on the material
 * number alone, because equals, hashCode and compareTo all ignore every other field. Sorting
 * therefore orders lines by material number, and hash-based collections treat two lines with the
 * same number as one.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;
import com.google.common.collect.ComparisonChain;

public class InvoiceLineItem implements Comparable<InvoiceLineItem> {

    private String _materialNumber;
    private Byte _type;
    private String _description;
    private String _upc;
    /**
     * All numeric fields are boxed Doubles and stay null until set; nothing here computes one from
     * another, so _extAmount is not derived from _qty and _netPrice.
     */
    private Double _qty;
    private Double _retailPrice;
    private Double _netPrice;
    private Double _tax;
    private Double _extAmount;
    private Double _discount;
    private Double _charge;

    public String getMaterialNumber() {

        return _materialNumber;
    }

    public void setMaterialNumber(String itemNumber) {

        this._materialNumber = itemNumber;
    }

    public String getDescription() {

        return _description;
    }

    public Byte getType() {return _type;}

    public void setType(Byte type) {this._type = type;}

    public void setDescription(String description) {

        this._description = description;
    }

    public String getUpc() {

        return _upc;
    }

    public void setUpc(String upc) {

        this._upc = upc;
    }

    public Double getQty() {

        return _qty;
    }

    public void setQty(Double qty) {

        this._qty = qty;
    }

    public Double getRetailPrice() {

        return _retailPrice;
    }

    public void setRetailPrice(Double retailPrice) {

        this._retailPrice = retailPrice;
    }

    public Double getNetPrice() {

        return _netPrice;
    }

    public void setNetPrice(Double netPrice) {

        this._netPrice = netPrice;
    }

    public Double getTax() {

        return _tax;
    }

    public void setTax(Double tax) {

        this._tax = tax;
    }

    public Double getExtAmount() {

        return _extAmount;
    }

    public void setExtAmount(Double extAmt) {

        this._extAmount = extAmt;
    }

    public Double getDiscount() {

        return _discount;
    }

    public void setDiscount(Double discount) {

        this._discount = discount;
    }

    public Double getCharge() {

        return _charge;
    }

    public void setCharge(Double charge) {

        this._charge = charge;
    }

    @Override
    public int hashCode() {

        // Hashes only _materialNumber to stay consistent with equals; a null number hashes to a
        // fixed value rather than throwing.
        return Objects.hashCode(_materialNumber);
    }

    @Override
    public boolean equals(Object object) {

        if (object instanceof InvoiceLineItem) {
            InvoiceLineItem that = (InvoiceLineItem) object;
            // Objects.equal treats two null material numbers as equal, so two lines with unset
            // numbers are equal; lines A100 with qty 2 and A100 with qty 5 are also equal.
            return Objects.equal(this._materialNumber, that._materialNumber);
        }
        return false;
    }

    @Override
    public int compareTo(InvoiceLineItem that) {

        // Orders by the natural String order of the material number, so A100 sorts before B200.
        // Both numbers must be non-null, because ComparisonChain calls compareTo on them.
        return ComparisonChain.start()
            .compare(this._materialNumber, that._materialNumber)
            .result();
    }

    @Override
    public String toString() {

        return Objects.toStringHelper(this)
            .add("_materialNumber", _materialNumber)
            .add("_type", _type)
            .add("_description", _description)
            .add("_upc", _upc)
            .add("_qty", _qty)
            .add("_retailPrice", _retailPrice)
            .add("_netPrice", _netPrice)
            .add("_tax", _tax)
            .add("_extAmount", _extAmount)
            .add("_discount", _discount)
            .toString();
    }
}
