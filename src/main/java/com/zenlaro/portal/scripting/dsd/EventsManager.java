/*
 * Declares save, query, load and delete operations for events, promotions and investments. All
 * three kinds follow one pattern: save a single object and get it back, save many from one
 * MAFGenericDataContainer, query by a from and to Date plus a RegionInfo, and load and delete by a
 * String.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.scripting.dsd.Event;
import com.zenlaro.maf.bo.scripting.dsd.Investment;
import com.zenlaro.maf.bo.scripting.dsd.Promotion;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;

import java.util.Date;
import java.util.List;

/**
 * Every method declares ZenlaroManagerException, so callers handle a single checked exception
 * type.
 */
public interface EventsManager {

    /**
     * Returns an Event rather than void, so callers that need the stored state use the returned
     * object.
     */
    Event saveEvent(Event event) throws ZenlaroManagerException;

    /**
     * Saves multiple events from one data container
     *
     * @param dataContainer Container holding the event data
     * @return List of stored events
     */
    List<Event> saveEvents(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Retrieves a list of events in the specified timeframe and region
     */
    List<Event> getEvents(Date from, Date to, RegionInfo region) throws ZenlaroManagerException;

    /**
     * Retrieves an event by a given id
     */
    Event loadEvent(String eventId) throws ZenlaroManagerException;

    /**
     * Takes a String, not an Event object, unlike saveEvent.
     */
    void deleteEvent(String event) throws ZenlaroManagerException;

    Promotion savePromotion(Promotion promotion) throws ZenlaroManagerException;

    List<Promotion> savePromotions(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Deprecated overload with only a start date and a region String; the overload below takes
     * from, to and a RegionInfo.
     */
    @Deprecated
    List<Promotion> getPromotions(Date from, String region) throws ZenlaroManagerException;

    List<Promotion> getPromotions(Date from, Date to, RegionInfo region) throws ZenlaroManagerException;

    Promotion loadPromotion(String id) throws ZenlaroManagerException;

    void deletePromotion(String id) throws ZenlaroManagerException;

    Investment saveInvestment(Investment investment) throws ZenlaroManagerException;

    List<Investment> saveInvestments(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Same deprecated shape as the promotion query: one start date and a region String instead of
     * from, to and RegionInfo.
     */
    @Deprecated
    List<Investment> getInvestments(Date from, String region) throws ZenlaroManagerException;

    List<Investment> getInvestments(Date from, Date to, RegionInfo region) throws ZenlaroManagerException;

    Investment loadInvestment(String id) throws ZenlaroManagerException;

    void deleteInvestment(String id) throws ZenlaroManagerException;

}
