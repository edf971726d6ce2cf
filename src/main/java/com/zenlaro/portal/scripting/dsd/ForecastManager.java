package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.scripting.dsd.ControlGroup;
import com.zenlaro.maf.bo.scripting.dsd.Delivery;
import com.zenlaro.maf.bo.scripting.dsd.Onhands;

import java.util.List;

/**
 * Custom implementations for Forecast handling can extend from this interface
 */
public interface ForecastManager {

    /**
     * Custom method which is called to process the incoming forecast orders and if required, generate a new order
     */
    void generateNextOrder(Delivery delivery, List<Onhands> onhands, SalesDocumentManager salesDocumentManager, SettlementManager settlementManager) throws ZenlaroManagerException;

    /**
     * Used for reindexing custom control groups
     */
    void writeControlGroupIndex(String category, String keyPrefix, MAFGenericDataContainer container);

    /**
     * Used to process entries from a control group
     *
     * @param category Control Group Category
     * @param id       Control Group Id
     */
    ControlGroup getControlGroup(String category, String id);


}
