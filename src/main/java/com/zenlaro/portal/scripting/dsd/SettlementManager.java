/*
 * Declares tour settlement: processing finished tours, triggering a settlement by hand, reading a
 * TourSettlement by id and forwarding an order forecast.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.scripting.dsd.Order;
import com.zenlaro.maf.bo.scripting.dsd.TourSettlement;

/**
 * Base Interface for tour settlement related functionality.
 */
public interface SettlementManager {

    /**
     * Three of the four methods declare plain Exception rather than ZenlaroManagerException, so
     * callers must catch broadly.
     */
    void processFinishedTours(String tourId) throws Exception;

    TourSettlement getTourSettlement(String settlementId) throws ZenlaroManagerException;

    void triggerManualTourSettlement(String tourId) throws Exception;

    void forwardOrderForecast(Order order) throws Exception;

}
