/*
 * Persists DSD sales documents through the data manager of AbstractDSDManager. Each order,
 * delivery, pricing log or raw sale is one data entry under a PartitionKey object ID, plus
 * discrete index entries whose values carry the header or sales map. Order lists follow each index
 * to its entry, while delivery and raw sales lists read the index values alone. Orders from the
 * three sources all pass through mergeOrder, which keeps the other sources' items from the stored
 * order, and then through saveOrder. Deliveries pass through saveDelivery, which first removes a
 * previous version's index entries when its tour, customer or day changed. Day parts of index keys
 * come from formatDBDate or toDayKey, so day ranges become string ranges.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.DSDConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.Delivery;
import com.zenlaro.maf.bo.scripting.dsd.DeliveryItem;
import com.zenlaro.maf.bo.scripting.dsd.Order;
import com.zenlaro.maf.bo.scripting.dsd.OrderItem;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.PricingLog;
import com.zenlaro.maf.bo.scripting.dsd.RawSales;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.bo.scripting.dsd.Tour;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.SalesDocumentManager;
import com.zenlaro.portal.scripting.dsd.SettlementManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps orders (one per ship-to customer and day, merged from backend, forecast and mobile items), deliveries
 * (indexed by day, customer and tour), raw sales and pricing logs as data entries, mirrors orders to the master
 * data pool ORDER and reads the delivery histories from pool DELIVERYHISTORY.
 */
public class GenericSalesDocumentManager extends AbstractDSDManager implements SalesDocumentManager {

    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000. saveOrder adds four of them (345,600,000 ms) for
     * an order's master data validity. processHistoricDeliveryData multiplies it by the interval,
     * so 7 days reaches back 604,800,000 ms.
     */
    private static final long MS_PER_DAY = 86400000L;

    /**
     * Null until setSettlementManager is called; while it is null, processMobileOrder still saves
     * merged orders but forwards none.
     */
    private SettlementManager _settlementManager;
    /**
     * Built on first use by getTourManager from the same context, so calls that never touch tours
     * create no tour manager.
     */
    private GenericTourManager _tourManager;

    public GenericSalesDocumentManager() {
        super();
    }

    /**
     * The context goes to AbstractDSDManager, whose _context supplies the system ID and the MDS
     * lifecycle manager used by every load, save and master data call here.
     */
    public GenericSalesDocumentManager(MAFContext context) {
        super(context);
    }

    /**
     * Hands in the settlement manager that forwards merged mobile orders; it is not built here, since the settlement
     * manager builds its own sales document manager.
     */
    @Override
    public void setSettlementManager(SettlementManager settlementManager) {
        _settlementManager = settlementManager;
    }

    private GenericTourManager getTourManager() {
        if (_tourManager == null) {
            _tourManager = new GenericTourManager(_context);
        }
        return _tourManager;
    }

    // ////////////////////////////////////////
    // Orders
    // ////////////////////////////////////////

    @Override
    public void createOrderIndexEntry(Order order) throws ZenlaroManagerException {
        // Writes only the order's two index entries (date and customer), carrying the header as
        // value, together with an empty data entry list. The order object itself is not stored by
        // this call.
        getDataManager().batchSave(Collections.<MAFDataEntryBO>emptyList(), null, null, orderIndices(order), _configuration.getTtlForOrders());
    }

    /**
     * Replaces the forecast items of the stored order of the ship-to customer and day.
     *
     * @param deliveryId the driver the order is meant for
     * @return the merged order
     */
    @Override
    public Order processForecastOrder(Order order, String deliveryId) throws ZenlaroManagerException {
        // A null deliveryId keeps the order's own driver. If that is null too, mergeOrder falls
        // back to the stored order's driver.
        if (deliveryId != null) {
            order.setDriver(deliveryId);
        }
        // Only the forecast items come from the incoming order. Backend and driver items are kept
        // from the stored order of the same customer and day, when one exists.
        Order merged = mergeOrder(order, Order.FORECASTORDER);
        // The driver serves as the master data group; with no driver, saveOrder stores the order
        // but sends nothing to pool ORDER.
        saveOrder(merged, merged.getDriver());
        return merged;
    }

    /**
     * Replaces the driver items of the stored orders by those of the uploaded order, records the activity on the
     * tour named in the header (TOURNO) and, if forecast orders are to be forwarded, forwards the merged orders.
     */
    @Override
    public List<Order> processMobileOrder(MAFGenericDataContainer headerdata) throws ZenlaroManagerException {
        List<Order> ret = new ArrayList<Order>();
        // The converter may yield several orders from one container. Each is merged and saved on
        // its own, so an exception on a later order leaves the earlier ones saved.
        for (Order order : DataContainerConverter.fromMobileOrder(headerdata, null, _configuration)) {
            Order merged = mergeOrder(order, Order.MOBILEORDER);
            saveOrder(merged, merged.getDriver());
            ret.add(merged);
            // Forwarding runs after the save, and a failure is only logged for the driver. The
            // order stays stored and the loop continues with the next order.
            if (_settlementManager != null && _configuration.isForwardForecastOrders()) {
                try {
                    _settlementManager.forwardOrderForecast(merged);
                } catch (Exception e) {
                    logForDevice("Could not forward order " + merged.getOrderId(), merged.getDriver(), e, null);
                }
            }
        }
        // TOURNO is read from the container header, not from the orders. The activity is recorded
        // once per upload, and only when at least one order was merged.
        String tourId = (String) GenericTourManager.getHeader(headerdata).getObject(Delivery.TOURNO);
        if (tourId != null && !ret.isEmpty()) {
            getTourManager().addTourActivity(tourId, Tour.MADE_ORDER);
        }
        return ret;
    }

    /**
     * Replaces the backend items of the stored orders by those of the container.
     *
     * @param reloadRegion master data group the merged orders are sent to; null sends them to the driver
     */
    @Override
    public List<Order> processOrder(MAFGenericDataContainer headerdata, String reloadRegion) throws ZenlaroManagerException {
        List<Order> ret = new ArrayList<Order>();
        // Same merge as for mobile orders, but the backend items are replaced; there is no
        // forwarding and no tour activity.
        for (Order order : DataContainerConverter.toOrder(headerdata, null, _configuration)) {
            Order merged = mergeOrder(order, Order.BACKENDORDER);
            // When reloadRegion is given, it overrides the driver as the master data group for
            // every order of the container.
            saveOrder(merged, reloadRegion != null ? reloadRegion : merged.getDriver());
            ret.add(merged);
        }
        return ret;
    }

    @Override
    public List<Order> getOrders(MAFRequest keyData, Date from, Date to) throws ZenlaroManagerException {
        // Date partition keys are day_shipTo, so the range ending at formatDBDate(to) + '~' takes
        // every customer of each day. The whole range is loaded before it is handed to
        // GenericTourManager.page with the request.
        return GenericTourManager.page(keyData, loadOrders(new PartitionKey("DSD_IDX_ORDER_DATE"), formatDBDate(from), formatDBDate(to)));
    }

    /**
     * @param salesDeliveryID the ship-to customer of the order
     */
    @Override
    public Order getOrder(Date day, String salesDeliveryID) throws ZenlaroManagerException {
        // Direct lookup by the object ID built from customer and day. No index is read, and null
        // comes back when nothing is stored.
        return loadOrder(salesDeliveryID, formatDBDate(day));
    }

    @Override
    public List<Order> getOrdersOfCustomer(String customerId, Date from, Date to) throws ZenlaroManagerException {
        // In the customer partition the key is the bare day, so the range covers this one
        // customer's orders across the days.
        return loadOrders(new PartitionKey("DSD_IDX_ORDER_CUSTOMER", customerId), formatDBDate(from), formatDBDate(to));
    }

    /**
     * Builds a fresh order instead of editing the stored one, so each item list is copied from
     * exactly one of the two versions.
     */
    private Order mergeOrder(Order order, byte source) throws ZenlaroManagerException {
        Order stored = loadOrder(order.getShipToId(), order.getOrderDate());
        Order merged = new Order();
        merged.setShipToId(order.getShipToId());
        merged.setOrderDate(order.getOrderDate());
        // The ID joins ship-to and the order date as passed, e.g. customer 4711 and day D give
        // 4711_D. The object ID normalises the date through toDayKey; this ID does not.
        merged.setOrderId(order.getShipToId() + "_" + order.getOrderDate());
        // An incoming order without a driver inherits the stored order's driver. An order with
        // nothing stored keeps its own driver, possibly null.
        merged.setDriver((order.getDriver() != null || stored == null) ? order.getDriver() : stored.getDriver());
        // For each of the three lists, pick takes the incoming order when the list belongs to the
        // current source or nothing is stored. A mobile upload over a stored order therefore keeps
        // the stored forecast and backend items and replaces only the driver items. Without a
        // stored order, all three lists come from the upload.
        for (OrderItem item : pick(Order.FORECASTORDER, source, order, stored).getOrderItemsFromForecast()) {
            merged.addOrderItemsToForecast(item);
        }
        for (OrderItem item : pick(Order.BACKENDORDER, source, order, stored).getOrderItemsFromBackend()) {
            merged.addOrderItemsToBackend(item);
        }
        for (OrderItem item : pick(Order.MOBILEORDER, source, order, stored).getOrderItemsFromDriver()) {
            merged.addOrderItemsToDriver(item);
        }
        return merged;
    }

    private static Order pick(byte part, byte source, Order order, Order stored) {
        return (stored == null || part == source) ? order : stored;
    }

    private void saveOrder(Order order, String group) throws ZenlaroManagerException {
        // The data entry and both indices are written in one batchSave with the order TTL, before
        // any master data send. A failing send therefore leaves the order stored.
        byte[] objectId = orderObjectId(order.getShipToId(), order.getOrderDate());
        getDataManager().batchSave(createDataObject(objectId, order.toMap()), null, null, orderIndices(order), _configuration.getTtlForOrders());

        PoolConfiguration pc = getPool(DSDConfiguration.ORDER);
        // Without a configured pool ORDER, or without a group, the order is stored locally only.
        if (pc == null || group == null) {
            return;
        }
        MAFGenericDataContainer container = DataContainerConverter.fromOrder(order);
        // Valid until four days after the start of the order day as parseDBDate reads the day key.
        // If the order date does not parse, validity runs four days from now.
        long validTill;
        try {
            validTill = parseDBDate(toDayKey(order.getOrderDate())).getTime() + 4 * MS_PER_DAY;
        } catch (ParseException e) {
            validTill = System.currentTimeMillis() + 4 * MS_PER_DAY;
        }
        try {
            // Sent under the container key to the group, with the ship-to customer passed as one
            // of the filter arguments. Any exception is wrapped in a ZenlaroManagerException
            // naming that key.
            _context.getMDSLifecycleManager().sendMasterdata(pc.getSystemID(), pc.getPoolName(), group, container.getKey(), "",
                    "", order.getShipToId(), "", null, null, null, new Date(validTill), container);
        } catch (Exception e) {
            throw new ZenlaroManagerException("Order " + container.getKey() + " could not be sent", e);
        }
    }

    /**
     * Both index entries reference the same order object and carry the header map as value.
     * DSD_IDX_ORDER_DATE is keyed day_shipTo, and DSD_IDX_ORDER_CUSTOMER, partitioned by ship-to,
     * is keyed by the day. Putting the day first in both keys lets day ranges be read as string
     * ranges.
     */
    private List<MAFDiscreteIndexEntryBO> orderIndices(Order order) throws ZenlaroManagerException {
        byte[] ref = orderObjectId(order.getShipToId(), order.getOrderDate());
        String day = toDayKey(order.getOrderDate());
        Map<String, Object> header = order.toHeaderMap();
        List<MAFDiscreteIndexEntryBO> indices = new ArrayList<MAFDiscreteIndexEntryBO>();
        indices.add(createDiscreteIndex(day + "_" + order.getShipToId(), new PartitionKey("DSD_IDX_ORDER_DATE"), header, ref));
        indices.add(createDiscreteIndex(day, new PartitionKey("DSD_IDX_ORDER_CUSTOMER", order.getShipToId()), header, ref));
        return indices;
    }

    private Order loadOrder(String shipTo, String orderDate) throws ZenlaroManagerException {
        // Null when nothing is stored for the customer and day; mergeOrder treats that as a new
        // order.
        MAFDataEntryBO entry = getDataManager().loadEntry(_context.getSystemID(), orderObjectId(shipTo, orderDate));
        return entry == null ? null : Order.fromMap(entry.getAttributes());
    }

    private List<Order> loadOrders(PartitionKey partition, String fromDay, String toDay) throws ZenlaroManagerException {
        List<Order> ret = new ArrayList<Order>();
        // Appending '~' closes the range after every key that starts with toDay, because '~' sorts
        // after '_', digits and letters. For example, keys D_4711 and D_0815 on the last day D
        // both fall inside.
        for (MAFDiscreteIndexEntryBO index : getDataManager().loadDiscreteIndexRange(_context.getSystemID(), partition, fromDay, toDay + "~")) {
            // Follows each index to its data entry to get the full order with items. Indices whose
            // entry is not found are left out.
            MAFDataEntryBO entry = loadLinkedDataEntry(index);
            if (entry != null) {
                ret.add(Order.fromMap(entry.getAttributes()));
            }
        }
        return ret;
    }

    private byte[] orderObjectId(String shipTo, String orderDate) throws ZenlaroManagerException {
        // One object per customer and normalised day, so uploads from every source for the same
        // day land on the same entry, whichever accepted date format they used.
        return new PartitionKey("DSD", "ORDER", shipTo, toDayKey(orderDate)).toBytes();
    }

    // ////////////////////////////////////////
    // Deliveries
    // ////////////////////////////////////////

    /**
     * Stores a delivery sent by the backend; without a tour number in the header it is put on the driver's tour of
     * the delivery day.
     */
    @Override
    public void replicateDelivery(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException {
        // Parsing takes the tour from the header's TOURNO and defaults a missing region to an
        // empty RegionInfo.
        Delivery delivery = parseDelivery(dataContainer);
        // Only deliveries with a driver but no tour get one. The tour manager supplies the tour
        // for the delivery day, driver, region and the DSD_OBJECT_DELIVERY_ROUTE attribute, and
        // its key is assigned to the delivery.
        if (delivery.getTour() == null && delivery.getDriver() != null) {
            Tour tour = getTourManager().generateTourAndIndicesForDate(new Date(delivery.getDeliveryDate()), delivery.getDriver(), null,
                    delivery.getRegion(), (String) delivery.getAttribute("DSD_OBJECT_DELIVERY_ROUTE"));
            delivery.setTour(tour.getKey());
        }
        // The previously stored version is passed so saveDelivery can remove its indices if the
        // tour, customer or day changed; it is null for a new delivery.
        saveDelivery(delivery, loadFullDelivery(delivery.getNumber()));
    }

    /**
     * Updates a delivery with the results from the device (or stores it, if it was created on the device) and
     * records the customer visit on its tour.
     */
    @Override
    public void updateMobileDelivery(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException {
        MAFGenericDataContainer header = GenericTourManager.getHeader(dataContainer);
        String number = (String) header.getObject(Delivery.DELNO);
        // With no DELNO, or no stored entry for it, the delivery counts as created on the device
        // and is parsed as a new one.
        MAFDataEntryBO entry = number == null ? null : getDataManager().loadEntry(_context.getSystemID(), deliveryObjectId(number));

        Delivery stored = null;
        Delivery delivery;
        if (entry == null) {
            delivery = parseDelivery(dataContainer);
        } else {
            stored = Delivery.fromMap(entry.getAttributes());
            // An existing delivery is rebuilt by the converter from the container and the stored
            // entry. The header's tour, when given, then overrides the result's tour.
            delivery = DataContainerConverter.toDelivery(dataContainer, entry, _configuration);
            String tourId = (String) header.getObject(Delivery.TOURNO);
            if (tourId != null) {
                delivery.setTour(tourId);
            }
        }
        // The stored version drives index cleanup in saveDelivery when tour, customer or day
        // changed.
        saveDelivery(delivery, stored);

        // Each update of a delivery that has a tour records a customer visit, including repeated
        // uploads for the same delivery.
        if (delivery.getTour() != null) {
            getTourManager().addTourActivity(delivery.getTour(), Tour.CUSTOMER_VISITED);
        }
    }

    @Override
    public List<Delivery> getDeliveries(MAFRequest keyData, Date from, Date to) throws ZenlaroManagerException {
        // Date partition keys are day_number, so the range covers all deliveries of the days. The
        // result holds only header data taken from the index values.
        return GenericTourManager.page(keyData, loadDeliveries(new PartitionKey("DSD_IDX_DELIVERY_DATE"), formatDBDate(from), formatDBDate(to)));
    }

    /**
     * @param order     the ship-to customer
     * @param dateValue the delivery day
     * @return the deliveries of the customer on that day, with their items
     */
    @Override
    public List<Delivery> getDeliveries(String order, Date dateValue) throws ZenlaroManagerException {
        // from and to are the same day. The customer index yields header-only deliveries, and each
        // is then reloaded by number to get its items.
        String day = formatDBDate(dateValue);
        List<Delivery> ret = new ArrayList<Delivery>();
        for (Delivery delivery : loadDeliveries(new PartitionKey("DSD_IDX_DELIVERY_CUSTOMER", order), day, day)) {
            ret.add(loadFullDelivery(delivery.getNumber()));
        }
        return ret;
    }

    /**
     * @return the deliveries of the tour (header data)
     */
    @Override
    public List<Delivery> getDeliveriesForTour(String tourId) throws ZenlaroManagerException {
        List<Delivery> ret = new ArrayList<Delivery>();
        // Tour partition keys are delivery numbers, so the whole partition is read. The values are
        // headers only, so no items are loaded.
        for (MAFDiscreteIndexEntryBO index : getDataManager().loadDiscreteIndex(_context.getSystemID(), new PartitionKey("DSD_IDX_DELIVERY_TOUR", tourId))) {
            ret.add(headerDelivery(index.getValue()));
        }
        return ret;
    }

    @Override
    public Delivery loadFullDelivery(String deliveryId) throws ZenlaroManagerException {
        MAFDataEntryBO entry = getDataManager().loadEntry(_context.getSystemID(), deliveryObjectId(deliveryId));
        return entry == null ? null : Delivery.fromMap(entry.getAttributes());
    }

    /**
     * Deletes all stored deliveries with their indices.
     */
    @Override
    public void resetDeliveryData() throws ZenlaroManagerException {
        // Every saved delivery has a date index entry, so walking DSD_IDX_DELIVERY_DATE reaches
        // all of them. The empty unique and time series lists limit the delete to data objects and
        // discrete indices.
        List<MAFUniqueSeriesIndexEntryBO> uniqueEntries = Collections.emptyList();
        List<MAFTimeseriesIndexEntryBO> timeEntries = Collections.emptyList();
        for (MAFDiscreteIndexEntryBO index : getDataManager().loadDiscreteIndex(_context.getSystemID(), new PartitionKey("DSD_IDX_DELIVERY_DATE"))) {
            Delivery delivery = headerDelivery(index.getValue());
            // Deletes each delivery's data object together with its date, customer and tour index
            // entries, rebuilt from the header read back from the index.
            getDataManager().batchDelete(_context.getSystemID(), Collections.singletonList(deliveryObjectId(delivery.getNumber())),
                    uniqueEntries, timeEntries, deliveryIndices(delivery, null, null));
        }
    }

    /**
     * Imports completed historic deliveries from CSV lines {@code customer;material;date;quantity}: one delivery per
     * customer and day (number customer_yyyyMMdd), one sales item per material.
     *
     * @param intervalInDays only lines of the last so many days are taken; null takes all
     */
    @Override
    public List<Delivery> processHistoricDeliveryData(byte[] byteData, Long intervalInDays) throws ZenlaroManagerException {
        // A null interval makes Long.MIN_VALUE the bound, so no line counts as too old. An
        // interval of 30 days gives now − 2,592,000,000 ms.
        long oldest = intervalInDays == null ? Long.MIN_VALUE : System.currentTimeMillis() - intervalInDays * MS_PER_DAY;
        Map<String, Delivery> deliveries = new LinkedHashMap<String, Delivery>();
        // readCsv has already dropped lines with fewer than four fields or a non-numeric customer.
        for (String[] data : readCsv(byteData)) {
            Date date = parseCsvDate(data[2]);
            // Lines whose date cannot be read, or which are older than the bound, are skipped
            // without a log.
            if (date == null || date.getTime() < oldest) {
                continue;
            }
            // All lines of one customer and day share a delivery, e.g. customer 4711 on day D
            // gives number 4711_D. The LinkedHashMap keeps first-seen order, both for saving and
            // for the returned list.
            String number = data[0] + "_" + formatDBDate(date);
            Delivery delivery = deliveries.get(number);
            if (delivery == null) {
                // The delivery is created before the quantity is checked. A customer-day whose
                // lines all have invalid quantities therefore still yields a delivery without
                // items.
                delivery = new Delivery(number, null, date.getTime(), data[0]);
                delivery.setStatus(Delivery.COMPLETED);
                delivery.setRegion(new RegionInfo());
                deliveries.put(number, delivery);
            }
            try {
                double qty = Double.parseDouble(data[3]);
                // The one quantity fills all three quantity arguments, the material is passed
                // twice, and the unit is EA.
                DeliveryItem item = new DeliveryItem(data[1], qty, qty, qty, data[1], "EA", null);
                item.setType(DeliveryItem.SALES);
                delivery.addDeliveryItem(data[1], item);
            } catch (NumberFormatException e) {
                log("Historic delivery line skipped, invalid quantity " + data[3], number);
            }
        }
        for (Delivery delivery : deliveries.values()) {
            // Saved with no previous version, so no index cleanup runs. Reimporting the same
            // customer and day overwrites the same object ID.
            saveDelivery(delivery, null);
        }
        return new ArrayList<Delivery>(deliveries.values());
    }

    private Delivery parseDelivery(MAFGenericDataContainer dataContainer) {
        MAFGenericDataContainer header = GenericTourManager.getHeader(dataContainer);
        Delivery delivery = DataContainerConverter.parseDeliveryHeader(header, _configuration);
        MAFGenericDataContainer items = (MAFGenericDataContainer) dataContainer.getObject("ITM");
        if (items != null) {
            DataContainerConverter.updateDeliveryItemList(items, delivery);
        }
        // TOURNO and TYPE always overwrite what parseDeliveryHeader set, even with null when the
        // header lacks them.
        delivery.setTour((String) header.getObject(Delivery.TOURNO));
        delivery.setType((String) header.getObject(Delivery.TYPE));
        // Guarantees a non-null region on every parsed delivery.
        if (delivery.getRegion() == null) {
            delivery.setRegion(new RegionInfo());
        }
        return delivery;
    }

    @SuppressWarnings("unchecked")
    private void saveDelivery(Delivery delivery, Delivery previous) throws ZenlaroManagerException {
        // When the previous version differs in tour, customer or day, its index entries sit under
        // other keys or partitions than the new ones. They would keep pointing at this delivery,
        // so they are deleted first. The empty object ID list keeps the data entry, which the save
        // below overwrites. For example, a move from tour A to tour B removes the entry in
        // partition A.
        if (previous != null && (!Objects.equals(previous.getTour(), delivery.getTour()) || !Objects.equals(previous.getShipTo(), delivery.getShipTo())
                || !Objects.equals(previous.getDeliveryDate(), delivery.getDeliveryDate()))) {
            List<MAFUniqueSeriesIndexEntryBO> uniqueEntries = Collections.emptyList();
            List<MAFTimeseriesIndexEntryBO> timeEntries = Collections.emptyList();
            getDataManager().batchDelete(_context.getSystemID(), Collections.<byte[]>emptyList(), uniqueEntries, timeEntries,
                    deliveryIndices(previous, null, null));
        }
        byte[] objectId = deliveryObjectId(delivery.getNumber());
        // The HD part of the map becomes the value of every index entry, and headerDelivery later
        // reads it back.
        Map<String, Object> map = delivery.toMap();
        getDataManager().batchSave(createDataObject(objectId, map), null, null,
                deliveryIndices(delivery, (Map<String, Object>) map.get("HD"), objectId), _configuration.getTtlForDeliveries());
    }

    private List<MAFDiscreteIndexEntryBO> deliveryIndices(Delivery delivery, Map<String, Object> header, byte[] ref) {
        // The day comes first, then the number, e.g. D_80001234, so the date and customer
        // partitions can be read by day range. The tour index is keyed by the number alone.
        String key = formatDBDate(delivery.getDeliveryDate()) + "_" + delivery.getNumber();
        List<MAFDiscreteIndexEntryBO> indices = new ArrayList<MAFDiscreteIndexEntryBO>();
        indices.add(createDiscreteIndex(key, new PartitionKey("DSD_IDX_DELIVERY_DATE"), header, ref));
        // The date index is always written; customer and tour indices only when those fields are
        // set.
        if (delivery.getShipTo() != null) {
            indices.add(createDiscreteIndex(key, new PartitionKey("DSD_IDX_DELIVERY_CUSTOMER", delivery.getShipTo()), header, ref));
        }
        if (delivery.getTour() != null) {
            indices.add(createDiscreteIndex(delivery.getNumber(), new PartitionKey("DSD_IDX_DELIVERY_TOUR", delivery.getTour()), header, ref));
        }
        return indices;
    }

    private List<Delivery> loadDeliveries(PartitionKey partition, String fromDay, String toDay) throws ZenlaroManagerException {
        List<Delivery> ret = new ArrayList<Delivery>();
        // Same '~' range end as loadOrders, but the values are read straight from the index, so
        // the deliveries carry header data only.
        for (MAFDiscreteIndexEntryBO index : getDataManager().loadDiscreteIndexRange(_context.getSystemID(), partition, fromDay, toDay + "~")) {
            ret.add(headerDelivery(index.getValue()));
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    private static Delivery headerDelivery(Object indexValue) {
        // The index value is copied into a fresh map under HD, the shape Delivery.fromMap reads.
        // There is no item part.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("HD", new HashMap<String, Object>((Map<String, Object>) indexValue));
        return Delivery.fromMap(map);
    }

    private static byte[] deliveryObjectId(String deliveryId) {
        return new PartitionKey("DSD", "DELIVERY", deliveryId).toBytes();
    }

    // ////////////////////////////////////////
    // Delivery histories
    // ////////////////////////////////////////

    /**
     * @param keyData its group names the driver; without group the histories of all drivers are read
     */
    @Override
    public List<Delivery> getDeliveryHistories(MAFRequest keyData, Date from, Date to) throws ZenlaroManagerException {
        List<Delivery> ret = new ArrayList<Delivery>();
        PoolConfiguration pc = getPool(DSDConfiguration.DELIVERYHISTORY);
        // Without pool DELIVERYHISTORY the result is an empty list, which still passes through
        // page.
        if (pc != null) {
            try {
                // A null or empty group in the request reads every group the pool lists. A
                // non-empty group reads only that driver's histories.
                Set<String> groups = (keyData != null && keyData.getGroup() != null && keyData.getGroup().length() > 0)
                        ? Collections.singleton(keyData.getGroup())
                        : _context.getMDSLifecycleManager().listMasterdataGroups(pc.getSystemID(), pc.getPoolName());
                for (String group : groups) {
                    ret.addAll(loadDeliveryHistories(pc, group, formatDBDate(from), formatDBDate(to)));
                }
            } catch (ZenlaroManagerException e) {
                // A ZenlaroManagerException passes through unchanged; any other failure, such as
                // one from the lifecycle manager, is wrapped.
                throw e;
            } catch (Exception e) {
                throw new ZenlaroManagerException("Could not load delivery histories.", e);
            }
        }
        return GenericTourManager.page(keyData, ret);
    }

    @Override
    public List<Delivery> getDeliveryHistories(String driverId, Date date) throws ZenlaroManagerException {
        PoolConfiguration pc = getPool(DSDConfiguration.DELIVERYHISTORY);
        // Without the pool there are no histories, so an empty list is returned.
        if (pc == null) {
            return new ArrayList<Delivery>();
        }
        String day = formatDBDate(date);
        return loadDeliveryHistories(pc, driverId, day, day);
    }

    private List<Delivery> loadDeliveryHistories(PoolConfiguration pc, String driver, String fromDay, String toDay) throws ZenlaroManagerException {
        List<Delivery> ret = new ArrayList<Delivery>();
        try {
            // The driver is the master data group. A null iterator counts as no entries, and null
            // entries are skipped.
            Iterator<MAFMasterdataEntry> entries = _context.getMDSLifecycleManager().listMasterdataEntries(pc.getSystemID(), pc.getPoolName(), driver);
            while (entries != null && entries.hasNext()) {
                MAFMasterdataEntry entry = entries.next();
                if (entry == null) {
                    continue;
                }
                Delivery delivery = toHistoryDelivery(entry);
                String day = formatDBDate(delivery.getDeliveryDate());
                // Day keys are fixed-width yyyyMMdd, so string comparison matches calendar order.
                // Both bounds are inclusive, and every entry of the group is read before
                // filtering.
                if (day.compareTo(fromDay) >= 0 && day.compareTo(toDay) <= 0) {
                    ret.add(delivery);
                }
            }
            return ret;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load delivery histories of driver " + driver, e);
        }
    }

    private Delivery toHistoryDelivery(MAFMasterdataEntry entry) {
        MAFGenericDataContainer data = entry.getData();
        Delivery delivery = DataContainerConverter.parseDeliveryHeader(GenericTourManager.getHeader(data), _configuration);
        // Header values take precedence. A missing number, customer or driver falls back to the
        // entry's key, its second filter and its group respectively.
        if (delivery.getNumber() == null) {
            delivery.setNumber(entry.getKey());
        }
        if (delivery.getShipTo() == null) {
            delivery.setShipTo(entry.getFilter2());
        }
        if (delivery.getDriver() == null) {
            delivery.setDriver(entry.getGroup());
        }
        // Items are optional; without ITM the delivery has header data only.
        MAFGenericDataContainer items = (MAFGenericDataContainer) data.getObject("ITM");
        if (items != null) {
            DataContainerConverter.updateDeliveryItemList(items, delivery);
        }
        return delivery;
    }

    // ////////////////////////////////////////
    // Pricing logs
    // ////////////////////////////////////////

    @Override
    public PricingLog processPricingLog(MAFGenericDataContainer backendData) throws ZenlaroManagerException {
        PricingLog pricingLog = DataContainerConverter.toPricingLog(backendData, _configuration);
        // A null pricing log from the converter is returned without storing anything.
        if (pricingLog != null) {
            // Keyed by delivery ID, so a later log for the same delivery replaces the earlier one.
            // Only the first data object of the created list is saved, with the delivery TTL.
            getDataManager().saveDataEntry(createDataObject(pricingLogObjectId(pricingLog.getDeliveryID()), pricingLog.toMap()).get(0),
                    _configuration.getTtlForDeliveries());
        }
        return pricingLog;
    }

    @Override
    public PricingLog loadPricingLog(String pricingLogId) throws ZenlaroManagerException {
        // The ID is the delivery ID the log was stored under.
        MAFDataEntryBO entry = getDataManager().loadEntry(_context.getSystemID(), pricingLogObjectId(pricingLogId));
        return entry == null ? null : PricingLog.fromMap(entry.getAttributes());
    }

    private static byte[] pricingLogObjectId(String deliveryId) {
        return new PartitionKey("DSD", "PRICINGLOG", deliveryId).toBytes();
    }

    // ////////////////////////////////////////
    // Raw sales
    // ////////////////////////////////////////

    /**
     * Stores the raw sales of a container: header SHIPTO and REFERENCEDATE, one item per material with QTY.
     */
    @Override
    public void processRawSalesObject(MAFGenericDataContainer rawData) throws ZenlaroManagerException {
        MAFGenericDataContainer header = GenericTourManager.getHeader(rawData);
        String customer = (String) header.getObject(RawSales.SHIPTO);
        // toDayKey normalises the reference date to yyyyMMdd before it becomes part of the object
        // ID and the index keys.
        String day = toDayKey((String) header.getObject(RawSales.REFERENCEDATE));
        MAFGenericDataContainer items = (MAFGenericDataContainer) rawData.getObject("ITM");
        // If the customer, date or items are missing, the call logs and stores nothing.
        if (customer == null || day == null || items == null) {
            log("Raw sales without customer, date or items.", rawData);
            return;
        }
        List<RawSales> sales = new ArrayList<RawSales>();
        for (String matNo : items.getAllKeys()) {
            Object item = items.getObject(matNo);
            // An item is either a container holding QTY or the quantity string itself.
            String qty = item instanceof MAFGenericDataContainer ? (String) ((MAFGenericDataContainer) item).getObject(RawSales.QTY) : (String) item;
            try {
                // The quantity is parsed as a double and truncated toward zero, so 2.9 becomes 2
                // and -1.5 becomes -1. A null quantity makes Double.parseDouble throw a
                // NullPointerException, which is caught like a bad number.
                sales.add(new RawSales(customer, day, matNo, (int) Double.parseDouble(qty)));
            } catch (NumberFormatException | NullPointerException e) {
                log("Raw sales item skipped, invalid quantity " + qty, matNo);
            }
        }
        // The valid items of the container are saved together; if none were valid, saveSales does
        // nothing.
        saveSales(sales);
    }

    /**
     * Imports raw sales from CSV lines {@code customer;material;date;quantity}.
     */
    @Override
    public List<RawSales> processHistoricRawSales(byte[] byteData) throws ZenlaroManagerException {
        List<RawSales> sales = new ArrayList<RawSales>();
        for (String[] data : readCsv(byteData)) {
            // Unlike the delivery import, there is no age limit, and lines with an unreadable date
            // are skipped without a log.
            Date date = parseCsvDate(data[2]);
            try {
                if (date != null) {
                    // The quantity is truncated to int, as in processRawSalesObject.
                    sales.add(new RawSales(data[0], formatDBDate(date), data[1], (int) Double.parseDouble(data[3])));
                }
            } catch (NumberFormatException e) {
                log("Raw sales line skipped, invalid quantity " + data[3], data[0]);
            }
        }
        // The returned list is the same list that was passed to saveSales.
        saveSales(sales);
        return sales;
    }

    @Override
    public void saveSales(List<RawSales> rawSales) throws ZenlaroManagerException {
        // Nothing is written for null or empty input.
        if (rawSales == null || rawSales.isEmpty()) {
            return;
        }
        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();
        List<MAFDiscreteIndexEntryBO> indices = new ArrayList<MAFDiscreteIndexEntryBO>();
        for (RawSales sales : rawSales) {
            // One object per customer, material and day, so a repeated import for the same triple
            // overwrites the earlier quantity.
            byte[] objectId = new PartitionKey("DSD", "RAWSALES", sales.getCustomerID(), sales.getMatNo(), sales.getDate()).toBytes();
            Map<String, Object> map = sales.toMap();
            dataEntries.addAll(createDataObject(objectId, map));
            // The same sales map is stored as the value of two indices. DSD_IDX_RAWSALES_DATE is
            // per customer and day, keyed by material; DSD_IDX_RAWSALES_MATERIAL is per customer
            // and material, keyed by day. loadSales can therefore read either way from index
            // values alone.
            indices.add(createDiscreteIndex(sales.getMatNo(), new PartitionKey("DSD_IDX_RAWSALES_DATE", sales.getCustomerID(), sales.getDate()), map, objectId));
            indices.add(createDiscreteIndex(sales.getDate(), new PartitionKey("DSD_IDX_RAWSALES_MATERIAL", sales.getCustomerID(), sales.getMatNo()), map, objectId));
        }
        // All entries and indices go into one batch with the order TTL.
        getDataManager().batchSave(dataEntries, null, null, indices, _configuration.getTtlForOrders());
    }

    /**
     * @param materialId a material, or a day (yyyyMMdd)
     * @return the raw sales of the customer for that material (all days), or for that day (all materials)
     */
    @Override
    public List<RawSales> loadSales(String customerId, String materialId) throws ZenlaroManagerException {
        // An eight-digit value is taken as a day and reads the date partition; anything else is
        // treated as a material. For example, customer 4711 with value MAT1 lists MAT1 on all
        // stored days.
        String partition = materialId.matches("\\d{8}") ? "DSD_IDX_RAWSALES_DATE" : "DSD_IDX_RAWSALES_MATERIAL";
        List<RawSales> ret = new ArrayList<RawSales>();
        for (MAFDiscreteIndexEntryBO index : getDataManager().loadDiscreteIndex(_context.getSystemID(), new PartitionKey(partition, customerId, materialId))) {
            ret.add(toRawSales(index.getValue()));
        }
        return ret;
    }

    /**
     * @param calendarWeek the week of year (weeks starting on Sunday), as in the weekly statistics
     * @return the sum of the raw sales of the customer and material in that week, or null if there are none
     */
    @Override
    public RawSales loadSales(String customerId, String materialId, String calendarWeek) throws ZenlaroManagerException {
        RawSales weekSales = null;
        // Uses a Locale.US calendar with Sunday as the first day, so weeks run Sunday to Saturday.
        Calendar calendar = GregorianCalendar.getInstance(Locale.US);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        for (MAFDiscreteIndexEntryBO index : getDataManager().loadDiscreteIndex(_context.getSystemID(),
                new PartitionKey("DSD_IDX_RAWSALES_MATERIAL", customerId, materialId))) {
            RawSales sales = toRawSales(index.getValue());
            try {
                // Days that do not parse are skipped.
                calendar.setTime(parseDBDate(sales.getDate()));
            } catch (ParseException e) {
                continue;
            }
            // The week number is compared as text, so 5 matches but 05 does not. Every stored day
            // is scanned, so days with the same week number in different years add into one sum.
            if (calendarWeek.equals(String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)))) {
                if (weekSales == null) {
                    // The result carries the requested week in its date field and starts at zero;
                    // each matching day's quantity is added to it.
                    weekSales = new RawSales(customerId, calendarWeek, materialId, 0);
                }
                weekSales.setQty(weekSales.getQty() + sales.getQty());
            }
        }
        return weekSales;
    }

    @SuppressWarnings("unchecked")
    private static RawSales toRawSales(Object indexValue) {
        return RawSales.fromMap((Map<String, Object>) indexValue);
    }

    // ////////////////////////////////////////
    // Helpers
    // ////////////////////////////////////////

    /**
     * @return the lines of the CSV data with at least four fields whose first field (the customer) is a number
     */
    private static List<String[]> readCsv(byte[] byteData) {
        List<String[]> lines = new ArrayList<String[]>();
        // Decodes with the platform default charset and splits on LF or CRLF. Each line is then
        // trimmed and cut at ';'.
        for (String line : new String(byteData).split("\\r?\\n")) {
            String[] data = line.trim().split(";");
            // The numeric test drops a header row such as customer;material;date;qty. Java's split
            // removes trailing empty fields, so 4711;M;D; has only three fields and is dropped
            // too.
            if (data.length >= 4 && data[0].matches("[0-9]+")) {
                lines.add(data);
            }
        }
        return lines;
    }

    /**
     * @return the date of a CSV field (yyyyMMdd, yyyy-MM-dd or yyyy.MM.dd, a time part ignored), null if invalid
     */
    private Date parseCsvDate(String value) {
        try {
            // Keeps the text before the first whitespace and removes '.' and '-'. Both yyyy-MM-dd
            // hh:mm and yyyy.MM.dd therefore become yyyyMMdd before parseDBDate.
            return parseDBDate(value.trim().split("\\s")[0].replaceAll("[.-]", ""));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @return the day as yyyyMMdd; accepts yyyyMMdd or the data container date format of the configuration
     */
    private String toDayKey(String day) throws ZenlaroManagerException {
        // null and eight-digit values pass through unchanged.
        if (day == null || day.matches("\\d{8}")) {
            return day;
        }
        try {
            // Other values are parsed with the configured input format and reformatted. If that
            // fails, dashes are stripped as a last resort, so a yyyy-MM-dd value still becomes
            // yyyyMMdd.
            return formatDBDate(parseInputDate(day));
        } catch (ParseException e) {
            return day.replace("-", "");
        }
    }
}
