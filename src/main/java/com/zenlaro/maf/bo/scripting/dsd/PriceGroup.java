/*
 * Groups price entries under a price group name, indexed by material ID, and answers price lookups
 * through that index. The map returned by getPriceGroupItemMap is the live index, so items put
 * into it are the ones getPrice finds.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class PriceGroup extends BaseBusinessObject{
    public static final String PRICEGROUP = "PRICEGROUP";

    private String _priceGroup;
    private final Map<String, PriceGroupItem> _priceGroupItemMap = new HashMap<String, PriceGroupItem>();

    public PriceGroup(){
    }

    public String getPriceGroup() {
        return _priceGroup;
    }

    public void setPriceGroup(String priceGroup) {
        this._priceGroup = priceGroup;
    }

    public Map<String, PriceGroupItem> getPriceGroupItemMap() {
        return _priceGroupItemMap;
    }

    public PriceGroupItem getPriceGroupItem(String materialID) {
        return _priceGroupItemMap == null ? null : _priceGroupItemMap.get(materialID);
    }

    /**
     * Returns null both when the material has no item and when its item has no price, so the
     * result alone cannot tell the two apart.
     */
    public Double getPrice (String materialID){
        PriceGroupItem priceGroupItem = getPriceGroupItem(materialID);
        return priceGroupItem == null ? null : priceGroupItem.getPrice();
    }


    @Override
    public Map<String, Object> toMap() {
        return null;
    }

    @Override
    public Map<String, Object> toHeaderMap() {
        return null;
    }

    @Override
    public Map<String, Object> toItemMap() {
        return null;
    }
}
