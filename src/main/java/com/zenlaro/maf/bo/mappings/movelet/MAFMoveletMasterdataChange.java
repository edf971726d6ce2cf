package com.zenlaro.maf.bo.mappings.movelet;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MAFMoveletMasterdataChange {
    /**
     * Advanced filter options of the onMasterdataChange trigger.
     */
    private List<MAFMoveletMasterdataChangeFilter> filterList;
    /**
     * The trigger of the change we want to refresh the Movelet for - allowed values: CREATE, UPDATE, DELETE
     */
    private String trigger;

    /**
     * Advanced filter options of the onMasterdataChange trigger.
     */
    public List<MAFMoveletMasterdataChangeFilter> getFilterList() {
        return filterList;
    }

    /**
     * Advanced filter options of the onMasterdataChange trigger.
     */
    public void setFilterList(List<MAFMoveletMasterdataChangeFilter> filterList) {
        this.filterList = filterList;
    }

    /**
     * Add an item to the filterList collection.
     * @param item item to be added to the filterList property.
     */
    public void addFilter(MAFMoveletMasterdataChangeFilter item) {
        if (this.filterList == null) {
            this.filterList = new LinkedList<>();
        }
        this.filterList.add(item);
    }

    /**
     * Add a collection of items to the filterList collection.
     * @param items collection of items to be added to the filterList property.
     */
    public void addAllFilter(Collection<? extends MAFMoveletMasterdataChangeFilter> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (this.filterList == null) {
            this.filterList = new LinkedList<>();
        }
        this.filterList.addAll(items);
    }

    /**
     * Clear the filterList list.
     */
    public void clearFilterList() {
        if (this.filterList != null) {
            this.filterList.clear();
        }
    }

    /**
     * The trigger of the change we want to refresh the Movelet for - allowed values: CREATE, UPDATE, DELETE
     */
    public String getTrigger() {
        return trigger;
    }

    /**
     * The trigger of the change we want to refresh the Movelet for - allowed values: CREATE, UPDATE, DELETE
     */
    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
