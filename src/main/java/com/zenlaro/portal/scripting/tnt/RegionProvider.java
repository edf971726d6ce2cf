package com.zenlaro.portal.scripting.tnt;

import java.util.Map;

public interface RegionProvider {
    /**
     * Returns a map of regions mapped to their IDs under a given ID. If parentID is null, the top-level region is
     * fetched. This will be the default account region.
     * @param parentID Parent ID, null for root elements.
     * @return Map of regions.
     */
    public Map<String, String> getRegions(String parentID);
}
