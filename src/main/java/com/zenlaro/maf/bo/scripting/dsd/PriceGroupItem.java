/*
 * Holds one material number and its price within a price group.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;

import java.util.Map;

public class PriceGroupItem extends ItemBusinessObject {

    private String _matNo;
    private Double _price;

    public PriceGroupItem() {
    }

    public String getMatNo() {
        return _matNo;
    }

    public void setMatNo(String matNo) {
        this._matNo = matNo;
    }

    public Double getPrice() {
        return _price;
    }

    public void setPrice(Double price) {
        this._price = price;
    }

    @Override
    public Map<String, Object> toMap() {
        return null;
    }

    /**
     * Equality and hash both combine the inherited identity with the material number. Two items
     * match only if the base class treats them as equal and their material numbers are equal,
     * including both being null; the price takes no part.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), _matNo);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PriceGroupItem) {
            if (!super.equals(object))
                return false;
            PriceGroupItem that = (PriceGroupItem) object;
            return Objects.equal(_matNo, that._matNo);
        }
        return false;
    }

}
