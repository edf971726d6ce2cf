/*
 * Receives direct-store-delivery documents sent as generic data containers from the mobile side:
 * checkouts, check-ins, carry-overs, expenses, inventory adjustments, payments and on-hands
 * counts. Each is converted into a business object and stored as a data entry with discrete index
 * entries under PartitionKey IDs. Shipments go through createShipmentAndIndices, which asks the
 * tour manager for a tour per delivery day and writes the shipment with driver, date, tour and
 * region indices. Master-data copies of a driver's shipments live in the SHIPMENT pool under the
 * driver key or the key suffixed with _MAF. Tour status and activities go back through the shared
 * tour manager, settlement sending goes through a lazily created settlement manager, and read
 * methods and two CSV importers use the same keys.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.BaseBusinessObject;
import com.zenlaro.maf.bo.scripting.dsd.CarryOver;
import com.zenlaro.maf.bo.scripting.dsd.CarryOverItem;
import com.zenlaro.maf.bo.scripting.dsd.Checkin;
import com.zenlaro.maf.bo.scripting.dsd.CheckinItem;
import com.zenlaro.maf.bo.scripting.dsd.Checkout;
import com.zenlaro.maf.bo.scripting.dsd.CheckoutItem;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.Expense;
import com.zenlaro.maf.bo.scripting.dsd.InventoryAdjustment;
import com.zenlaro.maf.bo.scripting.dsd.InventoryAdjustmentItem;
import com.zenlaro.maf.bo.scripting.dsd.Onhands;
import com.zenlaro.maf.bo.scripting.dsd.Payment;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.RawSales;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.bo.scripting.dsd.RegionLevel;
import com.zenlaro.maf.bo.scripting.dsd.Returns;
import com.zenlaro.maf.bo.scripting.dsd.RouteItinerary;
import com.zenlaro.maf.bo.scripting.dsd.Shipment;
import com.zenlaro.maf.bo.scripting.dsd.ShipmentItem;
import com.zenlaro.maf.bo.scripting.dsd.Signature;
import com.zenlaro.maf.bo.scripting.dsd.Tour;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.InventoryManager;
import com.zenlaro.portal.scripting.dsd.SalesDocumentManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.MutableDateTime;

/**
 * Relies on _context and _configuration from the base manager; only the constructors that take a
 * context create the tour, customer and content helpers used by the mobile flows.
 */
public class GenericInventoryManager extends AbstractDSDManager implements InventoryManager
{

    /**
     * Content type name passed with the replication container that mobileOnhandsAdjustment
     * forwards to the content manager.
     */
    private static String ONHANDS = "ONHANDS";

    /**
     * Linked both ways: each context constructor registers this instance with the tour manager,
     * and most flows read tours, status and delivery schedules through it or change tour status
     * and activities.
     */
    private final GenericTourManager _tourManager;
    /**
     * Not set by any constructor; getSettlementManager fills it on first use, so code in this
     * class reaches it only through that getter.
     */
    private GenericSettlementManager _settlementManager;
    private final GenericCustomerManager _customerManager;
    private final GenericContentManager _contentManager;

    /**
     * Leaves the tour, customer and content managers null and does not pass a context to the base
     * class, so any flow that goes through these managers needs one of the context constructors.
     */
    public GenericInventoryManager()
    {
        _tourManager = null;
        _customerManager = null;
        _contentManager = null;
    }

    /**
     * Builds its own tour manager and hands this instance to it so the tour manager can call back
     * into inventory logic; the customer and content managers are new for each instance.
     */
    public GenericInventoryManager(MAFContext context)
    {
        super(context);
        _tourManager = new GenericTourManager(context);
        _tourManager.setInventoryManager(this);
        _customerManager = new GenericCustomerManager(context);
        _contentManager = new GenericContentManager(context);
    }

    /**
     * Reuses a caller-supplied tour manager and points its inventory manager at this instance;
     * tourManager must not be null, because setInventoryManager is called on it at once.
     */
    public GenericInventoryManager(MAFContext context, GenericTourManager tourManager)
    {
        super(context);
        _tourManager = tourManager;
        _tourManager.setInventoryManager(this);
        _customerManager = new GenericCustomerManager(context);
        _contentManager = new GenericContentManager(context);
    }


    /**
     * Builds the settlement manager from this instance's context on the first call and returns the
     * same object on every later call.
     */
    public GenericSettlementManager getSettlementManager()
    {
        if (_settlementManager == null)
        {
            _settlementManager = new GenericSettlementManager(_context);
        }
        return _settlementManager;
    }

    /**
     * Expects an HD header container and an ITM item container; the converter turns them into
     * shipments, and the driver, route and region of the first shipment are applied to the whole
     * list. Non-overwrite mode means a shipment already stored for the same tour and day is merged
     * with the incoming items instead of replaced. An empty list writes nothing.
     */
    public void retrieveShipmentData(MAFGenericDataContainer shipmentContainer) throws ZenlaroManagerException
    {
        MAFGenericDataContainer headerContainer = (MAFGenericDataContainer) shipmentContainer.getObject("HD");
        MAFGenericDataContainer itemContainer = (MAFGenericDataContainer) shipmentContainer.getObject("ITM");
        List<Shipment> shipmentList = DataContainerConverter.toShipments(headerContainer, itemContainer, _configuration);
        if (shipmentList.size() > 0)
        {
            final String driver = shipmentList.get(0).getDriver();
            final String route = shipmentList.get(0).getRoute();
            final RegionInfo region = shipmentList.get(0).getRegion();
            createShipmentAndIndices(shipmentList, driver, region, route, false);
        }
    }

    /**
     * Handles the final checkout of a tour. ITM holds one sub-container per date key; the one
     * equal to the checkout date is today's load and is removed, and every remaining date is
     * treated as a future shipment that overwrites stored data. After the status check it stores
     * the signature image, adds carry-over quantities, indexes the future shipments, sends them as
     * master data under driver_MAF, persists the checkout, moves the tour to status 3 and triggers
     * the settlement send.
     */
    public void mobileFinalizeCheckout(MAFGenericDataContainer dc) throws ZenlaroManagerException
    {
        MAFGenericDataContainer headerContainer = (MAFGenericDataContainer) dc.getObject("HD");
        String checkoutDateString = (String) headerContainer.getObject(Checkout.DATE);


        MAFGenericDataContainer todayContainer = null;
        MAFGenericDataContainer allItemContainer = null;
        // First of all: How do we know which container is needed?
        try {
            // A missing ITM container, or a null checkout date while any date key exists, throws
            // NullPointerException in this block; the catch turns it into a manager exception
            // before anything is written.
            allItemContainer = (MAFGenericDataContainer) dc.getObject("ITM");

            for (String containerDate : allItemContainer.getAllKeys()) {
                if (checkoutDateString.equals(containerDate)) {
                    // Oops, this was the right container!
                    todayContainer = (MAFGenericDataContainer) allItemContainer.getObject(containerDate);
                    break;
                }
            }
        } catch (NullPointerException npe) {
            throw new ZenlaroManagerException("No items where in the checkout, was this an empty tour?");
        }

        // Remove today's container, the remaining ones are future shipments
        if (todayContainer != null) {
            // Removes by the sub-container's own key, which equalled the checkout date in the
            // loop. This changes the caller's container, and the change stays even when the status
            // check below returns early.
            allItemContainer.removeObject(todayContainer.getKey());
        }

        Checkout checkout = DataContainerConverter.toCheckout(dc, _configuration);
        // be sure this is the first check-out
        if (_tourManager.getTourStatus(checkout.getTourNo()) >= 3)
        {
            // Status 3 is set further down by this method and 5 by check-in, so a checkout sent
            // again for the same tour stops here instead of re-indexing shipments and sending
            // settlement a second time.
            log("This tour was already checked out! ", checkout.getTourNo());
            return;
        }

        Signature sig = checkout.getSignature();
        if (sig != null)
        {
            // The raw signature goes to file storage with the settlement TTL and is replaced by
            // its file ID, so the stored checkout carries the UUID string and no image bytes.
            MAFFileMeta metaFile = storeImageFile("CHECKOUT-"+checkout.getTourNo()+"-"+checkout.getDriver()+"signature", sig.getSignatureImage(), _configuration.getTtlForSettlement());
            sig.setSignatureImageUUID(metaFile.getFileID().toString());
            sig.setSignatureImage(null);
            checkout.setSignature(sig);
        }

        //get Inventory from MAFShipment
        setCarryOverInformationToCheckoutItems(checkout);

        // When the device sent no route, the stored tour's route is used; if the tour cannot be
        // loaded the route stays empty and is passed on that way to indexing and master data.
        if (checkout.getRoute() == null || checkout.getRoute().length() == 0)
        {
            final String tourId = checkout.getTourNo();
            Tour tour = _tourManager.getTour(tourId);
            if (tour != null)
            {
                checkout.setRoute(tour.getRoute());
            }
        }



        //create the shipment from data container
        List<Shipment> pushedFutureShipments = DataContainerConverter.toShipments(headerContainer, allItemContainer, _configuration);

        // for difference handling
        for (CheckoutItem coItem : checkout.getCheckoutItems().values())
        {
            // Exact double comparison over the items: one item with actual 9.0 against planned
            // 10.0 sets the flag and ends the scan.
            if (coItem.getActualQty().doubleValue() != coItem.getPlannedQty().doubleValue())
            {
                checkout.setDifferences(true);
                break;
            }
        }

        for (Shipment shipment : pushedFutureShipments)
        {
            // Keys each future shipment by its formatted input date, so the checkout stored below
            // also records what was pushed for the later days.
            checkout.addShipment(formatInputDate(shipment.getDate()), shipment);
        }

        //DELIVERABLE1: update FUTURE shipments (delete and overwrite)
        //DELIVERABLE2: create the shipment master data indices

        createShipmentAndIndices(pushedFutureShipments, checkout.getDriver(), checkout.getRegion(), checkout.getRoute(), true);

        // Validity starts at the checkout date, is raised to the latest future shipment date in
        // the loop, and is then extended by 345600000 ms, which is 4 × 86400000.
        long validTillTime = checkout.getDate();

        // Supplies the system ID and pool name for listing the driver's entries and for the
        // master-data write below.
        PoolConfiguration pc = getPool("SHIPMENT");

        //DELIVERABLE3: Save into MDS {shipments and tour} container
        try
        {
            // Collects the ITM entries of every future shipment into a single ITM entry; each
            // shipment is converted on its own with fromShipments and its ITM entries are copied,
            // so the sent container holds just this one ITM entry.
            MAFGenericDataContainerEntry newITMContainer = new MAFGenericDataContainerEntry();
            newITMContainer.setName("ITM");

            for (Shipment futureShipment : pushedFutureShipments)
            {

                validTillTime = Math.max(futureShipment.getDate(), validTillTime);

                MAFGenericDataContainer futureContainer = DataContainerConverter.fromShipments(Arrays.asList(futureShipment));
                MAFGenericDataContainer futureItmContainer = (MAFGenericDataContainer)futureContainer.getObject("ITM");

                for (MAFGenericDataContainerEntry entry : futureItmContainer.getEntryList()) {
                    newITMContainer.addEntry(entry);
                }
            }

            MAFGenericDataContainer newContainer = new MAFGenericDataContainer();
            newContainer.addEntry(newITMContainer);

            Long systemID = pc.getSystemID();
            String pool = pc.getPoolName();
            // Written under the fixed key driver_MAF in the driver's group with the tour number as
            // description, so each checkout for a driver sends to the same key.
            String key = checkout.getDriver()+"_MAF";
            String group = checkout.getDriver();
            String description = checkout.getTourNo();

            // collect the keys of MDS entries for this date
            Iterator<MAFMasterdataEntry> allAssignedShipments = _context.getMDSLifecycleManager().listMasterdataEntries(systemID, pool,  group);
            List<String> existingMDKeys = new ArrayList<String>();
            // Walks every master-data entry in the driver's group and keeps the keys whose CO_DATE
            // equals the checkout date string; a null entry from the iterator is skipped.
            while (allAssignedShipments.hasNext())
            {
                MAFMasterdataEntry nextItem = allAssignedShipments.next();
                if (nextItem != null)
                {
                    String nextItemCoDate = (String) nextItem.getData().getObject(Shipment.CO_DATE);
                    if (checkoutDateString.equals(nextItemCoDate))
                    {
                        String existingMdKey = nextItem.getKey();
                        existingMDKeys.add(existingMdKey);
                    }
                }
            }

            Date validTillDate = new Date(validTillTime + 345600000L); //Set validity for 4 days

            // The three filter fields are empty strings here, whereas saveShipmentMasterData tags
            // its entries with BACKEND and a date filter.
            _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, description, "", "", "", null, null, null, validTillDate, newContainer);
        }
        catch (Exception e1)
        {
            // Any failure while building or sending master data stops the checkout before it is
            // persisted or its status changes, so sending the same payload again passes the status
            // check.
            throw new ZenlaroManagerException("Could not execute mobile Checkout", e1);
        }
        //DELIVERABLE3: store as Checkout object

        persistCheckoutObject(checkout, pushedFutureShipments, checkout.getDriver(), checkout.getTourNo());
        // Status 3 is set only after the checkout entry is saved, so a failure while persisting
        // leaves the tour open for another attempt; the checkout timestamp goes in the first time
        // slot, while check-in uses the third.
        _tourManager.adjustTourStatus((byte) 3, checkout.getTourNo(), checkout.getTimestamp(), 0, 0);

        //DELIVERABLE4: send over settlement manager
        try
        {
            // Settlement sending runs last; a failure is rethrown with only its message, after
            // checkout and status are already stored, so a repeated call then stops at the status
            // check.
            getSettlementManager().triggerSendCheckout(checkout.getTourNo());
        }
        catch (Exception e)
        {
            throw new ZenlaroManagerException(e.getMessage());
        }
    }


    /**
     * Adds carry-over quantities from the driver's master-data shipments under driver_MAF to the
     * checkout items with the same material number, using only shipments zero whole days from the
     * checkout date. Amounts are added to any carry-over already on the checkout item, so calling
     * this twice on one checkout adds them twice.
     */
    private void setCarryOverInformationToCheckoutItems(Checkout checkout) throws ZenlaroManagerException
    {
        // A failing master-data load propagates as a manager exception; a null or empty result
        // leaves every checkout item unchanged.
        final List<Shipment> mafShipments = getShipmentFromMasterdata(checkout.getDriver()+"_MAF");

        if (mafShipments == null || mafShipments.size() == 0)
        {
            return;
        }

        //Convert CheckoutItems to a hashMap to run loop over all items and add Carrier Over Quantity
        Map<String, CheckoutItem> itemMapByKey = new HashMap<>();

        //This if statement is checking that the driver has shipment defined . If he did not then all the inventory is zero
        if (checkout.getCheckoutItems() != null)
        {
            // Keyed by material number only: if two checkout items share one, the later in
            // iteration order wins and receives every carry-over for that material.
            for (CheckoutItem coItem : checkout.getCheckoutItems().values())
            {
                itemMapByKey.put(coItem.getMaterialNumber(),coItem);
            }
        }

        //Checks first to see if the driver has items
        //If they day has items, then compare the days and set the carry over qty to the right item
        if (checkout.getCheckoutItems() != null)
        {
            //compare the checkout date and the MAF shipment date and update the carry over Qty if needed
            for (Shipment mafShipment : mafShipments)
            {
                // Joda counts whole days, so a shipment at 23:00 and a checkout at 08:00 the next
                // morning are zero days apart and match, while instants 24 hours or more apart
                // never match.
                if( Days.daysBetween( new DateTime(mafShipment.getDate()), new DateTime(checkout.getDate()) ).getDays() != 0)
                {
                    continue;
                }

                Map<String, ShipmentItem> mafShipItems = mafShipment.getShipmentItems();
                if (mafShipItems != null)
                {
                    for (String key : mafShipItems.keySet())
                    {
                        ShipmentItem mafShipItem = mafShipItems.get(key);

                        // Items without inventory type: take the carry over quantity, or derive it from actual and off quantity
                        if (mafShipItem.getInventoryType() == null)
                        {
                            // For items without inventory type a stored carry-over wins; otherwise
                            // it is actual minus off, only when both are non-null and non-zero.
                            // Example: actual 10 and off 4 give 6, while actual 10 and off 0 give
                            // 0, not 10.
                            Double actQty = mafShipItem.getActualQty();
                            Double offQty = mafShipItem.getOffQty();

                            Double carryOverQty = 0.0;

                            if (mafShipItem.getCarryOverQty() != null)
                                carryOverQty = mafShipItem.getCarryOverQty();
                            else if ( (actQty != null && actQty != 0.0) && (offQty != null && offQty != 0.0) )
                                carryOverQty = actQty - offQty;

                            // The amount, even zero, is added to the item's existing carry-over
                            // with null read as 0, so an existing 2 plus 6 becomes 8; the continue
                            // keeps the typed branch below from running for this item.
                            CheckoutItem checkoutItem = itemMapByKey.get(mafShipItem.getMaterialNumber());
                            if (checkoutItem != null)
                            {
                                Double carryOver = checkoutItem.getCarryOverQty();
                                if (carryOver == null)
                                    carryOver = 0.0;
                                checkoutItem.setCarryOverQty(carryOverQty + carryOver);
                            }
                            continue;
                        }

                        //Checks if the Carry Over is greater than 0, and then sets it in the checkout object
                        if (mafShipItem.getCarryOverQty() != null)
                        {
                            // Items with an inventory type add only a strictly positive stored
                            // carry-over; zero, negative or null leaves the checkout item as it
                            // is, and actual and off quantities are not consulted.
                            if (mafShipItem.getCarryOverQty() > 0)
                            {
                                //in this loop we set the carry over quantity to our exsiting
                                CheckoutItem checkoutItem = itemMapByKey.get(mafShipItem.getMaterialNumber());

                                if (checkoutItem != null)
                                {
                                    Double carryOver = checkoutItem.getCarryOverQty();
                                    if (carryOver == null)
                                        carryOver = 0.0;
                                    checkoutItem.setCarryOverQty(carryOver + mafShipItem.getCarryOverQty());
                                }
                            }
                        }
                    }
                }
            }
        }

        itemMapByKey = null;
    }

    /**
     * Each ITM key is an expense ID whose sub-container holds type, description, an amount string
     * and an optional photo; tour and driver come from the header and apply to every expense.
     * Without an ITM container nothing is written.
     */
    public void mobileHandleExpenses(MAFGenericDataContainer expenseContainer) throws ZenlaroManagerException
    {
        MAFGenericDataContainer hdr = (MAFGenericDataContainer) expenseContainer.getObject("HD");
        String tourID = (String)hdr.getObject(Expense.TOURNO);
        String driver = (String)hdr.getObject(Expense.DRIVER);

        MAFGenericDataContainer itm = (MAFGenericDataContainer) expenseContainer.getObject("ITM");
        if (itm == null)
            return;

        for (String expenseID : itm.getAllKeys())
        {
            MAFGenericDataContainer expenseItmContainer = (MAFGenericDataContainer) itm.getObject(expenseID);

            String type = (String) expenseItmContainer.getObject(Expense.TYPE);
            String description = (String) expenseItmContainer.getObject(Expense.DESCRIPTION);

            String amountString = (String) expenseItmContainer.getObject(Expense.AMT);
            // An amount string that does not parse as a number is logged, and the expense is still
            // stored with 0.0.
            double amount = 0.0;
            try
            {
                amount = Double.parseDouble(amountString);
            }
            catch (NumberFormatException nfEx)
            {
                logError(nfEx);
            }

            Expense expense = new Expense();
            expense.setTourID(tourID);
            try
            {
                // A numeric expense ID also serves as the timestamp, e.g. ID "1500" gives
                // timestamp 1500.
                Long timestamp = Long.parseLong(expenseID);
                expense.setTimestamp(timestamp);
            }
            catch (NumberFormatException e)
            {
                // just leave it. If the timestamp cannot be parsed, the serialization will take the current date as source for timestamp
            }
            byte[] photoArray = (byte[]) expenseItmContainer.getObject(Expense.PHOTO);
            if (photoArray != null && photoArray.length > 0)
            {
                // The photo is stored under tourID-expenseID with the shipment TTL, and only its
                // file ID is set on the expense.
                MAFFileMeta metaFile = storeImageFile(tourID + "-" + expenseID, photoArray, _configuration.getTtlForShipments());
                expense.setImageUID(metaFile.getFileID().toString());
            }
            expense.setExpenseID(expenseID);
            expense.setDriver(driver);
            expense.setAmount(amount);
            expense.setType(type);
            expense.setDescription(description);

            // Each expense is persisted and recorded as tour activity 6 on its own, so a failure
            // part way leaves the earlier expenses of the same container saved.
            persistExpense(expense);
            _tourManager.addTourActivity(tourID, (byte) 6);
        }
    }

    /**
     * Applies a carry-over reported by the device to the driver's next shipment, the one with the
     * smallest date strictly after the carry-over source date. If one exists, its items are raised
     * and it is re-indexed and updated in master data; otherwise a new shipment is built for the
     * source date and passed to integrateNonExistingShipment. The carry-over record itself is
     * persisted last, under the tour ID.
     */
    public void mobileHandleCarryOver(MAFGenericDataContainer dc) throws ZenlaroManagerException
    {
        MAFGenericDataContainer headerContainer = (MAFGenericDataContainer) dc.getObject("HD");

        // extract header
        String driver = (String) headerContainer.getObject(CarryOver.DRIVER);
        String region = (String) headerContainer.getObject(CarryOver.REGION);
        String route = (String) headerContainer.getObject(CarryOver.ROUTE);
        String tourID = (String) headerContainer.getObject(CarryOver.TOURID);

        String shipmentExecutionDate = (String) headerContainer.getObject(CarryOver.SHIPDATE);

        Date carryOverSourceDate = null;
        try
        {
            // A missing or unparseable ship date falls back to the current time instead of
            // failing, which also changes which shipment counts as the next one.
            carryOverSourceDate = parseInputDate(shipmentExecutionDate);
        }
        catch (Exception e)
        {
            carryOverSourceDate = new Date();
        }

        CarryOver carryOver = new CarryOver();
        carryOver.setDriver(driver);
        carryOver.setRegion(region);
        carryOver.setRoute(route);
        carryOver.setShipDate(carryOverSourceDate.getTime());
        carryOver.setTourID(tourID);

        // This route fallback fills only the carry-over record; the local route variable used for
        // the shipments below keeps the header value.
        if (carryOver.getRoute() == null || carryOver.getRoute().length() == 0)
        {
            final String tourId = carryOver.getTourID();
            Tour tour = _tourManager.getTour(tourId);
            carryOver.setRoute(tour.getRoute());
        }

        List<Shipment> allDriverShipments = getShipmentsForDriver(driver);
        Shipment carryOverTargetShipment = null;
        // Scans the header-only shipments from the driver index. Example: source on day 5 with
        // shipments on days 4, 6 and 9 picks day 6; a shipment on day 5 itself is never chosen,
        // because the comparison is strict.
        for (Shipment nextDriverShipment : allDriverShipments)
        {
            if (nextDriverShipment.getDate() > carryOverSourceDate.getTime())
            {
                if (carryOverTargetShipment == null || carryOverTargetShipment.getDate() > nextDriverShipment.getDate())
                {
                    carryOverTargetShipment = nextDriverShipment;
                }
            }

        }

        if (carryOverTargetShipment != null) // just adjust the actual quantity
        {
            // Be paranoid and re-load the target shipment
            carryOverTargetShipment = loadShipment(carryOverTargetShipment.getTourNo());

            // Index values carry header attributes only, so the full shipment with its items was
            // reloaded by tour number just above. A null route is filled first from the header
            // route and, if that is also null, from the carry-over route, which may have come from
            // the tour.
            if (carryOverTargetShipment.getRoute() == null)
                carryOverTargetShipment.setRoute(route);

            if (carryOverTargetShipment.getRoute() == null) {
                carryOverTargetShipment.setRoute(carryOver.getRoute());
            }

            // extract Items
            MAFGenericDataContainer itemContainer = (MAFGenericDataContainer) dc.getObject("ITM");

            // Adds the carried quantities to the target's items before re-indexing, so both actual
            // and carry-over quantities rise by the reported amount.
            parseShipmentItems(carryOverTargetShipment, itemContainer, carryOver);

            RegionInfo regionInfo = DataContainerConverter.toRegionInfo(region, _configuration);
            List<Shipment> targetShipmentList = new ArrayList<Shipment>();
            targetShipmentList.add(carryOverTargetShipment);

            // Overwrite mode stores the shipment as given; merge mode would add its actual
            // quantities, which already include the stored ones, to the stored copy a second time.
            createShipmentAndIndices(targetShipmentList, driver, regionInfo, route, true);
            // the modified shipment also needs to be updated on the MDS
            updateShipmentMasterdata(driver, carryOverTargetShipment);
        }
        else
        {
            // a new shipment needs to be created
            Shipment shipment = new Shipment();
            shipment.setDriver(driver);
            shipment.setRegion(DataContainerConverter.toRegionInfo(region, _configuration));
            shipment.setDate(carryOverSourceDate.getTime());
            shipment.setRoute(route);

            // The new shipment number is the database date string of the source date, the same
            // format createShipmentAndIndices assigns.
            String dateStringRepresentation = formatDBDate(shipment.getDate());
            shipment.setShipmentNo(dateStringRepresentation);

            // extract Items
            MAFGenericDataContainer itemContainer = (MAFGenericDataContainer) dc.getObject("ITM");

            parseShipmentItems(shipment, itemContainer, carryOver);
            // No tour number is set here; integrateNonExistingShipment obtains one only when a
            // route itinerary exists for that day.
            integrateNonExistingShipment(shipment, region, route);
        }

        // Persisted in both branches under the tour ID, so a second carry-over for the same tour
        // is written to the same ID.
        persistCarryOver(carryOver);
    }

    /**
     * Reads ITM as material number, then inventory type, then a container with a QTY string, and
     * adds each quantity to the shipment item keyed materialNumber_inventoryType, creating it when
     * absent. Example: actual 5 and carry-over 2 with 3 reported become actual 8 and carry-over 5.
     * A QTY that does not parse as a number skips that pair, so it reaches neither the shipment
     * nor the carry-over record.
     */
    private void parseShipmentItems(Shipment shipment, MAFGenericDataContainer itemContainer, CarryOver carryOver)
    {
        Map<String, ShipmentItem> shipItems = shipment.getShipmentItems();

        for (String matNo : itemContainer.getAllKeys())
        {
            MAFGenericDataContainer invTypeContainer = (MAFGenericDataContainer) itemContainer.getObject(matNo);
            for (final String invType : invTypeContainer.getAllKeys())
            {
                ShipmentItem matchingItem = shipItems.get(matNo+"_"+invType);

                CarryOverItem carryOverItem = new CarryOverItem();

                MAFGenericDataContainer materialContainer = (MAFGenericDataContainer) invTypeContainer.getObject(invType);
                String carryOverQtyString = (String) materialContainer.getObject(CarryOverItem.QTY);

                double carrOverQty = 0.0;
                try
                {
                    carrOverQty = Double.parseDouble(carryOverQtyString);
                }
                catch (NumberFormatException nfEx)
                {
                    continue;
                }

                if (matchingItem != null)
                {
                    matchingItem.setActualQty(carrOverQty + (matchingItem.getActualQty() == null ? 0.0 : matchingItem.getActualQty()));
                    matchingItem.setCarryOverQty(carrOverQty + (matchingItem.getCarryOverQty() == null ? 0.0 : matchingItem.getCarryOverQty()));
                }
                else
                {
                    //create new ShipmetItem, this might happen if the carrier inventory is larger
                    // then everything that was booked to the tour ahead.
                    ShipmentItem newItem = new ShipmentItem();
                    // A new item has planned quantity 0 and unit EA, so the whole carried amount
                    // shows as actual above plan.
                    newItem.setActualQty(carrOverQty);
                    newItem.setCarryOverQty(carrOverQty);
                    newItem.setMaterialNumber(matNo);
                    newItem.setPlannedQty(0.0);
                    newItem.setInventoryType(invType);
                    newItem.setUnitOfMeasure("EA");
                    shipment.addShipmentItem(matNo+"_"+invType, newItem);
                }

                carryOverItem.setInventoryType(invType);
                carryOverItem.setMaterialNumber(matNo);
                carryOverItem.setQty(carrOverQty);

                // The carry-over record uses the same materialNumber_inventoryType key as the
                // shipment item it changed.
                carryOver.addCarryOverItem(matNo+"_"+invType, carryOverItem);
            }

        }
    }

    /**
     * Places a shipment that had no later target. The driver's delivery schedule is queried with
     * from and till both equal to the shipment timestamp, and the first itinerary zero whole days
     * from the shipment date gets the shipment a tour and indices. Without one, the shipment stays
     * without tour and its date moves to the start of year 9999. In both cases the shipment is
     * then written to master data.
     */
    public void integrateNonExistingShipment(Shipment shipment, String region, String route) throws ZenlaroManagerException
    {
        // In this case not found, create a new shipment (empty)


        DateTime fromDate = new DateTime(shipment.getDate());
        DateTime tillDate = new DateTime(shipment.getDate());

        List<RouteItinerary> routeItineraries = _tourManager.retrieveDeliveryScheduleByTimestamp(shipment.getDriver(),
                fromDate.getMillis(), tillDate.getMillis());

        boolean routItinerayExists = false;
        for (RouteItinerary ri : routeItineraries)
        {
            DateTime riDate = new DateTime(ri.getTimestamp());
            if ((Days.daysBetween(riDate,new DateTime(shipment.getDate())).getDays() != 0))
                continue;

            RegionInfo regionInfo = DataContainerConverter.toRegionInfo(region, _configuration);
            List<Shipment> shipmentList = new ArrayList<Shipment>();
            shipmentList.add(shipment);

            createShipmentAndIndices(shipmentList, shipment.getDriver(), regionInfo, route, true);
            routItinerayExists = true;
            break;
        }

        if (!routItinerayExists)
        {
            // no route itinerary for this day: put in a default far-future date
            MutableDateTime futureDate = new MutableDateTime();
            // Date fields and hour, minute and second are reset; the milliseconds of the current
            // time are left as they were.
            futureDate.setYear(9999);
            futureDate.setMonthOfYear(1);
            futureDate.setDayOfMonth(1);
            futureDate.setHourOfDay(0);
            futureDate.setMinuteOfDay(0);
            futureDate.setSecondOfMinute(0);
            shipment.setDate(futureDate.getMillis());
        }

        // Runs in both branches, so a shipment with a tour is indexed and stored in master data,
        // and one without a tour is stored only in master data.
        saveShipmentMasterData(shipment);
    }

    /**
     * Rewrites the driver's master data with this shipment merged in. It loads the list under the
     * driver key, treating load errors as absent, and falls back to driver_MAF when nothing is
     * found. Stored shipments on other days are kept and any on the same day are replaced by the
     * new one. The result goes out under key date-driver in the driver's group, tagged BACKEND
     * with the date as second filter, valid four days past the shipment date, and the saved list
     * is returned.
     */
    protected List<Shipment> saveShipmentMasterData(Shipment shipment) throws ZenlaroManagerException {
        PoolConfiguration pc = getPool("SHIPMENT");
        List<Shipment> shipments = null;
        try {
            // A load failure is treated like a missing entry so the driver_MAF lookup below runs;
            // that second lookup is not wrapped, and its exception propagates.
            shipments = getShipmentFromMasterdata(shipment.getDriver());
        }
        catch (ZenlaroManagerException e) {
            //we want to catch this exception, because not every shipment exist
        }
        boolean isMAFShipment = false;
        if (shipments == null) {
            //here we look up for MAF shipments, maybe its already present, because we already loaded and convert them
            //if we found MAF shipment, then we should delete it later
            shipments = getShipmentFromMasterdata(shipment.getDriver() + "_MAF");
            if (shipments != null)
                isMAFShipment = true;
        }

        //here we delete existing Shipments
        if (isMAFShipment){
            // When the list came from driver_MAF that entry is deleted, so the data is not left
            // under both keys; otherwise the deletion uses the driver, whether or not a list was
            // found.
            deletShipmentMasterdata(shipment.getDriver()+"_MAF");
        }
        else if (shipment != null) {
            deletShipmentMasterdata(shipment);
        }

        //here we collect all shipment that we have for saving
        List<Shipment> shipmentsToSave = new ArrayList<Shipment>();
        shipmentsToSave.add(shipment);

        if (shipments != null) {
            // Example: a new shipment on day 10 with stored shipments on days 9, 10 and 11 saves
            // the new one plus days 9 and 11; the stored day-10 shipment is dropped.
            for (Shipment existingShipment : shipments) {
                Long shipmentDate = shipment.getDate();
                Long exShipmentDate = existingShipment.getDate();
                //we want to replace every shipment that we have on the same date, so we use daysBetweeen to compare dates
                if (Days.daysBetween(new DateTime(shipmentDate), new DateTime(exShipmentDate)).getDays() != 0) {
                    shipmentsToSave.add(existingShipment);
                }
            }
        }
        //here we generate shipment container and save to md cloud
        MAFGenericDataContainer shipmentContainer = DataContainerConverter.fromShipments(shipmentsToSave);

        Long systemID = pc.getSystemID();
        String pool = pc.getPoolName();
        // Key and second filter use formatDCDate, a different formatter from the database date
        // used in the indices; joining it with the driver gives a different key per shipment date.
        String key = formatDCDate(shipment.getDate()) + "-" + shipment.getDriver();
        String group = shipment.getDriver();
        String description = shipment.getTourNo();
        long validTillTime = shipment.getDate();
        String filter2Date = formatDCDate(shipment.getDate());
        Date validTillDate = new Date(validTillTime + 345600000L); //Set validity for 4 days
        try {

            _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, description, "BACKEND", filter2Date, "", null, null, null, validTillDate, shipmentContainer);
            return shipmentsToSave;
        }
        catch (Exception e1) {
            throw new ZenlaroManagerException(e1.getMessage());
        }
    }

    /**
     * Passes the shipment's driver in the position where the String overload passes its key;
     * errors are only printed, so the caller goes on saving.
     */
    protected void deletShipmentMasterdata(Shipment shipment)
    {
        try
        {
            PoolConfiguration pc = getPool("SHIPMENT");
            _context.getMDSLifecycleManager().deleteMasterdata(pc.getSystemID(), pc.getPoolName(), shipment.getDriver());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes a stored shipment and its indices by tour number. It resolves the shipment through
     * its DSD_IDX_SHIPMENT_TOUR entry, reads the stored object for driver, day and regions, and
     * deletes the data entry plus tour, driver, tour-date and per-region index entries in one
     * batch. These keys mirror createShipmentAndIndices, so a key change there needs the same
     * change here. Without a tour index entry the batch runs with empty lists.
     */
    public void deleteShipment(Shipment shipment) throws ZenlaroManagerException
    {
        List<MAFDiscreteIndexEntryBO> discreteIndices = new ArrayList<MAFDiscreteIndexEntryBO>();
        List<byte[]> dataEntries= new ArrayList<>();
        List<MAFUniqueSeriesIndexEntryBO> uniqueEntries = Collections.emptyList();
        List<MAFTimeseriesIndexEntryBO> timeEntries = Collections.emptyList();

        String tourID = shipment.getTourNo();

        PartitionKey partitionKeyShipment = new PartitionKey("DSD_IDX_SHIPMENT_TOUR");
        // Only the tour number of the argument is used; the stored copy decides driver, date and
        // region levels.
        MAFDiscreteIndexEntryBO indexShipmentTour = getDataManager().loadDiscreteIndexEntry(_context.getSystemID(), partitionKeyShipment, tourID);
        if( indexShipmentTour != null ) {
            MAFDataEntryBO dataEntryShipment = getDataManager().loadEntry(_context.getSystemID(), indexShipmentTour.getRef());
            Shipment shipmentObject = Shipment.fromMap(dataEntryShipment.getAttributes());

            // Database day string, used as key in the driver and region indices and as partition
            // part of the tour-date index.
            String deliveryDayString = formatDBDate(shipmentObject.getDate());

            dataEntries.add(indexShipmentTour.getRef());

            //Delete index for partitionKeyShipmentTour
            MAFDiscreteIndexEntryBO discreteIndeEntryShipmentTour = new MAFDiscreteIndexEntryBO();
            discreteIndeEntryShipmentTour.setPartition(partitionKeyShipment);
            discreteIndeEntryShipmentTour.setKey(tourID);
            discreteIndeEntryShipmentTour.setSystemID(_context.getSystemID());
            discreteIndices.add(discreteIndeEntryShipmentTour);

            //Delete index for partitionKeyShipmentDriver
            PartitionKey partitionKeyDriver = new PartitionKey("DSD_IDX_SHIPMENT_DRIVER", shipmentObject.getDriver());
            MAFDiscreteIndexEntryBO discreteIndeEntryShipmentDriver = new MAFDiscreteIndexEntryBO();
            discreteIndeEntryShipmentDriver.setPartition(partitionKeyDriver);
            discreteIndeEntryShipmentDriver.setKey(deliveryDayString);
            discreteIndeEntryShipmentDriver.setSystemID(_context.getSystemID());
            discreteIndices.add(discreteIndeEntryShipmentDriver);

            //Delete partitionKeyDayShipment
            PartitionKey partitionKeyDayShipment = new PartitionKey("DSD_IDX_SHIPMENT_TOUR_DATE", deliveryDayString);
            MAFDiscreteIndexEntryBO discreteIndeEntryShipmentTourDate = new MAFDiscreteIndexEntryBO();
            discreteIndeEntryShipmentTourDate.setPartition(partitionKeyDayShipment);
            discreteIndeEntryShipmentTourDate.setKey(tourID);
            discreteIndeEntryShipmentTourDate.setSystemID(_context.getSystemID());
            discreteIndices.add(discreteIndeEntryShipmentTourDate);

            // One index entry per region level path, matching the per-level entries written when
            // the shipment was saved.
            for (RegionLevel rl: shipmentObject.getRegion())
            {
                PartitionKey partitionKeyDayShipmentRegion = new PartitionKey("DSD_IDX_SHIPMENT_TOUR_REGION", tourID, rl.getPath());
                MAFDiscreteIndexEntryBO discreteIndeEntryShipmentTourRegion = new MAFDiscreteIndexEntryBO();
                discreteIndeEntryShipmentTourRegion.setPartition(partitionKeyDayShipmentRegion);
                discreteIndeEntryShipmentTourRegion.setKey(deliveryDayString);
                discreteIndeEntryShipmentTourRegion.setSystemID(_context.getSystemID());
                discreteIndices.add(discreteIndeEntryShipmentTourRegion);
            }
        }

        getDataManager().batchDelete(_context.getSystemID(), dataEntries, uniqueEntries, timeEntries, discreteIndices );
    }

    /**
     * Same deletion as the Shipment overload but with an explicit key such as driver_MAF; failures
     * are printed and ignored.
     */
    protected void deletShipmentMasterdata(final String shipmentKey)
    {
        try
        {
            PoolConfiguration pc = getPool("SHIPMENT");
            _context.getMDSLifecycleManager().deleteMasterdata(pc.getSystemID(), pc.getPoolName(), shipmentKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Indexes shipments of a known tour with the tour's driver, region and route, in overwrite
     * mode.
     */
    protected void saveShipmentIndices(List<Shipment> shipments, Tour tour) throws ZenlaroManagerException
    {
        createShipmentAndIndices(shipments, tour.getDriver(), tour.getRegion(), tour.getRoute(), true);
    }

    /**
     * Replaces one day of a driver's master-data shipments with the given shipment and keeps all
     * other days. The entry is loaded under the driver key, or under driver_MAF when that is
     * absent, and is sent back under whichever key was found. If neither exists, the null entry
     * throws in the next step and is rethrown as a manager exception; without an ITM container the
     * method returns unchanged.
     */
    protected void updateShipmentMasterdata(String driver, Shipment shipment) throws ZenlaroManagerException
    {
        PoolConfiguration pc = getPool("SHIPMENT");
        MAFMasterdataKey mdKey = new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), driver);

        String key = driver;

        try
        {
            MAFMasterdataEntry shipsMDEntry = _context.getMDSLifecycleManager().loadMasterdata(mdKey);
            if (shipsMDEntry == null)
            {
                MAFMasterdataKey mdKeyMAF = new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), driver+"_MAF");
                shipsMDEntry = _context.getMDSLifecycleManager().loadMasterdata(mdKeyMAF);
                key = key + "_MAF";
            }
            MAFGenericDataContainer shipsItemContainer = (MAFGenericDataContainer)shipsMDEntry.getData().getObject("ITM");
            if (shipsItemContainer == null)
            {
                return;
            }

            List<String> dateKeys = shipsItemContainer.getAllKeys();

            MAFGenericDataContainerEntry newITMContainer = new MAFGenericDataContainerEntry();
            newITMContainer.setName("ITM");

            for (String dateKey : dateKeys) {

                // ITM date keys must be parseable by DateTime.parse, which reads ISO formats; a
                // key that is not aborts the update through the catch. Example: a shipment on day
                // 12 with keys for days 11, 12 and 13 keeps 11 and 13 and rebuilds 12 from the
                // shipment.
                DateTime dTime = DateTime.parse(dateKey);
                int daysBetween = Days.daysBetween(new DateTime(shipment.getDate()), dTime ).getDays();

                if (daysBetween != 0) {

                    MAFGenericDataContainer mafContainer = (MAFGenericDataContainer)shipsItemContainer.getObject(dateKey);

                    newITMContainer.addEntry(mafContainer.getZenlaroContainerEntry());
                }
                else {

                    // The ITM entries from converting the single shipment take the place of that
                    // day's old entry; when no key falls on the shipment's day, the shipment is
                    // not added at all.
                    MAFGenericDataContainer futureContainer = DataContainerConverter.fromShipments(Arrays.asList(shipment));
                    MAFGenericDataContainer futureItmContainer = (MAFGenericDataContainer)futureContainer.getObject("ITM");

                    for (MAFGenericDataContainerEntry entry : futureItmContainer.getEntryList()) {
                        newITMContainer.addEntry(entry);
                    }

                }

            }

            MAFGenericDataContainer oldContainer = shipsMDEntry.getData();

            MAFGenericDataContainer newContainer = new MAFGenericDataContainer();

            List<MAFGenericDataContainerEntry> entries = oldContainer.getEntryList();

            // Only the top-level ITM entry is swapped; HD and any other entries are reused
            // unchanged.
            for (MAFGenericDataContainerEntry entry : entries) {

                if (entry.getName().equals("ITM")) {
                    newContainer.addEntry(newITMContainer);
                }
                else {
                    newContainer.addEntry(entry);
                }
            }


            shipsMDEntry.setData(newContainer);

            Long systemID = pc.getSystemID();
            String pool = pc.getPoolName();
            String group = driver;

            String description = shipment.getTourNo();
            long validTillTime = shipment.getDate();

            // Validity counts from this shipment's date, not from the latest date held in the
            // entry.
            Date validTillDate = new Date(validTillTime + 345600000L); //Set validity for 4 days

            _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, description, "", "", "", null, null, null, validTillDate, newContainer);
        }
        catch (Exception e)
        {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    /**
     * Finalizes a tour's check-in: stops when the tour status is already 5 or more, stores damage,
     * deposit and item images, sets the differences flag, persists the check-in, moves the tour to
     * status 5 and adds an index entry under the tour's route queue.
     */
    public void mobileFinalizeCheckin(MAFGenericDataContainer checkinContainer) throws ZenlaroManagerException
    {
        Checkin checkin = DataContainerConverter.toCheckin(checkinContainer, _configuration);

        // be sure this is the first check-in
        if (_tourManager.getTourStatus(checkin.getTourNo()) >= 5)
        {
            log("This tour was already checked in! ", checkin.getTourNo());
            return;
        }

        // Both check-in signatures use the shipment TTL, while checkout and adjustment signatures
        // use the settlement TTL.
        if (checkin.getTransientDamageSignature() != null)
        {
            MAFFileMeta metaFile = storeImageFile("CHECKIN-" + checkin.getTourNo() + "-" + checkin.getDriver() + "-DAMAGE", checkin.getTransientDamageSignature(), _configuration.getTtlForShipments());
            checkin.setDamageSignatureUID(metaFile.getFileID().toString());
        }

        if (checkin.getTransientDepositSignature() != null)
        {
            MAFFileMeta metaFile = storeImageFile("CHECKIN-" + checkin.getTourNo() + "-" + checkin.getDriver() + "-DEPOSIT", checkin.getTransientDepositSignature(), _configuration.getTtlForShipments());
            checkin.setDepositSignatureUID(metaFile.getFileID().toString());
        }

        Map<String, CheckinItem> allCheckinItems = checkin.getCheckinItems();
        for (String checkinKey : allCheckinItems.keySet())
        {
            CheckinItem ciItem = allCheckinItems.get(checkinKey);
            if (ciItem.getTransientImage() != null)
            {
                // Driver and item number are joined without a separator, e.g. tour T, driver D1
                // and item 10 give CHECKIN-T-D110.
                MAFFileMeta metaFile = storeImageFile("CHECKIN-" + checkin.getTourNo() + "-" + checkin.getDriver() + ""+ ciItem.getItemNumber(), ciItem.getTransientImage(), _configuration.getTtlForShipments());
                ciItem.setImageUid(metaFile.getFileID().toString());
            }
        }

        // check if the returned goods do not match the original plan. If so, set the "differences" flag
        for (CheckinItem ciItem : checkin.getCheckinItems().values())
        {
            // Exact double comparison per item, as in checkout: one item returned with 3.0 against
            // planned 4.0 flags the whole check-in.
            if (ciItem.getActualQty().doubleValue() != ciItem.getPlannedQty().doubleValue())
            {
                checkin.setDifferences(true);
                break;
            }
        }

        // for difference handling
        for (Double[] payment : checkin.getPaymentMap().values())
        {
            // Each payment value is checked as a pair: other than two elements, or two elements
            // that differ, flags differences. Objects.equals compares the boxed Doubles, so {10.0,
            // 10.0} and {null, null} pass while {10.0, 8.0} and {10.0, null} do not.
            if (payment.length != 2 || !Objects.equals(payment[0], payment[1]))
            {
                checkin.setDifferences(true);
                break;
            }
        }

        // Persisted before the status change, so a failure while saving keeps the tour below
        // status 5 and a later attempt is accepted.
        persistCheckinObject(checkin, checkin.getDriver(), checkin.getTourNo());

        // The checkin is registered, from now on the tour is finished

        _tourManager.adjustTourStatus((byte) 5, checkin.getTourNo(), 0, 0, checkin.getTimestamp());
        // Partition is the route queue the tour manager returns for this tour and the key is the
        // tour number, so check-ins can be listed per route queue; the entry uses the shipment
        // TTL.
        PartitionKey partitionKeyDayShipmentRegion = new PartitionKey("DSD_IDX_TOUR_CHECKIN", _tourManager.getRouteQueue(checkin.getTourNo()));
        MAFDiscreteIndexEntryBO checkinIndex = new MAFDiscreteIndexEntryBO();
        checkinIndex.setPartition(partitionKeyDayShipmentRegion);
        checkinIndex.setKey(checkin.getTourNo());
        checkinIndex.setSystemID(_context.getSystemID());

        int ttl = _configuration.getTtlForShipments();
        getDataManager().addDiscreteIndex(checkinIndex, ttl);
    }

    /**
     * Stores an inventory adjustment: images go to file storage, damage adjustments also add tour
     * activity 3, the adjustment is persisted with a part-of-day tag, and the settlement manager
     * is asked to send it.
     */
    public void mobileInventoryAdjustment(MAFGenericDataContainer adjContainer) throws ZenlaroManagerException
    {
        InventoryAdjustment adjustment = DataContainerConverter.toInventoryAdjustment(adjContainer, _configuration);

        Signature sig = adjustment.getSignature();
        // The raw signature is kept in this local before the object's copy is cleared, so the
        // settlement send still receives the image bytes.
        byte[] signatureImage = null;
        if (sig != null)
        {
            signatureImage =  sig.getSignatureImage();
            MAFFileMeta metaFile = storeImageFile("INVENTORYADJUSTMENT-"+adjustment.getTourNo()+"-"+adjustment.getDriver()+""+adjustment.getAdjustmentNo(), sig.getSignatureImage(), _configuration.getTtlForSettlement());
            sig.setSignatureImageUUID(metaFile.getFileID().toString());
            sig.setSignatureImage(null);
            adjustment.setSignature(sig);
        }

        byte[] damageImage = null;
        if (adjustment.getType() == InventoryAdjustment.DAMAGEADJUSTMENT)
        {
            if (adjustment.getAdjustmentItems() != null)
            {
                // Only damage adjustments store item images, each named with tour, driver and item
                // number and kept with the settlement TTL; the bytes are then removed from the
                // item so only the UUID is persisted.
                for (InventoryAdjustmentItem adjustmentItem : adjustment.getAdjustmentItems().values())
                {
                    damageImage = adjustmentItem.getDamagedItemImage();
                    if (damageImage != null && damageImage.length > 0)
                    {
                        MAFFileMeta metaFile = storeImageFile("INVENTORYADJUSTMENT-"+adjustment.getTourNo()+"-"+adjustment.getDriver()+""+adjustmentItem.getItemNumber(), damageImage, _configuration.getTtlForSettlement());
                        adjustmentItem.setDamagedItemImageUUID(metaFile.getFileID().toString());
                        adjustmentItem.setDamagedItemImage(null);
                    }
                }
            }

            _tourManager.addTourActivity(adjustment.getTourNo(), (byte) 3);
        }
        persistInventoryAdjustmentObject(adjustment, adjustment.getTourNo());

        try
        {
            // Send failures are reported to the notification manager and not rethrown, so the
            // adjustment stays persisted; an error from the notification call itself is ignored.
            getSettlementManager().triggerSendInventoryAdjustment(adjustment, signatureImage);
        }
        catch (Exception e)
        {
            try
            {
                _context.getNotificationManager().writeError("Inventory adjustemnt container was not send", e);
            }
            catch (Exception e1)
            {
            }
        }
    }

    /**
     * Converts and applies a stock payment: types 4, 5 and 6 go to the customer manager's
     * difference handling, an open-item clearing flag of 1 clears the customer's open items, and
     * then the payment and its indices are persisted. Only types 1 and 3 add tour activity 5.
     */
    public void mobileStockPayment(MAFGenericDataContainer datacontainer) throws ZenlaroManagerException
    {
        Payment payment = DataContainerConverter.toPayment(datacontainer, _configuration);

        if (payment.getType() == 4 ||
            payment.getType() == 5 ||
            payment.getType() == 6)
        {
            _customerManager.handleCustomerPaymentDifference(payment, true);
        }

        if (payment.getOpenItemClearing() == 1)
        {
            _customerManager.clearOpenItemsPayments(payment.getCustomer(), payment);
        }

        persistPaymentObject(payment);

        // add tour activity for payments of type 1 and 3
        if (payment.getType() == 1 || payment.getType() == 3)
        {
            _tourManager.addTourActivity(payment.getTourNo(), (byte) 5);
        }
    }

    /**
     * Persists on-hands counts, forwards them to the driver and route as an ONHANDS replication
     * container built from HD and ITM maps, and adds tour activity 4.
     */
    public void mobileOnhandsAdjustment(MAFGenericDataContainer datacontainer) throws ZenlaroManagerException
    {
        List<Onhands> onhandsList = Onhands.fromContainer(datacontainer);
        Map<String, Object> onhandsContainer = new HashMap<>();
        Map<String, Object> onhandsItemContainer = new HashMap<>();

        // Persisting runs before the customer is cleared on each entry below, so the stored data
        // keeps the customer while the forwarded items do not.
        persistOnhandsObject(onhandsList);

        String driver = null;
        String route = null;
        String customer = null;
        Tour tour = null;

        Map<String, Object> headerContainer = new HashMap<>();
        onhandsContainer.put("HD", headerContainer);

        if (onhandsList != null && onhandsList.size() > 0)
        {
            // Customer, driver and tour come from the first entry and serve the whole list; an
            // empty list forwards an empty ITM map with a null customer and adds no activity.
            Onhands onhands = onhandsList.get(0);
            customer = onhands.getCustomer();
            driver = onhands.getDriver();
            tour = _tourManager.getTour(onhands.getTourno());
            route = tour.getRoute();
        }

        headerContainer.put("DSD_OBJECT_ONHANDS_CUSTOMER", customer);

        for (Onhands onhands : onhandsList)
        {
            // since the customer is in the header, we do not need to have this in the item container
            onhands.setCustomer(null);

            // Items are keyed materialNumber_location, the key persistOnhandsObject uses in its
            // indices; two entries with the same pair leave only the last in the forwarded map.
            onhandsItemContainer.put(onhands.getMatNo() + "_" + onhands.getLocation(), onhands.toMap());
        }

        onhandsContainer.put("ITM", onhandsItemContainer);

        _contentManager.forwardReplicationContainer(driver, route, ONHANDS, onhandsContainer);

        // adjust the tour status
        if (tour != null)
        {
            _tourManager.addTourActivity(tour.getKey(), (byte) 4);
        }
    }

    /**
     * Reads the checkout persistCheckoutObject stored under DSD, CHECKOUT and the tour; null when
     * none is stored.
     */
    public Checkout getCheckoutForTour(String tourId) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD", "CHECKOUT", tourId).toBytes();
        MAFDataEntryBO mafTourEntry = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if (mafTourEntry != null)
        {
            Checkout checkout = Checkout.fromMap(mafTourEntry.getAttributes());
            return checkout;
        }
        return null;
    }

    /**
     * Reads the check-in persistCheckinObject stored under DSD, CHECKIN and the tour; null when
     * none is stored.
     */
    public Checkin getCheckinForTour(String tourId) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD", "CHECKIN", tourId).toBytes();
        MAFDataEntryBO mafTourEntry = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if (mafTourEntry != null)
        {
            Checkin checkin = Checkin.fromMap(mafTourEntry.getAttributes());
            return checkin;
        }
        return null;
    }

    /**
     * Follows each tour index entry's reference to the full data entry, so the list holds complete
     * adjustments in index order.
     */
    public List<InventoryAdjustment> getInventoryAdjustmentForTour(String tourId) throws ZenlaroManagerException
    {
        List<InventoryAdjustment> inventoryAdjustmentList = new ArrayList<>();

        PartitionKey partitionKeyAdjustmentNo = new PartitionKey("DSD_IDX_INVENTORYADJUSTMENT", tourId);
        MAFIndexIterator<MAFDiscreteIndexEntryBO> indexIterator = getDataManager().loadDiscreteIndex(_context.getSystemID(), partitionKeyAdjustmentNo);
        while (indexIterator.hasNext())
        {
            MAFDiscreteIndexEntryBO discreteAdjustmentIndex = indexIterator.next();
            byte[] refDoc = discreteAdjustmentIndex.getRef();
            MAFDataEntryBO adjustmentBO = getDataManager().loadEntry(_context.getSystemID(), refDoc);
            Map<String, Object> adjustmentAttributes = adjustmentBO.getAttributes();
            InventoryAdjustment invAdjustment = InventoryAdjustment.fromMap(adjustmentAttributes);
            inventoryAdjustmentList.add(invAdjustment);
        }
        return inventoryAdjustmentList;
    }

    /**
     * Reads the shipment createShipmentAndIndices stored under the tour number; the same lookup as
     * loadShipment.
     */
    public Shipment getShipmentForTour(String tourId) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD", "SHIPMENT", tourId).toBytes();
        MAFDataEntryBO mafShipmentEntry = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if (mafShipmentEntry != null)
        {
            return Shipment.fromMap(mafShipmentEntry.getAttributes());
        }
        return null;
    }


    /**
     * Loads a driver's shipments from master data by key, such as the driver or driver_MAF.
     * Returns null when the entry is missing or has no HD container; any failure, conversion
     * included, becomes a manager exception.
     */
    public List<Shipment> getShipmentFromMasterdata(String shipmentKey) throws ZenlaroManagerException
    {
        try
        {
            PoolConfiguration pc = getPool("SHIPMENT");
            MAFMasterdataKey masterdataKey = new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), shipmentKey);
            MAFMasterdataEntry shipMDEntry = _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);
            if(shipMDEntry == null){
                return null;
            }

            MAFGenericDataContainer shipsItemContainer = (MAFGenericDataContainer) shipMDEntry.getData().getObject("ITM");
            MAFGenericDataContainer shipsHeaderContainer = (MAFGenericDataContainer) shipMDEntry.getData().getObject("HD");
            if (shipsHeaderContainer == null) {
                return null;
            }
            return DataContainerConverter.toShipments(shipsHeaderContainer, shipsItemContainer, _configuration);
        }
        catch (Exception e)
        {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    /**
     * Same as getShipmentFromMasterdata, except that a missing HD container is passed to the
     * converter as null instead of returning null.
     */
    public List<Shipment> getMAFShipmentFromMasterdata(String shipmentKey) throws ZenlaroManagerException
    {
        try
        {
            PoolConfiguration pc = getPool("SHIPMENT");
            MAFMasterdataKey masterdataKey = new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), shipmentKey);
            MAFMasterdataEntry shipMDEntry = _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);
            if(shipMDEntry == null){
                return null;
            }
            MAFGenericDataContainer shipsItemContainer = (MAFGenericDataContainer) shipMDEntry.getData().getObject("ITM");
            MAFGenericDataContainer shipsHeaderContainer = (MAFGenericDataContainer) shipMDEntry.getData().getObject("HD");

            return DataContainerConverter.toShipments(shipsHeaderContainer, shipsItemContainer, _configuration);
        }
        catch (Exception e)
        {
            throw new ZenlaroManagerException(e.getMessage(),e);
        }
    }

    /**
     * Builds shipments from the values of the driver index, which createShipmentAndIndices fills
     * from toIndexMap, so the results carry header attributes only; loadShipment returns the full
     * shipment.
     */
    public List<Shipment> getShipmentsForDriver(String driver) throws ZenlaroManagerException
    {
        PartitionKey partitionKeyDriver = new PartitionKey("DSD_IDX_SHIPMENT_DRIVER", driver);
        MAFIndexIterator<MAFDiscreteIndexEntryBO> driverIndex = getDataManager().loadDiscreteIndex(_context.getSystemID(), partitionKeyDriver);
        List<Shipment> allShipments = new ArrayList<>();
        while (driverIndex.hasNext())
        {
            allShipments.add(Shipment.fromHeaderMap((Map<String, Object>) driverIndex.next().getValue()));
        }
        return allShipments;
    }

    /**
     * Keyed by tour number, the ID under which createShipmentAndIndices writes each shipment; null
     * when none is stored.
     */
    public final Shipment loadShipment(final String shipmentID) throws ZenlaroManagerException {
        byte[] objectId = new PartitionKey("DSD", "SHIPMENT", shipmentID).toBytes();
        MAFDataEntryBO dataEntry = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if (dataEntry == null)
        {
            return null;
        }

        return Shipment.fromMap(dataEntry.getAttributes());
    }

    /**
     * Reads the full payment persistPaymentObject stored under its payment number; null when none
     * exists.
     */
    public Payment getPaymentsForID(String payNo) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD", "PAYMENT", payNo).toBytes();
        MAFDataEntryBO mafPaymentEntry = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if (mafPaymentEntry != null)
        {
            return Payment.fromMap(mafPaymentEntry.getAttributes());
        }
        return null;
    }

    /**
     * Loads a fresh copy by the argument's payment number, e.g. to fill out a payment built from
     * index values by the list methods; null when none is stored.
     */
    @Override
    public Payment loadFullPayments(Payment payment) throws ZenlaroManagerException
    {
        return getPaymentsForID(payment.getPaymentNo());
    }

    /**
     * Builds payments from index values via fromIndexMap, without loading the full data entries.
     */
    public List<Payment> getPaymentsForTour(String tourId) throws ZenlaroManagerException
    {
        PartitionKey partitionKeyPaymentTour = new PartitionKey("DSD_IDX_PAYMENT_TOUR", tourId);
        MAFIndexIterator<MAFDiscreteIndexEntryBO> mafShipmentEntries = getDataManager().loadDiscreteIndex(_context.getSystemID(), partitionKeyPaymentTour);

        List<Payment> paymentList = new ArrayList<>();
        while( mafShipmentEntries.hasNext() )
        {
            paymentList.add(Payment.fromIndexMap((Map<String, Object>) mafShipmentEntries.next().getValue()));
        }
        return paymentList;
    }

    /**
     * persistPaymentObject writes driver index keys as the millisecond timestamp followed by the
     * payment number, while the bounds here are bare millisecond strings; from and till must not
     * be null.
     */
    public List<Payment> getPaymentsForDriver(String driver, Date from, Date till) throws ZenlaroManagerException
    {
        PartitionKey partitionKeyPaymentDriver = new PartitionKey("DSD_IDX_PAYMENT_DRIVER", driver);
        String timestampStringFrom = "" + from.getTime();
        String timestampStringTill = "" + till.getTime();

        MAFIndexIterator<MAFDiscreteIndexEntryBO> mafShipmentEntries = getDataManager().loadDiscreteIndexRange(_context.getSystemID(), partitionKeyPaymentDriver, timestampStringFrom, timestampStringTill);

        List<Payment> paymentList = new ArrayList<>();
        while( mafShipmentEntries.hasNext() )
        {
            paymentList.add(Payment.fromIndexMap((Map<String, Object>) mafShipmentEntries.next().getValue()));
        }
        return paymentList;
    }

    /**
     * Same range read as the driver variant, over the customer index that persistPaymentObject
     * fills with the same keys.
     */
    public List<Payment> getPaymentsForCustomer(String customer, Date from, Date till) throws ZenlaroManagerException
    {
        PartitionKey partitionKeyPaymentCustomer = new PartitionKey("DSD_IDX_PAYMENT_CUSTOMER", customer);
        String timestampStringFrom = "" + from.getTime();
        String timestampStringTill = "" + till.getTime();

        MAFIndexIterator<MAFDiscreteIndexEntryBO> mafShipmentEntries = getDataManager().loadDiscreteIndexRange(_context.getSystemID(), partitionKeyPaymentCustomer,timestampStringFrom, timestampStringTill);

        List<Payment> paymentList = new ArrayList<>();
        while( mafShipmentEntries.hasNext() )
        {
            paymentList.add(Payment.fromIndexMap((Map<String, Object>) mafShipmentEntries.next().getValue()));
        }
        return paymentList;
    }

    /**
     * Loads one shelf on-hands entry; the date must format to the same timestamp string used when
     * it was saved, because the ID holds it with customer, material and the shelf location.
     */
    public final Onhands getOnhandsForID(final Date date, final String customer, final String matNo) throws ZenlaroManagerException {
        String timestampString = formatDBTimestamp(date.getTime());

        byte[] objectId = new PartitionKey("DSD", "ONHANDS", timestampString, customer, matNo, Onhands.LOCATION_SHELF).toBytes();
        MAFDataEntryBO dataEntry = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if (dataEntry == null)
        {
            return null;
        }

        return Onhands.fromMap(dataEntry.getAttributes());
    }

    /**
     * Lists on-hands for one customer at one formatted timestamp through the customer index and
     * loads each linked full entry.
     */
    public List<Onhands> getOnhandsForCustomer(String customer, Date date) throws ZenlaroManagerException
    {
        String timestampString = formatDBTimestamp(date.getTime());

        PartitionKey partitionKeyOnhandsCustomer = new PartitionKey("DSD_IDX_ONHANDS_CUSTOMER", timestampString, customer);
        MAFIndexIterator<MAFDiscreteIndexEntryBO> mafOnhandsEntries = getDataManager().loadDiscreteIndex(_context.getSystemID(), partitionKeyOnhandsCustomer);

        List<Onhands> onhandsList = new ArrayList<>();

        while(mafOnhandsEntries.hasNext())
        {
            MAFDiscreteIndexEntryBO indexEntry = mafOnhandsEntries.next();
            MAFDataEntryBO dataEntry = loadLinkedDataEntry(indexEntry);
            Onhands onhands = Onhands.fromMap(dataEntry.getAttributes());
            onhandsList.add(onhands);
        }

        return onhandsList;
    }

    /**
     * Imports a semicolon-separated file with columns customer, item, date, sales, returns and
     * on-hands. Rows whose first field is not all digits, such as a header, are skipped, and IDs
     * are zero-padded. Only positive quantities make objects, which are returned together and
     * saved in bulk after all lines are read. A row that throws is printed and skipped from that
     * point, while values it added earlier stay.
     */
    @Override
    public List<BaseBusinessObject> processHistoricOnhandsSalesReturnData(byte[] fileData) throws ZenlaroManagerException
    {
        List<BaseBusinessObject> result = new ArrayList<>();

        // Decoded with the platform default charset and split on the system line separator, so a
        // file whose line endings differ from the system's may arrive as one line and fail the
        // check below.
        String fileText = new String(fileData);

        String[] lines = fileText.split(System.getProperty("line.separator"));
        if( lines.length <= 1 )
        {
            throw new IllegalArgumentException("Could not load on hands CSV. Please verify line separators.");
        }

        // Sales are saved through a sales document manager created here from the same context.
        final SalesDocumentManager salesDocManager = new GenericSalesDocumentManager(_context);

        final List<RawSales> sales = new ArrayList<>();
        final List<Onhands> onhandsList = new ArrayList<>();
        final List<Returns> returnsList = new ArrayList<>();

        final Pattern patternCustomerID = Pattern.compile("[0-9]+");

        for (final String line : lines)
        {
            try
            {
                if (StringUtils.isBlank(line))
                {
                    continue;
                }

                final String[] data = line.split(";");

                String customerID = data[0];
                if (!patternCustomerID.matcher(customerID).matches())
                {
                    continue;
                }

                // ensure leading zeros
                if( customerID.length() < 10 )
                {
                    // Example: customer 123 becomes 0000000123 and item 42 becomes 000000000042; a
                    // non-numeric item shorter than 12 characters throws here and the row is
                    // skipped.
                    long id = Long.parseLong(customerID);
                    customerID = String.format("%010d", id);
                }

                String itemID = data[1];

                // ensure leading zeros
                if( itemID.length() < 12 )
                {
                    long id = Long.parseLong(itemID);
                    itemID = String.format("%012d", id);
                }

                String dateString = data[2];

                // time might be provided. If so, clean the date
                if (dateString.length() > 10)
                {
                    // A value with a time part keeps the text before the first whitespace, then
                    // dots and dashes are removed, so dd.MM.yyyy or yyyy-MM-dd becomes eight
                    // digits before parseDBDate.
                    dateString = dateString.split("\\s")[0];
                }

                // check if the date contains "."
                if (dateString.contains("."))
                {
                    dateString = dateString.replaceAll("\\.", "");
                }

                // check if the date contains "-"
                if (dateString.contains("-"))
                {
                    dateString = dateString.replaceAll("-", "");
                }

                final Date date = parseDBDate(dateString);

                // A row with fewer than six fields throws ArrayIndexOutOfBoundsException, which
                // the runtime catch below handles by skipping the row.
                String salesString = data[3];
                String returnsString = data[4];
                String onhandsString = data[5];

                // Load Sales
                if( !StringUtils.isBlank(salesString))
                {
                    final RawSales rawSales = new RawSales();
                    rawSales.setCustomerID(customerID);
                    rawSales.setMatNo(itemID);
                    rawSales.setDate(dateString);

                    // Sales must be whole numbers; a value such as 2.5 throws and skips the rest
                    // of the row, including its on-hands and returns.
                    int qty = Integer.parseInt(salesString);

                    if (qty > 0)
                    {
                        rawSales.setQty(qty);
                        result.add(rawSales);
                        sales.add(rawSales);
                    }
                }

                // Load Onhands
                if( !StringUtils.isBlank(onhandsString))
                {
                    final Onhands onhands = new Onhands();
                    // On-hands are parsed before returns, so a bad on-hands value also drops the
                    // row's returns, while its sales already added stay.
                    final Double qty = Double.parseDouble(onhandsString);

                    if (qty > 0)
                    {
                        onhands.setQty(qty);
                        onhands.setCustomer(customerID);
                        onhands.setMatNo(itemID);
                        onhands.setTimestamp(date.getTime());
                        result.add(onhands);
                        onhandsList.add(onhands);
                    }
                }

                // Load Returns
                if( !StringUtils.isBlank(returnsString))
                {
                    // Returns have their own catch, so a bad returns value drops only the return.
                    try
                    {
                        final Returns returns = new Returns();
                        returns.setCustomerID(customerID);
                        returns.setMatNo(itemID);

                        Double qty = Double.parseDouble(returnsString);

                        if (qty > 0)
                        {
                            returns.setQty(Double.parseDouble(returnsString));
                            returns.setTimestamp(date.getTime());
                            result.add(returns);
                            returnsList.add(returns);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (ParseException | RuntimeException e)
            {
                e.printStackTrace();
            }
        }

        // Saves run after the whole file, in the order returns, on-hands, sales, each only when
        // its list is non-empty; a failing save stops the later ones.
        if( returnsList != null && returnsList.size() > 0)
        {
            persistReturnsObject(returnsList);
        }

        if( onhandsList != null && onhandsList.size() > 0 )
        {
            persistOnhandsObject(onhandsList);
        }

        if( sales != null && sales.size() > 0 )
        {
            salesDocManager.saveSales(sales);
        }

        return result;
    }

    /**
     * Imports comma-separated lines of customer, material, date and quantity. Unlike the semicolon
     * importer, a line with other than four fields, a bad date or a bad quantity aborts the whole
     * import, and IDs are not zero-padded. Each row is persisted as it is read, so rows before a
     * failing one stay stored.
     */
    public List<Onhands> processHistoricOnhandsData(byte[] fileData) throws ZenlaroManagerException
    {
        List<Onhands> onHandsList = new ArrayList<>();

        String fileText = new String(fileData);

        String[] lines = fileText.split(System.getProperty("line.separator"));
        if( lines.length <= 1 )
        {
            throw new IllegalArgumentException("Could not load on hands CSV. Please verify line separators.");
        }

        Pattern patternCustomerID = Pattern.compile("[0-9]+");

        for( String line : lines )
        {
            if( StringUtils.isBlank(line) )
                continue;

            String[] data = line.split(",");
            if( data.length != 4 )
                throw new IllegalArgumentException("Could not load on hands CSV. " +
                        "Please use line format: customerID,materialID,date,quantity");

            if( !patternCustomerID.matcher(data[0]).matches() )
            {
                continue;
            }

            Onhands obj = new Onhands();
            obj.setCustomer(data[0]);
            obj.setMatNo(data[1]);

            try
            {
                // check if the date contains "."
                if (data[2].contains("."))
                {
                    // Only dots are stripped here; dashes and time parts reach parseDBDate
                    // unchanged.
                    data[2] = data[2].replaceAll("\\.", "");
                }

                Date date = parseDBDate(data[2]);
                obj.setTimestamp(date.getTime());
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("Could not parse timestamp: " + e.getMessage());
            }

            try
            {
                obj.setQty(Double.valueOf(data[3]));
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("Could not parse quantity: " + data[3]);
            }

            persistOnhandsObject(Arrays.asList(obj));

            onHandsList.add(obj);
        }

        return onHandsList;
    }

    /***************************************  PERSISTENCE ***************************************/


    private void persistCarryOver(CarryOver carryOver) throws ZenlaroManagerException
    {
        // One entry per tour ID with the shipment TTL and no index; getCarryOverTour reads it back
        // by the same key.
        String tourNo = carryOver.getTourID();
        byte[] objectId = new PartitionKey("DSD", "CARRYOVER", tourNo).toBytes();

        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        dataObject.setSystemID(_context.getSystemID());
        dataObject.setID(objectId);
        dataObject.setAttributes(carryOver.toMap());

        int ttl = _configuration.getTtlForShipments();

        getDataManager().saveDataEntry(dataObject, ttl);
    }

    /**
     * ID is tour-expenseID and the tour index is keyed by the expense ID; the partition name
     * DSD_IDX_EPENSE_TOUR has to stay identical to the one getExpensesForTour reads.
     */
    private void persistExpense(Expense expense) throws ZenlaroManagerException
    {
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();
        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();

        String tourNo = expense.getTourID();
        byte[] objectId = new PartitionKey("DSD", "EXPENSE", tourNo + "-" + expense.getExpenseID()).toBytes();

        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        dataObject.setSystemID(_context.getSystemID());
        dataObject.setID(objectId);
        dataObject.setAttributes(expense.toMap());

        dataEntries.add(dataObject);

        PartitionKey partitionKeyExpenseTour = new PartitionKey("DSD_IDX_EPENSE_TOUR", expense.getTourID() );
        discreteEntries.add(createDiscreteIndex(expense.getExpenseID(), partitionKeyExpenseTour, null, objectId));

        int ttl = _configuration.getTtlForShipments();
        getDataManager().batchSave(dataEntries, null, null, discreteEntries, ttl);
    }

    /**
     * For each entry writes the full object under DSD, ONHANDS, timestamp, customer, material and
     * location, plus a customer index partitioned by timestamp and customer and a tour index
     * partitioned by tour and customer, both keyed materialNumber_location; one batch with the
     * on-hands TTL.
     */
    private void persistOnhandsObject(List<Onhands> onhandsList) throws ZenlaroManagerException
    {
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();
        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();

        for (Onhands onhands : onhandsList)
        {
            String timestampString = formatDBTimestamp(onhands.getTimestamp());
            byte[] objectId = new PartitionKey("DSD", "ONHANDS", timestampString, onhands.getCustomer(), onhands.getMatNo(), onhands.getLocation()).toBytes();

            Map<String, Object> indexAttributes = onhands.toIndexMap();

            // Customer
            PartitionKey partitionKeyOnhandsCustomer = new PartitionKey("DSD_IDX_ONHANDS_CUSTOMER", timestampString, onhands.getCustomer());
            discreteEntries.add(createDiscreteIndex(onhands.getMatNo() + "_" + onhands.getLocation(), partitionKeyOnhandsCustomer, indexAttributes, objectId));

            // OnHands for Tour
            PartitionKey partitionKeyOnhandsRegion = new PartitionKey("DSD_IDX_ONHANDS_TOUR", onhands.getTourno(), onhands.getCustomer());
            discreteEntries.add(createDiscreteIndex(onhands.getMatNo() + "_" + onhands.getLocation(), partitionKeyOnhandsRegion, indexAttributes, objectId));

            MAFDataEntryBO dataObject = new MAFDataEntryBO();
            dataObject.setSystemID(_context.getSystemID());
            dataObject.setID(objectId);

            dataEntries.add(dataObject);

            Map<String, Object> completeAdjAttributes = onhands.toMap();
            // Attributes are set after the object is added to the list; the list holds the same
            // reference, so the batch still sees them.
            dataObject.setAttributes(completeAdjAttributes);
        }

        int ttl = _configuration.getTtlForOnhands();
        getDataManager().batchSave(dataEntries, null, null, discreteEntries, ttl);
    }

    /**
     * Writes returns like on-hands but with a single customer index keyed by material number and
     * the payments TTL; the ID has no location part, so two returns with the same timestamp,
     * customer and material share one ID.
     */
    private void persistReturnsObject(List<Returns> returnsList) throws ZenlaroManagerException
    {
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();
        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();

        for (Returns returns : returnsList)
        {
            String timestampString = formatDBTimestamp(returns.getTimestamp());
            byte[] objectId = new PartitionKey("DSD", "RETURNS", timestampString, returns.getCustomerID(), returns.getMatNo()).toBytes();

            Map<String, Object> indexAttributes = returns.toIndexMap();

            // Customer
            PartitionKey partitionKeyReturnsCustomer = new PartitionKey("DSD_IDX_RETURN_CUSTOMER", timestampString, returns.getCustomerID());
            discreteEntries.add(createDiscreteIndex(returns.getMatNo(), partitionKeyReturnsCustomer, indexAttributes, objectId));

            MAFDataEntryBO dataObject = new MAFDataEntryBO();
            dataObject.setSystemID(_context.getSystemID());
            dataObject.setID(objectId);

            dataEntries.add(dataObject);

            Map<String, Object> completeAdjAttributes = returns.toMap();
            dataObject.setAttributes(completeAdjAttributes);
        }

        int ttl = _configuration.getTtlForPayments();
        getDataManager().batchSave(dataEntries, null, null, discreteEntries, ttl);

    }

    /**
     * Reads on-hands written to the tour index in persistOnhandsObject, partitioned by tour and
     * customer, and loads each linked full entry.
     */
    public List<Onhands> getOnhandsForTour(String tour, String customerNo) throws ZenlaroManagerException
    {
        PartitionKey partitionKeyOnhandsTour = new PartitionKey("DSD_IDX_ONHANDS_TOUR", tour, customerNo);
        MAFIndexIterator<MAFDiscreteIndexEntryBO> mafOnhandsEntries = getDataManager().loadDiscreteIndex(_context.getSystemID(), partitionKeyOnhandsTour);

        List<Onhands> onhandsList = new ArrayList<>();

        while(mafOnhandsEntries.hasNext())
        {
            MAFDiscreteIndexEntryBO indexEntry = mafOnhandsEntries.next();
            MAFDataEntryBO dataEntry = loadLinkedDataEntry(indexEntry);
            Onhands onhands = Onhands.fromMap(dataEntry.getAttributes());
            onhandsList.add(onhands);
        }

        return onhandsList;

    }

    /**
     * Reads the carry-over persistCarryOver stored under the tour ID; null when none exists.
     */
    public CarryOver getCarryOverTour(String tourId) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD", "CARRYOVER", tourId).toBytes();
        MAFDataEntryBO dataEntry = getDataManager().loadEntry(_context.getSystemID(), objectId);
        if( dataEntry != null )
        {
            return CarryOver.fromMap(dataEntry.getAttributes());
        }
        return null;
    }

    /**
     * Reads expenses back through the tour index written by persistExpense, loading each full
     * entry.
     */
    public List<Expense> getExpensesForTour(String tourId) throws ZenlaroManagerException
    {
        PartitionKey partitionKeyExpenseTour = new PartitionKey("DSD_IDX_EPENSE_TOUR", tourId);
        MAFIndexIterator<MAFDiscreteIndexEntryBO> mafExpenseEntries = getDataManager().loadDiscreteIndex(_context.getSystemID(), partitionKeyExpenseTour);

        List<Expense> expenseList = new ArrayList<>();

        while(mafExpenseEntries.hasNext())
        {
            MAFDiscreteIndexEntryBO indexEntry = mafExpenseEntries.next();
            MAFDataEntryBO dataEntry = loadLinkedDataEntry(indexEntry);
            expenseList.add(Expense.fromMap(dataEntry.getAttributes()));
        }

        return expenseList;
    }

    /**
     * Stores shipments with their indices in two passes. The first asks the tour manager for a
     * tour per shipment date, drops shipments without one, sets tour number and day-string
     * shipment number and, when overwrite is false, merges into a shipment already stored for that
     * tour and day. The second builds a data entry per shipment with driver, tour-date, tour and
     * per-region index entries, removes entries left under the temporary key driver_day_region,
     * and saves all in one batch with the shipment TTL.
     */
    private void createShipmentAndIndices(List<Shipment> shipmentObjects, final String driver, final RegionInfo region,String route, boolean overwrite) throws ZenlaroManagerException
    {
        List<Shipment> correctedShipmentList = new ArrayList<Shipment>();
        for (Shipment shipment : shipmentObjects)
        {
            // Note that when populating this structure, we have already created/overwritten the tour object for this shipment.
            // this behavior is for a tour that was already Checked in.
            Tour tour = _tourManager.generateTourAndIndicesForDate(new Date(shipment.getDate()), driver, null, region, route);
            // The tour is generated before any shipment is saved, so a failure later in this
            // method can leave a tour whose shipment was not stored.
            if (tour == null)
            {
                log("Could not generate a tour for driver " + driver + " in region " + region, shipment);
                continue;
            }

            String dateStringRepresentation = formatDBDate(shipment.getDate());

            shipment.setTourNo(tour.getKey());
            shipment.setShipmentNo(dateStringRepresentation);

            Shipment persistedShipment = shipment;
            // Merge mode: new items are added and existing items get the incoming actual added,
            // e.g. stored 10 plus incoming 4 gives 14; planned and carry-over stay as stored, and
            // the stored header replaces the incoming one.
            if( !overwrite )
            {
                PartitionKey partitionKeyDayShipment = new PartitionKey("DSD_IDX_SHIPMENT_TOUR_DATE", dateStringRepresentation);
                MAFDiscreteIndexEntryBO checkoutIndex = getDataManager().loadDiscreteIndexEntry(_context.getSystemID(), partitionKeyDayShipment, shipment.getTourNo());
                if (checkoutIndex != null)
                {
                    MAFDataEntryBO mafCheckoutEntry = getDataManager().loadEntry(_context.getSystemID(), checkoutIndex.getRef());
                    persistedShipment = Shipment.fromMap(mafCheckoutEntry.getAttributes());

                    for (String newShipmentItemNo : shipment.getShipmentItems().keySet())
                    {
                        ShipmentItem newShipmentItem = shipment.getShipmentItems().get(newShipmentItemNo);
                        ShipmentItem existingShipmentItem = persistedShipment.getShipmentItems().get(newShipmentItemNo);

                        if (existingShipmentItem == null)
                        {
                            persistedShipment.addShipmentItem(newShipmentItemNo, newShipmentItem);
                        }
                        else
                        {
                            existingShipmentItem.setActualQty(existingShipmentItem.getActualQty() + newShipmentItem.getActualQty());
                        }
                    }
                }
            }
            correctedShipmentList.add(persistedShipment);
        }

        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();
        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();

        for (Shipment shipment : correctedShipmentList)
        {
            // A generated tour with a null key leaves the shipment without a tour number; it is
            // logged and skipped here.
            if (shipment.getTourNo() == null)
            {
                log("Shipment skipped because of missing tour reference for " + formatInputDate(shipment.getDate()) + " in region " + region, shipment);
                continue;
            }

            Map<String, Object> checkoutAttributeStorageMap = shipment.toMap();

            // SHIPMENT_OBJECT
            byte[] objectId = new PartitionKey("DSD", "SHIPMENT", shipment.getTourNo()).toBytes();
            MAFDataEntryBO dataObject = new MAFDataEntryBO();
            dataObject.setSystemID(_context.getSystemID());
            dataObject.setID(objectId);
            dataObject.setAttributes(checkoutAttributeStorageMap);

            dataEntries.add(dataObject);

            String deliveryDayString = formatDBDate(shipment.getDate());

            // SHIPMENT_DRIVER
            PartitionKey partitionKeyID = new PartitionKey("DSD_IDX_SHIPMENT_DRIVER", driver);

            Map<String, Object> headerAttributes = shipment.toIndexMap();

            // The driver index is keyed by day string, so a driver has one indexed shipment per
            // day; a second shipment on the same day reuses that key.
            discreteEntries.add(createDiscreteIndex(deliveryDayString, partitionKeyID, headerAttributes, dataObject.getID()));

            // SHIPMENT_DATE
            PartitionKey partitionKeyDayShipment = new PartitionKey("DSD_IDX_SHIPMENT_TOUR_DATE", deliveryDayString);
            discreteEntries.add(createDiscreteIndex(shipment.getTourNo(), partitionKeyDayShipment, headerAttributes, dataObject.getID()));

            // SHIPMENT_TOUR, need to be created overwritten
            PartitionKey partitionKeyShipment = new PartitionKey("DSD_IDX_SHIPMENT_TOUR");

            // The temporary key joins driver, day string and the region's string form; its entries
            // are deleted at once, outside the batch, so they are gone even if the batch save
            // below fails.
            String tmpTourKey = driver + "_" + deliveryDayString + "_" + region;

            // Remove the index stored under the temporary tour key
            getDataManager().deleteDiscreteIndexEntry(_context.getSystemID(), partitionKeyShipment, tmpTourKey);
            // The new index
            discreteEntries.add(createDiscreteIndex(shipment.getTourNo(), partitionKeyShipment, headerAttributes, dataObject.getID()));

            // SHIPMENT_REGION
            for (RegionLevel rl: region)
            {
                // remove the region index stored under the temporary tour key
                 PartitionKey partitionKeyDayShipmentRegionDel = new PartitionKey("DSD_IDX_SHIPMENT_TOUR_REGION", tmpTourKey, rl.getPath());
                 // Deletes the per-level region entry under the temporary key before adding the
                 // entry under the real tour number.
                 getDataManager().deleteDiscreteIndexEntry(_context.getSystemID(), partitionKeyDayShipmentRegionDel, deliveryDayString);

                PartitionKey partitionKeyDayShipmentRegion = new PartitionKey("DSD_IDX_SHIPMENT_TOUR_REGION", shipment.getTourNo(), rl.getPath());
                discreteEntries.add(createDiscreteIndex(deliveryDayString, partitionKeyDayShipmentRegion, headerAttributes, dataObject.getID()));
            }
        }

        int ttl = _configuration.getTtlForShipments();
        getDataManager().batchSave(dataEntries, null, null, discreteEntries, ttl);
    }

    /**
     * Saves the full checkout under DSD, CHECKOUT and the tour with the shipment TTL.
     */
    private void persistCheckoutObject(Checkout checkout, List<Shipment> futureShipments, String driver, String tourNo) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD", "CHECKOUT", tourNo).toBytes();

        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        dataObject.setSystemID(_context.getSystemID());
        dataObject.setID(objectId);
        dataObject.setAttributes(checkout.toMap());

        int ttl = _configuration.getTtlForShipments();
        getDataManager().saveDataEntry(dataObject, ttl);
    }

    /**
     * Saves the check-in under DSD, CHECKIN and the tour with the shipment TTL and no index.
     */
    private void persistCheckinObject(Checkin checkin, String driver, String tourNo) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD", "CHECKIN", tourNo).toBytes();

        // Add the main object under the CHECKIN key
        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        dataObject.setSystemID(_context.getSystemID());
        dataObject.setID(objectId);
        dataObject.setAttributes(checkin.toMap());

        int ttl = _configuration.getTtlForShipments();
        getDataManager().saveDataEntry(dataObject, ttl);
    }

    /**
     * Tags the adjustment BOD, MOD or EOD from the tour's BOD and EOD times, each allowing 8000
     * ms. Example with BOD 1000 and EOD 50000: timestamp 5000 is BOD, 20000 is MOD, 60000 is EOD;
     * without an EOD time anything not BOD is MOD. The adjustment is then stored under tour and
     * adjustment number with a tour index keyed by adjustment number.
     */
    private void persistInventoryAdjustmentObject(InventoryAdjustment adjustment, String tourNo) throws ZenlaroManagerException
    {
        Tour tour = _tourManager.getTour(tourNo);
        long timestamp = adjustment.getTimestamp();
        boolean partOfDaySet = false;

        if (tour.getAttribute("DSD_OBJECT_TOUR_BODTIME") != null
            && timestamp < ((Long) tour.getAttribute("DSD_OBJECT_TOUR_BODTIME") + 8000L) )
        {
            adjustment.setPartOfDay("BOD");
            partOfDaySet=true;
        }

        if (!partOfDaySet && tour.getAttribute("DSD_OBJECT_TOUR_EODTIME") != null)
        {
            if( timestamp < (Long)tour.getAttribute("DSD_OBJECT_TOUR_EODTIME") + 8000L )
            {
                adjustment.setPartOfDay("MOD");
                partOfDaySet=true;
            } else
                adjustment.setPartOfDay("EOD");
        } else if( !partOfDaySet ) {
            adjustment.setPartOfDay("MOD");
        }

        byte[] objectId = new PartitionKey("DSD", "INVENTORYADJUSTMENT", tourNo, adjustment.getAdjustmentNo()).toBytes();

        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();

        PartitionKey partitionKeyAdjustmentNo;
        // DSD_IDX_INVENTORYADJUSTMENT
        partitionKeyAdjustmentNo = new PartitionKey("DSD_IDX_INVENTORYADJUSTMENT", tourNo);
        Map<String, Object> headerAttributes = adjustment.toIndexMap();
        discreteEntries.add(createDiscreteIndex(adjustment.getAdjustmentNo(), partitionKeyAdjustmentNo, headerAttributes, objectId));

        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();

        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        dataObject.setSystemID(_context.getSystemID());
        dataObject.setID(objectId);

        dataEntries.add(dataObject);

        Map<String, Object> completeAdjAttributes = adjustment.toMap();
        dataObject.setAttributes(completeAdjAttributes);

        int ttl = _configuration.getTtlForShipments();
        getDataManager().batchSave(dataEntries, null , null,discreteEntries,ttl);
    }

    /**
     * Writes the payment under its number plus three index entries, by customer, driver and tour,
     * each keyed by the timestamp followed by the payment number, e.g. timestamp 1000 and payment
     * P7 give 1000P7, all with the payments TTL.
     */
    private void persistPaymentObject(Payment payment) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey("DSD","PAYMENT",payment.getPaymentNo()).toBytes();

        String timestampString = "" + payment.getTimestamp() + payment.getPaymentNo();

        Map<String, Object> indexAttributes = payment.toIndexMap();
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();

        PartitionKey partitionKeyPaymentCustomer;
        // DSD_IDX_PAYMENT_CUSTOMER
        partitionKeyPaymentCustomer = new PartitionKey("DSD_IDX_PAYMENT_CUSTOMER", payment.getCustomer());
        discreteEntries.add(createDiscreteIndex(timestampString, partitionKeyPaymentCustomer, indexAttributes, objectId));

        PartitionKey partitionKeyPaymentDriver;
        // DSD_IDX_PAYMENT_DRIVER
        partitionKeyPaymentDriver = new PartitionKey("DSD_IDX_PAYMENT_DRIVER", payment.getDriver());
        discreteEntries.add(createDiscreteIndex(timestampString, partitionKeyPaymentDriver, indexAttributes, objectId));

        PartitionKey partitionKeyPaymentTour;
        // DSD_IDX_PAYMENT_TOUR
        partitionKeyPaymentTour = new PartitionKey("DSD_IDX_PAYMENT_TOUR", payment.getTourNo());
        discreteEntries.add(createDiscreteIndex(timestampString, partitionKeyPaymentTour, indexAttributes, objectId));

        MAFDataEntryBO dataObject = new MAFDataEntryBO();
        dataObject.setSystemID(_context.getSystemID());
        dataObject.setID(objectId);

        List<MAFDataEntryBO> dataEntries = new ArrayList<MAFDataEntryBO>();
        dataEntries.add(dataObject);

        Map<String, Object> completeAdjAttributes = payment.toMap();
        dataObject.setAttributes(completeAdjAttributes);

        int ttl = _configuration.getTtlForPayments();
        getDataManager().batchSave(dataEntries, null , null,discreteEntries,ttl);
    }
}
