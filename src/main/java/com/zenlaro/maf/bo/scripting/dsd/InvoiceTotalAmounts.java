/*
 * Accumulates invoice totals while lines are processed: per-type maps for amount, quantity, tax
 * and charge, plus scalar discounts, net invoice, taxes, previous balance and amount due. Each add
 * method ignores a null or zero increment, treats a missing or null current value as zero, and
 * adds to it. addTax is the only method that writes two fields, updating both the per-type tax and
 * the overall _taxes. Setters replace values outright and bypass that accumulation.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;

import java.util.HashMap;
import java.util.Map;

public class InvoiceTotalAmounts {

    /**
     * Holds totals per Byte type code; a type appears only after a non-zero addAmount, so
     * getAmount returns null, not 0.0, for untouched types.
     */
    private Map<Byte, Double> _amountsByType = new HashMap<>();
    /**
     * Scalar totals start at 0.0 so the add methods can sum without a prior set; the null checks
     * in those methods cover a setter having stored null.
     */
    private Double _discounts = 0.0;
    private Double _netInvoice = 0.0;
    private Double _taxes = 0.0;
    private Double _previousBalance = 0.0;
    private Double _amountDue = 0.0;

    private Map<Byte, Double> _quantityByType = new HashMap<>();
    private Map<Byte, Double> _taxesByType = new HashMap<>();
    private Map<Byte, Double> _chargeByType = new HashMap<>();

    public Map<Byte, Double> getAmountsByType() {

        return _amountsByType;
    }

    public Double getAmount(Byte type) {

        return _amountsByType.get(type);
    }

    public void setAmountsByType(Map<Byte, Double> amountsByType) {

        this._amountsByType = amountsByType;
    }

    public void addAmount(Byte type, Double amountToAdd) {

        // Skipping zero keeps unused types out of the map. For example, addAmount(1, 2.5) then
        // addAmount(1, 4.0) leaves 6.5 under key 1, while addAmount(2, 0.0) creates no entry for
        // key 2.
        if (amountToAdd == null || amountToAdd == 0) {
            return;
        }
        Double amount = _amountsByType.get(type);
        if (amount == null) {
            amount = 0D;
        }
        // Unboxes, adds and reboxes into a new Double, so the put is needed to store the result
        // back in the map.
        amount += amountToAdd;
        _amountsByType.put(type, amount);
    }

    public Double getDiscounts() {

        return _discounts;
    }

    public void setDiscounts(Double discounts) {

        this._discounts = discounts;
    }

    public void addDiscount(Double discountToAdd) {

        if (discountToAdd == null || discountToAdd == 0) {
            return;
        }
        if (_discounts == null) {
            _discounts = 0D;
        }
        this._discounts += discountToAdd;
    }

    public Double getNetInvoice() {

        return _netInvoice;
    }

    public void setNetInvoice(Double netInvoice) {

        this._netInvoice = netInvoice;
    }

    public void addNetInvoice(Double netInvoiceToAdd) {

        if (netInvoiceToAdd == null || netInvoiceToAdd == 0) {
            return;
        }
        if (_netInvoice == null) {
            _netInvoice = 0D;
        }
        this._netInvoice += netInvoiceToAdd;
    }

    public Double getTaxes() {

        return _taxes;
    }

    public void setTaxes(Double taxes) {

        this._taxes = taxes;
    }

    public Double getPreviousBalance() {

        return _previousBalance;
    }

    public void setPreviousBalance(Double previousBalance) {

        this._previousBalance = previousBalance;
    }

    public Double getAmountDue() {

        return _amountDue;
    }

    public void setAmountDue(Double amountDue) {

        this._amountDue = amountDue;
    }

    public void addAmountDue(Double amountToAdd) {

        if (amountToAdd == null || amountToAdd == 0) {
            return;
        }
        if (_amountDue == null) {
            _amountDue = 0D;
        }
        this._amountDue += amountToAdd;
    }

    // Quantity By Type

    public Map<Byte, Double> getQuantityByType() {

        return _quantityByType;
    }

    public Double getQuantity(Byte type) {

        return _quantityByType.get(type);
    }

    public void setQuantityByType(Map<Byte, Double> quantityByType) {

        this._quantityByType = quantityByType;
    }

    public void addQuantity(Byte type, Double quantityToAdd) {

        if (quantityToAdd == null || quantityToAdd == 0) {
            return;
        }
        // An entry can still hold 0.0 when non-zero additions cancel, as addQuantity(1, 2.0)
        // followed by addQuantity(1, -2.0) shows.
        Double quantity = _quantityByType.get(type);
        if (quantity == null) {
            quantity = 0D;
        }
        quantity += quantityToAdd;
        _quantityByType.put(type, quantity);
    }

    public Map<Byte, Double> getTaxesByType() {

        return _taxesByType;
    }

    public void setTaxesByType(Map<Byte, Double> taxesByType) {

        this._taxesByType = taxesByType;
    }

    public void addTax(Byte type, Double taxToAdd) {

        if (taxToAdd == null || taxToAdd == 0) {
            return;
        }
        Double tax = _taxesByType.get(type);
        if (tax == null) {
            tax = 0D;
        }
        tax += taxToAdd;
        _taxesByType.put(type, tax);

        // Keeps _taxes equal to the sum of all values in _taxesByType as long as taxes are
        // recorded only through addTax; setTaxes or setTaxesByType break that link. For example,
        // addTax(1, 0.4) and addTax(2, 0.6) give _taxes 1.0.
        if (_taxes == null) {
            _taxes = 0D;
        }
        _taxes += taxToAdd;
    }

    public Double getTax(Byte type) {

        return _taxesByType.get(type);
    }

    public Map<Byte, Double> getChargeByType() {

        return _chargeByType;
    }

    public void setChargeByType(Map<Byte, Double> chargeByType) {

        this._chargeByType = chargeByType;
    }

    public void addCharge(Byte type, Double chargeToAdd) {

        if (chargeToAdd == null || chargeToAdd == 0) {
            return;
        }
        Double charge = _chargeByType.get(type);
        if (charge == null) {
            charge = 0D;
        }
        charge += chargeToAdd;
        _chargeByType.put(type, charge);
    }

    public Double getCharge(Byte type) {

        return _chargeByType.get(type);
    }

    @Override
    public String toString() {

        return Objects.toStringHelper(this)
            .add("_amountsByType", _amountsByType)
            .add("_discounts", _discounts)
            .add("_taxes", _taxes)
            .add("_previousBalance", _previousBalance)
            .toString();
    }
}
