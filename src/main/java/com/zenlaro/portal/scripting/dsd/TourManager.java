package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.bo.scripting.dsd.RouteItinerary;
import com.zenlaro.maf.bo.scripting.dsd.Tour;
import com.zenlaro.maf.util.MAFRequest;

import java.util.Date;
import java.util.List;

/**
 * Base Interface for tour related functionality like reset, schedule, itinerary handling or general tour
 * handling like loading.
 */
public interface TourManager {

    /**
     * Handles the submission of the dsd driver authentication movelet.
     *
     * @param dataContainer Data Container containing the movelet header/confirmation for driver authentication
     */
    void mobileAuthenticateDriver(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Handles the submission of a movelet which requests new document numbers.
     *
     * @param dataContainer Data Container containing the movelet header/confirmation for the document number request
     */
    void mobileProcessDocumentNumbers(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;


    void deleteTourForId(String tourId) throws ZenlaroManagerException;

    void resetTourForId(String tourId) throws ZenlaroManagerException;

    List<Tour> getAllToursForDay(String day, RegionInfo region) throws ZenlaroManagerException;

    List<Tour> getAllTours(Date from, Date to, RegionInfo region) throws ZenlaroManagerException;

    List<Tour> getAllToursForRoute(Date from, Date to, String routeId) throws ZenlaroManagerException;

    List<Tour> getAllToursForStatus(MAFRequest keyData, Date from, Date to, RegionInfo region, byte status, String tourId) throws ZenlaroManagerException;

    Tour getTour(String tourId) throws ZenlaroManagerException;

    Tour getTourForRouteAndDay(String routeId, String day) throws ZenlaroManagerException;

    void adjustTourStatus(byte status, String tour) throws ZenlaroManagerException;

    List<String> getDriversForDay(Date day, RegionInfo region) throws ZenlaroManagerException;

    void saveRouteItinerary(MAFGenericDataContainer dataContainer, String filename, String project) throws ZenlaroManagerException;

    List<RouteItinerary> retrieveDeliveryScheduleByTimestamp(String driverId, long from, long to) throws ZenlaroManagerException;

    RouteItinerary retrieveDeliveryScheduleByDatestring(String driverId, String datestring) throws ZenlaroManagerException;

    void deleteDeliverySchedules(String driverId, String from) throws ZenlaroManagerException;

    String getRouteQueue(String route) throws ZenlaroManagerException;

    /**
     * Resets the tour with the given id to its initial state.
     *
     * @param tourId The tour to be included in the reset
     */
    void resetTourByIdToInitialState(String tourId) throws ZenlaroManagerException;

    /**
     * Upload historic data to be loaded into the system.
     *
     * @param dataContainer Data Container with the historic delivery data
     */
    void saveDeliveryHistory(MAFGenericDataContainer dataContainer, String from, String to) throws ZenlaroManagerException;

    void updateTour(Tour tour) throws ZenlaroManagerException;


}
