/*
 * Stores and queries driver tours, and handles the mobile uploads and master data that go with
 * them. Each tour write goes through saveTour, which puts the tour map into the data entry and
 * also, as index value, into a date index and (when a route is set) a route index keyed
 * "<yyyyMMdd>_<tourId>". The list queries therefore build tours straight from index ranges and
 * filter by region, status or id in memory. When a saved tour's route or date has changed, the old
 * index entries are removed first, since their keys and partitions no longer match. Document
 * numbering, route itineraries and delivery histories live in master data pools looked up from the
 * configuration, and the paired inventory manager is created on first use when none is handed in.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.serverutils.util.collections.PagingList;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.DSDConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.bo.scripting.dsd.RouteItinerary;
import com.zenlaro.maf.bo.scripting.dsd.Shipment;
import com.zenlaro.maf.bo.scripting.dsd.Tour;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.TourManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps the tours of the drivers: one tour per driver, day and region, stored as data entry ("DSD", "TOUR", id) and
 * indexed by day and by route. Route itineraries and delivery histories are kept as master data (pools
 * ROUTEITINERARY and DELIVERYHISTORY, grouped by driver).
 */
public class GenericTourManager extends AbstractDSDManager implements TourManager {

    /**
     * Attribute names under which adjustTourStatus records the begin, middle and end of day times;
     * resetTourForId removes all three.
     */
    private static final String BODTIME = "DSD_OBJECT_TOUR_BODTIME";
    private static final String MODTIME = "DSD_OBJECT_TOUR_MODTIME";
    private static final String EODTIME = "DSD_OBJECT_TOUR_EODTIME";

    /**
     * Keys read from the header of mobile uploads.
     */
    private static final String TOURNO = "TOURNO";
    private static final String DRIVER = "DRIVER";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String DOCUMENTCOUNT = "DOCUMENTCOUNT";

    /**
     * Second parts of the ("DSD", type, tourId) partition keys of the tour's documents, all
     * deleted together by resetTourByIdToInitialState.
     */
    private static final String[] TOUR_DOCUMENTS = {"CHECKOUT", "CHECKIN", "CARRYOVER", "SETTLEMENT"};

    /**
     * Either set from outside or created on first use by getInventoryManager.
     */
    private GenericInventoryManager _inventoryManager;

    public GenericTourManager() {
        super();
    }

    public GenericTourManager(MAFContext context) {
        super(context);
    }

    /**
     * Hands in the inventory manager that works with this tour manager. It is not built in the constructor, since
     * the inventory manager builds its own tour manager.
     */
    public void setInventoryManager(GenericInventoryManager inventoryManager) {
        _inventoryManager = inventoryManager;
    }

    private GenericInventoryManager getInventoryManager() {
        if (_inventoryManager == null) {
            // Passing this gives the new inventory manager this tour manager to work with.
            _inventoryManager = new GenericInventoryManager(_context, this);
        }
        return _inventoryManager;
    }

    // ////////////////////////////////////////
    // Mobile uploads
    // ////////////////////////////////////////

    @Override
    public void mobileAuthenticateDriver(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException {
        MAFGenericDataContainer header = getHeader(dataContainer);
        // Throws when the tour does not exist, so an upload for an unknown tour changes nothing.
        Tour tour = loadExistingTour((String) header.getObject(TOURNO));

        String driver = (String) header.getObject(DRIVER);
        // A missing or empty driver keeps whatever executing driver the tour already has.
        if (driver != null && driver.length() > 0) {
            tour.setExecutingDriver(driver);
        }
        // toTimestamp falls back to the current time when the timestamp is missing or not a
        // number.
        tour.setAuthenticationTime(toTimestamp((String) header.getObject(TIMESTAMP)));
        // Status is only raised here: a tour already past AUTHENTICATED, for example checked out,
        // keeps its status when the driver logs in again.
        if (tour.getStatus() < Tour.AUTHENTICATED) {
            tour.setStatus(Tour.AUTHENTICATED);
        }
        saveTour(tour);
    }

    /**
     * The device reports the document counts it has reached per document type; the driver's document numbering
     * master data keeps the higher of the stored and the reported count and is sent back to the device.
     */
    @Override
    public void mobileProcessDocumentNumbers(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException {
        String driver = (String) getHeader(dataContainer).getObject(DRIVER);
        MAFGenericDataContainer items = (MAFGenericDataContainer) dataContainer.getObject("ITM");
        // A missing driver or missing items are logged and ignored rather than thrown, so the
        // upload itself does not fail.
        if (driver == null || items == null) {
            log("Document number request without driver or items.", dataContainer);
            return;
        }

        // A missing pool configuration is an error, while a missing numbering entry for the driver
        // below is only logged.
        PoolConfiguration pc = requirePool(DSDConfiguration.DOCUMENTNUMBERING);
        try {
            MAFMasterdataEntry entry = _context.getMDSLifecycleManager().loadMasterdata(
                    new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), driver));
            if (entry == null) {
                logForMD("No document numbering found for driver " + driver, pc.getPoolName(), driver, driver, null, null);
                return;
            }
            MAFGenericDataContainer numbering = entry.getData();
            for (String documentType : items.getAllKeys()) {
                Object item = items.getObject(documentType);
                // An item may be a container holding DOCUMENTCOUNT or the count as a plain string;
                // any other type fails the cast and ends in the wrapped exception below.
                String reported = item instanceof MAFGenericDataContainer
                        ? (String) ((MAFGenericDataContainer) item).getObject(DOCUMENTCOUNT) : (String) item;
                Object stored = numbering.getObject(documentType);
                // Only types already present as containers in the stored numbering are updated;
                // other types are logged and skipped, never added.
                if (reported == null || !(stored instanceof MAFGenericDataContainer)) {
                    logForMD("Unknown document type " + documentType + " for driver " + driver, pc.getPoolName(), driver, driver, null, reported);
                    continue;
                }
                MAFGenericDataContainer typeContainer = (MAFGenericDataContainer) stored;
                String storedCount = (String) typeContainer.getObject(DOCUMENTCOUNT);
                // Counts only move up: stored "120" with reported "135" becomes "135", while
                // reported "90" keeps "120". toLong turns text that is not a number into -1, so
                // such a report never replaces a numeric stored count.
                if (storedCount == null || toLong(reported) > toLong(storedCount)) {
                    typeContainer.updateEntry(DOCUMENTCOUNT, reported);
                }
            }
            // The updated numbering is sent back under the entry's own group, with a fixed
            // lifetime counted from now.
            Date validTill = new Date(System.currentTimeMillis() + 2002616320L);
            _context.getMDSLifecycleManager().sendMasterdata(pc.getSystemID(), pc.getPoolName(), entry.getGroup(), driver,
                    "Document Number Ranges", "", "", "", null, null, null, validTill, numbering);
        } catch (Exception e) {
            // Every failure inside the block, including cast errors, is wrapped with the driver in
            // the message.
            throw new ZenlaroManagerException("Could not process document numbers for driver " + driver, e);
        }
    }

    // ////////////////////////////////////////
    // Tours
    // ////////////////////////////////////////

    /**
     * Returns the tour of the driver for the day and region of the given date, creating it (status CREATED) with its
     * indices if it does not exist yet.
     *
     * @param tourId id for a new tour; null derives it from driver, day and region
     * @return the tour, or null if no driver is given
     */
    public Tour generateTourAndIndicesForDate(Date date, String driver, String tourId, RegionInfo region, String route)
            throws ZenlaroManagerException {
        if (date == null || driver == null) {
            return null;
        }
        // A missing region becomes an empty RegionInfo, so the tour always carries one.
        Tour tour = new Tour(tourId, driver, null, date.getTime(), Tour.CREATED, region == null ? new RegionInfo() : region);
        if (tourId == null) {
            // Without an id the tour generates its key itself; the lookup below then decides
            // between returning the stored tour and creating a new one.
            tour.setKey(tour.generateInitialTourID());
        }

        Tour existing = getTour(tour.getKey());
        if (existing != null) {
            // An existing tour only gains a route it lacks; a different route given here never
            // replaces the stored one, and nothing else of the existing tour is changed.
            if (existing.getRoute() == null && route != null) {
                existing.setRoute(route);
                saveTour(existing);
            }
            return existing;
        }

        // The planned driver is set only on creation; saveTour writes the entry and its indices.
        tour.setPlannedDriver(driver);
        tour.setRoute(route);
        saveTour(tour);
        return tour;
    }

    @Override
    public void deleteTourForId(String tourId) throws ZenlaroManagerException {
        Tour tour = getTour(tourId);
        if (tour == null) {
            return;
        }
        // The shipment goes first, then the index entries built from the loaded tour's date and
        // route, then the tour entry itself; an unknown id does nothing.
        Shipment shipment = getInventoryManager().getShipmentForTour(tourId);
        if (shipment != null) {
            getInventoryManager().deleteShipment(shipment);
        }
        deleteTourIndices(tour);
        getDataManager().deleteDataEntry(_context.getSystemID(), tourObjectId(tourId));
    }

    /**
     * Sets the tour back to status CREATED and forgets its authentication, day times and activities.
     */
    @Override
    public void resetTourForId(String tourId) throws ZenlaroManagerException {
        // Route, date and planned driver are kept, so the index keys stay the same and saveTour
        // rewrites them in place.
        Tour tour = loadExistingTour(tourId);
        tour.setStatus(Tour.CREATED);
        tour.setExecutingDriver(null);
        tour.setAuthenticationTime(null);
        tour.setTourActivities(null);
        tour.getAttributes().remove(BODTIME);
        tour.getAttributes().remove(MODTIME);
        tour.getAttributes().remove(EODTIME);
        saveTour(tour);
    }

    /**
     * Resets the tour and removes its checkout, checkin, carry over and settlement and its place in the settlement
     * queue, so that the tour can be run again.
     */
    @Override
    public void resetTourByIdToInitialState(String tourId) throws ZenlaroManagerException {
        // The queue comes from the tour's route; resetTourForId then throws for an unknown tour,
        // so nothing is deleted in that case.
        String queue = getRouteQueue(tourId);
        resetTourForId(tourId);

        List<byte[]> documents = new ArrayList<byte[]>();
        for (String document : TOUR_DOCUMENTS) {
            documents.add(new PartitionKey("DSD", document, tourId).toBytes());
        }
        // The queue entry is addressed only by partition and key (the tour id); its value and
        // object id are left null because it is deleted, not written.
        MAFDiscreteIndexEntryBO queueEntry = createDiscreteIndex(tourId, new PartitionKey("DSD_IDX_TOUR_CHECKIN", queue), null, null);
        List<MAFUniqueSeriesIndexEntryBO> uniqueEntries = Collections.emptyList();
        List<MAFTimeseriesIndexEntryBO> timeEntries = Collections.emptyList();
        // The empty lists mean no unique or timeseries index entries are removed, only the four
        // documents and the queue entry.
        getDataManager().batchDelete(_context.getSystemID(), documents, uniqueEntries, timeEntries,
                Collections.singletonList(queueEntry));
    }

    @Override
    public List<Tour> getAllToursForDay(String day, RegionInfo region) throws ZenlaroManagerException {
        // The day may come as yyyyMMdd or in the input date format; both bounds are that one day.
        String dayKey = toDayKey(day);
        return loadTours(new PartitionKey("DSD_IDX_TOUR_DATE"), dayKey, dayKey, region);
    }

    @Override
    public List<Tour> getAllTours(Date from, Date to, RegionInfo region) throws ZenlaroManagerException {
        // Both bounds are inclusive days: loadTours extends the upper one so every tour of the
        // last day is included.
        return loadTours(new PartitionKey("DSD_IDX_TOUR_DATE"), formatDBDate(from), formatDBDate(to), region);
    }

    @Override
    public List<Tour> getAllToursForRoute(Date from, Date to, String routeId) throws ZenlaroManagerException {
        // The route index only holds tours saved with that route; no region filter is applied.
        return loadTours(new PartitionKey("DSD_IDX_TOUR_ROUTE", routeId), formatDBDate(from), formatDBDate(to), null);
    }

    /**
     * @param tourId part of the tour id to look for; null or empty for all tours
     */
    @Override
    public List<Tour> getAllToursForStatus(MAFRequest keyData, Date from, Date to, RegionInfo region, byte status, String tourId)
            throws ZenlaroManagerException {
        // Every tour of the range is loaded and filtered first, and paging follows, so the page
        // total counts matching tours only. An empty tourId matches every tour, since every string
        // contains "".
        List<Tour> matching = new ArrayList<Tour>();
        for (Tour tour : getAllTours(from, to, region)) {
            if (tour.getStatus() == status && (tourId == null || tour.getKey().contains(tourId))) {
                matching.add(tour);
            }
        }
        return page(keyData, matching);
    }

    @Override
    public Tour getTour(String tourId) throws ZenlaroManagerException {
        if (tourId == null) {
            return null;
        }
        MAFDataEntryBO entry = getDataManager().loadEntry(_context.getSystemID(), tourObjectId(tourId));
        // Null when no entry exists under the ("DSD", "TOUR", id) key; otherwise the tour is
        // rebuilt from the stored attribute map.
        return entry == null ? null : Tour.fromMap(entry.getAttributes());
    }

    /**
     * @return the status of the tour, 0 if the tour is not known
     */
    public byte getTourStatus(String tourId) throws ZenlaroManagerException {
        Tour tour = getTour(tourId);
        return tour == null ? 0 : tour.getStatus();
    }

    @Override
    public Tour getTourForRouteAndDay(String routeId, String day) throws ZenlaroManagerException {
        String dayKey = toDayKey(day);
        // When several tours of the route share the day, the first one the index returns is taken.
        List<Tour> tours = loadTours(new PartitionKey("DSD_IDX_TOUR_ROUTE", routeId), dayKey, dayKey, null);
        return tours.isEmpty() ? null : tours.get(0);
    }

    @Override
    public void adjustTourStatus(byte status, String tour) throws ZenlaroManagerException {
        // Zero times mean no begin, middle or end of day time is recorded.
        adjustTourStatus(status, tour, 0, 0, 0);
    }

    /**
     * Sets the status of the tour and records the begin, middle and end of day times that are given (&gt; 0).
     */
    public void adjustTourStatus(byte status, String tourId, long bodTime, long modTime, long eodTime) throws ZenlaroManagerException {
        // Unlike addTourActivity, an unknown tour is an error here.
        Tour tour = loadExistingTour(tourId);
        tour.setStatus(status);
        // Times of zero or below leave an already recorded time in place; they do not clear it.
        if (bodTime > 0) {
            tour.setAttribute(BODTIME, bodTime);
        }
        if (modTime > 0) {
            tour.setAttribute(MODTIME, modTime);
        }
        if (eodTime > 0) {
            tour.setAttribute(EODTIME, eodTime);
        }
        saveTour(tour);
    }

    /**
     * Records an activity (see the activity codes of {@link Tour}); a checked out tour is on the road from then on.
     */
    public void addTourActivity(String tourId, byte activity) throws ZenlaroManagerException {
        Tour tour = getTour(tourId);
        // An unknown tour is only logged, so activity uploads for missing tours do not fail.
        if (tour == null) {
            logWarning("Activity " + activity + " for unknown tour " + tourId + " not recorded.", null);
            return;
        }
        tour.addActivity(activity);
        // Only CHECKEDOUT moves on to ONROAD; any other status is kept as it is.
        if (tour.getStatus() == Tour.CHECKEDOUT) {
            tour.setStatus(Tour.ONROAD);
        }
        saveTour(tour);
    }

    @Override
    public List<String> getDriversForDay(Date day, RegionInfo region) throws ZenlaroManagerException {
        // The set drops repeated drivers (several tours that day) while keeping the order in which
        // the index returned them.
        Set<String> drivers = new LinkedHashSet<String>();
        for (Tour tour : getAllTours(day, day, region)) {
            drivers.add(tour.getDriver());
        }
        return new ArrayList<String>(drivers);
    }

    /**
     * Returns the settlement queue of a tour: the process id under which its check-in is queued and that
     * {@code SettlementManager.processFinishedTours} is called with. Tours are spread over the configured number of
     * settlement handlers by their route.
     *
     * @param route a tour id, or a route
     */
    @Override
    public String getRouteQueue(String route) throws ZenlaroManagerException {
        Tour tour = getTour(route);
        // A tour id resolves to that tour's route. A route, a tour without route, or null is used
        // as given, with null becoming the text "null".
        String queueRoute = (tour != null && tour.getRoute() != null) ? tour.getRoute() : String.valueOf(route);
        // At least one handler, so a configured count of zero or below never divides by zero.
        int handlers = Math.max(1, _configuration.getNumSettlementHandlers());
        // floorMod keeps the result in 0..handlers-1 even for negative hash codes: hash -7 with 3
        // handlers gives queue "2", where % would give -1.
        return String.valueOf(Math.floorMod(queueRoute.hashCode(), handlers));
    }

    @Override
    public void updateTour(Tour tour) throws ZenlaroManagerException {
        saveTour(tour);
    }

    // ////////////////////////////////////////
    // Route itineraries
    // ////////////////////////////////////////

    /**
     * Stores a route itinerary as master data of pool ROUTEITINERARY.
     *
     * @param dataContainer the itinerary: a DATE entry and one entry per stop (SHIPTO, STOPNO); its key names the driver
     * @param filename      the name of the uploaded file, kept as description
     * @param project       kept as filter 1
     */
    @Override
    public void saveRouteItinerary(MAFGenericDataContainer dataContainer, String filename, String project) throws ZenlaroManagerException {
        MAFMasterdataEntry entry = new MAFMasterdataEntry();
        // The container is wrapped in an entry only so the converter can read the itinerary from
        // it.
        entry.setData(dataContainer);
        RouteItinerary itinerary = DataContainerConverter.toRouteIternary(entry);
        String driver = dataContainer.getKey();
        PoolConfiguration pc = requirePool(DSDConfiguration.ROUTEITINERARY);

        // The key is driver plus yyyyMMdd, so a second upload for the same driver and day uses the
        // key of the earlier one.
        String key = driver + "_" + formatDBDate(itinerary.getTimestamp());
        // The lifetime counts from the itinerary's own timestamp, not from now: a TTL of 86400
        // seconds ends one day after the itinerary time. Multiplying by 1000L converts seconds to
        // milliseconds in long arithmetic.
        Date validTill = new Date(itinerary.getTimestamp() + _configuration.getTtlForRouteItinerary() * 1000L);
        try {
            // The group is the driver, which is what loadRouteItineraries lists by; the date in
            // data container format goes into filter 2.
            _context.getMDSLifecycleManager().sendMasterdata(pc.getSystemID(), pc.getPoolName(), driver, key, filename,
                    project, formatDCDate(itinerary.getTimestamp()), "", null, null, null, validTill, dataContainer);
        } catch (Exception e) {
            throw new ZenlaroManagerException("Route itinerary could not be saved for driver " + driver, e);
        }
    }

    @Override
    public List<RouteItinerary> retrieveDeliveryScheduleByTimestamp(String driverId, long from, long to) throws ZenlaroManagerException {
        // Timestamps are reduced to yyyyMMdd strings. For fixed eight-digit days, string order
        // equals date order, so the comparisons below select whole days with both ends included.
        String fromDay = formatDBDate(from);
        String toDay = formatDBDate(to);
        List<RouteItinerary> ret = new ArrayList<RouteItinerary>();
        for (MAFMasterdataEntry entry : loadRouteItineraries(driverId)) {
            RouteItinerary itinerary = DataContainerConverter.toRouteIternary(entry);
            String day = formatDBDate(itinerary.getTimestamp());
            if (day.compareTo(fromDay) >= 0 && day.compareTo(toDay) <= 0) {
                // Driver and number are not taken from the converter: the driver is the one asked
                // for, and the number is the master data key (driver_yyyyMMdd).
                itinerary.setDriver(driverId);
                itinerary.setNumber(entry.getKey());
                ret.add(itinerary);
            }
        }
        return ret;
    }

    @Override
    public RouteItinerary retrieveDeliveryScheduleByDatestring(String driverId, String datestring) throws ZenlaroManagerException {
        try {
            // The text is normalized to yyyyMMdd, parsed back to a time and used as both ends of a
            // one-day range; the first match is returned.
            long day = parseDBDate(toDayKey(datestring)).getTime();
            List<RouteItinerary> itineraries = retrieveDeliveryScheduleByTimestamp(driverId, day, day);
            return itineraries.isEmpty() ? null : itineraries.get(0);
        } catch (ParseException e) {
            throw new ZenlaroManagerException("Invalid date " + datestring, e);
        }
    }

    /**
     * Deletes the route itineraries of the driver from the given day on.
     */
    @Override
    public void deleteDeliverySchedules(String driverId, String from) throws ZenlaroManagerException {
        // The from day is included, so itineraries dated on it are deleted too.
        String fromDay = toDayKey(from);
        PoolConfiguration pc = requirePool(DSDConfiguration.ROUTEITINERARY);
        try {
            for (MAFMasterdataEntry entry : loadRouteItineraries(driverId)) {
                RouteItinerary itinerary = DataContainerConverter.toRouteIternary(entry);
                if (formatDBDate(itinerary.getTimestamp()).compareTo(fromDay) >= 0) {
                    _context.getMDSLifecycleManager().deleteMasterdata(pc.getSystemID(), pc.getPoolName(), driverId, entry.getKey());
                }
            }
        } catch (ZenlaroManagerException e) {
            // Rethrown as it is so it is not wrapped a second time by the catch below.
            throw e;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not delete route itineraries of driver " + driverId, e);
        }
    }

    private List<MAFMasterdataEntry> loadRouteItineraries(String driverId) throws ZenlaroManagerException {
        List<MAFMasterdataEntry> ret = new ArrayList<MAFMasterdataEntry>();
        // A missing pool yields an empty list here, whereas saving and deleting require the pool.
        PoolConfiguration pc = getPool(DSDConfiguration.ROUTEITINERARY);
        if (pc == null) {
            return ret;
        }
        try {
            Iterator<MAFMasterdataEntry> entries = _context.getMDSLifecycleManager().listMasterdataEntries(pc.getSystemID(), pc.getPoolName(), driverId);
            // A null iterator and null entries are skipped.
            while (entries != null && entries.hasNext()) {
                MAFMasterdataEntry entry = entries.next();
                if (entry != null) {
                    ret.add(entry);
                }
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load route itineraries of driver " + driverId, e);
        }
    }

    // ////////////////////////////////////////
    // Delivery history
    // ////////////////////////////////////////

    /**
     * Sends the history of a delivery to the driver as master data of pool DELIVERYHISTORY (group: the driver,
     * key: the container key, filter 2: the ship-to customer).
     *
     * @param from the driver
     * @param to   the ship-to customer
     */
    @Override
    public void saveDeliveryHistory(MAFGenericDataContainer dataContainer, String from, String to) throws ZenlaroManagerException {
        // A missing pool only logs a warning; the history is dropped without an error.
        PoolConfiguration pc = getPool(DSDConfiguration.DELIVERYHISTORY);
        if (pc == null) {
            logWarning("No pool DELIVERYHISTORY configured, delivery history not saved.", dataContainer.getKey());
            return;
        }
        // Lifetime counts from now: the TTL in seconds times 1000L.
        Date validTill = new Date(System.currentTimeMillis() + _configuration.getTtlForDeliveryHistory() * 1000L);
        try {
            _context.getMDSLifecycleManager().sendMasterdata(pc.getSystemID(), pc.getPoolName(), from, dataContainer.getKey(),
                    "", "", to, "", null, null, null, validTill, dataContainer);
        } catch (Exception e) {
            throw new ZenlaroManagerException("Delivery history could not be saved for " + dataContainer.getKey(), e);
        }
    }

    // ////////////////////////////////////////
    // Persistence
    // ////////////////////////////////////////

    private void saveTour(Tour tour) throws ZenlaroManagerException {
        // The stored version is read to compare route and date. When either differs, its index
        // entries sit under another key or route partition and would remain as stale hits in date
        // and route queries. For example, moving a tour from route R1 to R2 removes its entry from
        // the R1 partition before the R2 entry is written.
        Tour stored = getTour(tour.getKey());
        if (stored != null && (!Objects.equals(stored.getRoute(), tour.getRoute()) || !Objects.equals(stored.getTourDate(), tour.getTourDate()))) {
            deleteTourIndices(stored);
        }

        byte[] objectId = tourObjectId(tour.getKey());
        Map<String, Object> tourMap = tour.toMap();
        // The key "<yyyyMMdd>_<tourId>" sorts tours by day first, which the day ranges of
        // loadTours rely on.
        String key = indexKey(tour);

        List<MAFDiscreteIndexEntryBO> indices = new ArrayList<MAFDiscreteIndexEntryBO>();
        // Both index entries carry the whole tour map as value and point to the tour entry's
        // object id.
        indices.add(createDiscreteIndex(key, new PartitionKey("DSD_IDX_TOUR_DATE"), tourMap, objectId));
        if (tour.getRoute() != null) {
            indices.add(createDiscreteIndex(key, new PartitionKey("DSD_IDX_TOUR_ROUTE", tour.getRoute()), tourMap, objectId));
        }
        // The tour entry and its index entries go out in one batch save with the shipment
        // lifetime.
        getDataManager().batchSave(createDataObject(objectId, tourMap), null, null, indices, _configuration.getTtlForShipments());
    }

    private void deleteTourIndices(Tour tour) throws ZenlaroManagerException {
        // Keys are built from the given tour, so it must be the version whose date and route were
        // stored.
        String key = indexKey(tour);
        getDataManager().deleteDiscreteIndexEntry(_context.getSystemID(), new PartitionKey("DSD_IDX_TOUR_DATE"), key);
        if (tour.getRoute() != null) {
            getDataManager().deleteDiscreteIndexEntry(_context.getSystemID(), new PartitionKey("DSD_IDX_TOUR_ROUTE", tour.getRoute()), key);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Tour> loadTours(PartitionKey partition, String fromDay, String toDay, RegionInfo region) throws ZenlaroManagerException {
        // '~' sorts after '_', so with keys "<day>_<tourId>" the upper bound toDay + "~" lies
        // above every key of the last day, making that day inclusive.
        MAFIndexIterator<MAFDiscreteIndexEntryBO> entries = getDataManager().loadDiscreteIndexRange(_context.getSystemID(),
                partition, fromDay, toDay + "~");
        List<Tour> tours = new ArrayList<Tour>();
        while (entries.hasNext()) {
            // The tour is built from the map held in the index value, so no tour entry is loaded;
            // the region filter follows in memory.
            Tour tour = Tour.fromMap(new HashMap<String, Object>((Map<String, Object>) entries.next().getValue()));
            if (isInRegion(tour, region)) {
                tours.add(tour);
            }
        }
        return tours;
    }

    private Tour loadExistingTour(String tourId) throws ZenlaroManagerException {
        Tour tour = getTour(tourId);
        if (tour == null) {
            throw new ZenlaroManagerException("Tour " + tourId + " does not exist.");
        }
        return tour;
    }

    private static boolean isInRegion(Tour tour, RegionInfo region) {
        // No filter or an empty filter region matches every tour, even one without a region.
        if (region == null || region.isEmpty()) {
            return true;
        }
        if (tour.getRegion() == null) {
            return false;
        }
        String regionPath = region.toShortString();
        String tourPath = tour.getRegion().toShortString();
        // Matches the region itself and anything below it: filter "A" matches tour paths "A" and
        // "A_B" but not "AB".
        return tourPath.equals(regionPath) || tourPath.startsWith(regionPath + "_");
    }

    private String indexKey(Tour tour) {
        return formatDBDate(tour.getTourDate()) + "_" + tour.getKey();
    }

    private static byte[] tourObjectId(String tourId) {
        // Same ("DSD", type, tourId) layout as the tour documents deleted in
        // resetTourByIdToInitialState.
        return new PartitionKey("DSD", "TOUR", tourId).toBytes();
    }

    /**
     * @return the day as yyyyMMdd; accepts yyyyMMdd or the data container date format of the configuration
     */
    private String toDayKey(String day) throws ZenlaroManagerException {
        // Eight digits are taken as yyyyMMdd without checking that they form a valid day; null
        // passes through.
        if (day == null || day.matches("\\d{8}")) {
            return day;
        }
        try {
            // Other text is parsed with the configured input format and written back as yyyyMMdd;
            // text that does not parse becomes a ZenlaroManagerException.
            return formatDBDate(parseInputDate(day));
        } catch (ParseException e) {
            throw new ZenlaroManagerException("Invalid date " + day, e);
        }
    }

    private PoolConfiguration requirePool(String poolID) throws ZenlaroManagerException {
        PoolConfiguration pc = getPool(poolID);
        if (pc == null) {
            throw new ZenlaroManagerException("Please configure master data pool " + poolID);
        }
        return pc;
    }

    static MAFGenericDataContainer getHeader(MAFGenericDataContainer dataContainer) {
        // Uploads may wrap their header fields in an "HD" container or carry them at top level;
        // either way the caller reads the fields from the returned container.
        Object header = dataContainer.getObject("HD");
        return header instanceof MAFGenericDataContainer ? (MAFGenericDataContainer) header : dataContainer;
    }

    private static long toTimestamp(String value) {
        try {
            // Long.parseLong also throws NumberFormatException for null, so a missing value falls
            // back to the current time as well.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    private static long toLong(String value) {
        try {
            // Surrounding spaces are ignored; text that is not a number gives -1, which compares
            // below any count of zero or more.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Cuts the page the request asks for (offset, limit) out of the list; a request without limit gets all.
     */
    static <T> List<T> page(MAFRequest request, List<T> all) {
        // Negative offsets count as 0, and a limit of zero or below means the whole list.
        long offset = (request == null) ? 0 : Math.max(0, request.getOffset());
        int limit = (request == null || request.getLimit() <= 0) ? all.size() : request.getLimit();
        PagingList<T> ret = new PagingList<T>();
        ret.setOffset(offset);
        ret.setLimit(limit);
        ret.setTotalResults(all.size());
        // With 25 items, offset 20 and limit 10, the page holds items 20 to 24 and reports a total
        // of 25; an offset past the end gives an empty page that still reports the total. The loop
        // runs in long, so offset + limit does not overflow int.
        for (long i = offset; i < all.size() && i < offset + limit; i++) {
            ret.add(all.get((int) i));
        }
        return ret;
    }
}
