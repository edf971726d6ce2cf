/*
 * Quantity-event counterpart of EpcisObjectEventProcessor: it overrides the four conversion hooks
 * of EpcisEventConverter, and each one returns null whatever its input, so callers get no event,
 * wrapper or map from it.
 */
package com.zenlaro.portal.scripting.epcis;

import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.scripting.tnt.MAFIndexHolderWrapper;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventType;

import java.util.Map;

public class EpcisQuantityEventProcessor extends EpcisEventConverter {

    @Override
    public EPCISEventType mafDataEntryToEpcisEvent(MAFDataEntryBO entry) {
        return null;
    }

    @Override
    public MAFIndexHolderWrapper epcisEventToIdxHolderWrapper(EPCISEventType event) {
        return null;
    }

    @Override
    public Map<String, Object> epcisEventToMap(EPCISEventType event) {
        return null;
    }

    @Override
    public EPCISEventType mapToEpcisEvent(Map<String, Object> map) {
        return null;
    }
}
