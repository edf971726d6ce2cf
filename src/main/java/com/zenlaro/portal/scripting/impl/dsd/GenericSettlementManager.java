/*
 * Computes and stores end-of-tour settlements for delivery tours, and sends tour data to drivers'
 * mobile devices. processFinishedTours reads tour IDs from a check-in index partition. For each
 * tour it gathers the checkout, checkin, deliveries, payments, adjustments and expenses through
 * the inventory and sales document managers. Every material quantity is valued with the MATERIAL
 * pool base price to derive a driver difference and a company difference. The settlement is saved
 * under a DSD/SETTLEMENT/tourId key, and triggerSendTourSettlement reloads it from there, so it
 * must be saved before it is sent. Per-driver weekly statistics in the STATISTICS pool and the
 * driver's running difference are updated along the way.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.AccountType;
import com.zenlaro.maf.bo.scripting.dsd.Checkin;
import com.zenlaro.maf.bo.scripting.dsd.CheckinItem;
import com.zenlaro.maf.bo.scripting.dsd.Checkout;
import com.zenlaro.maf.bo.scripting.dsd.CheckoutItem;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.Delivery;
import com.zenlaro.maf.bo.scripting.dsd.DeliveryItem;
import com.zenlaro.maf.bo.scripting.dsd.Driver;
import com.zenlaro.maf.bo.scripting.dsd.Expense;
import com.zenlaro.maf.bo.scripting.dsd.InventoryAdjustment;
import com.zenlaro.maf.bo.scripting.dsd.InventoryAdjustmentItem;
import com.zenlaro.maf.bo.scripting.dsd.LoadDirection;
import com.zenlaro.maf.bo.scripting.dsd.Order;
import com.zenlaro.maf.bo.scripting.dsd.Payment;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.Shipment;
import com.zenlaro.maf.bo.scripting.dsd.Tour;
import com.zenlaro.maf.bo.scripting.dsd.TourSettlement;
import com.zenlaro.maf.bo.scripting.dsd.TourWeeklyStatistic;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.SalesDocumentManager;
import com.zenlaro.portal.scripting.dsd.SettlementManager;
import com.zenlaro.portal.scripting.dsd.TourManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class GenericSettlementManager extends AbstractDSDManager implements SettlementManager {
    /**
     * Format names passed to sendDataContainer: BOD goes with the checkout, MOD with deliveries
     * and payments, EOD with checkin, settlement and expenses. FOR is the container key of a
     * forecast order's map.
     */
    private static String BOD = "BOD";  //beginOfDay
    private static String MOD = "MOD";  //middleOfDay
    private static String EOD = "EOD";  //endOfDay
    private static String FOR = "FOR";


    /**
     * Key added to each map-valued settlement entry that maps to an AccountType; its value is the
     * configured account name.
     */
    private static String ACCOUNT = "Account";
    private final TourManager _tourManager;

    private final GenericInventoryManager _inventoryManager;
    private final SalesDocumentManager _salesDocManager;
    private final GenericToolsManager _toolsManager;
    private final GenericContentManager _contentManager;

    /**
     * Leaves every collaborator null, so any method that reaches a manager field fails; only the
     * context constructor wires them.
     */
    public GenericSettlementManager() {
        super();
        _toolsManager = null;
        _inventoryManager = null;
        _salesDocManager = null;
        _contentManager = null;
        _tourManager = null;
    }

    /**
     * All managers share the same context. The sales document manager gets a back-reference to
     * this instance so it can call settlement methods.
     */
    public GenericSettlementManager(MAFContext context) {
        super(context);
        _tourManager = new GenericTourManager(context);
        _toolsManager = new GenericToolsManager(context);
        _inventoryManager = new GenericInventoryManager(context);
        _salesDocManager = new GenericSalesDocumentManager(context);
        _salesDocManager.setSettlementManager(this);
        _contentManager = new GenericContentManager(context);
    }

    /**
     * Settles all checked-in tours of the given bulk process.
     *
     * @param processID ID of bulk process
     * @throws Exception If a tour could not be settled
     */
    @Override
    public void processFinishedTours(String processID) throws Exception {
        // The index partition is keyed by the bulk process ID, so each process sees only the tours
        // checked in under it.
        PartitionKey partitionTourCI = new PartitionKey(new String[]{"DSD_IDX_TOUR_CHECKIN", processID});

        /*
         * Check for checked in tours
         */
        MAFIndexIterator<MAFDiscreteIndexEntryBO> checkedInTours = getDataManager().loadDiscreteIndex(getContext().getSystemID(), partitionTourCI);
        // An empty or missing index only logs and returns. The for-each below then walks the same
        // iterator from its first entry.
        if (checkedInTours != null && checkedInTours.hasNext()) {
            for (MAFDiscreteIndexEntryBO checkedInTour : checkedInTours) {
                String tourId = checkedInTour.getKey();

                // Stays null until saveSettlementDifferences returns. The catch block uses this to
                // tell a failed calculation from a failure after the settlement was stored.
                TourSettlement settlement = null;
                try {
                    Checkout checkout = _inventoryManager.getCheckoutForTour(tourId);

                    List<InventoryAdjustment> inventoryAdjustment = _inventoryManager.getInventoryAdjustmentForTour(tourId);

                    Checkin checkin = _inventoryManager.getCheckinForTour(tourId);

                    List<Payment> payments = _inventoryManager.getPaymentsForTour(tourId);
                    List<Delivery> deliveryList = _salesDocManager.getDeliveriesForTour(tourId);

                    // calculate settlement
                    settlement = saveSettlementDifferences(tourId, checkout, checkin, deliveryList, payments, inventoryAdjustment);

                    // trigger export when money diff is lower than configured max value
                    if (Math.abs(settlement.getDriverDifference() + settlement.getCompanyDifference()) <= _configuration.getSettlementMaxMoneyDiff()) {
                        triggerSendTourSettlement(tourId);
                        if (settlement.getDriverDifference() + settlement.getCompanyDifference() == 0d) {
                            _tourManager.adjustTourStatus((byte) 7, tourId);
                        } else {
                            _tourManager.adjustTourStatus((byte) 8, tourId);
                        }
                    }
                    // set tour status to review required
                    else {
                        _tourManager.adjustTourStatus((byte) 6, tourId);
                        // send the settlement difference as well
                        triggerSendTourSettlement(tourId);
                    }

                    //save the deliveries in the delivery history
                    for (Delivery delivery : deliveryList) {
                        MAFGenericDataContainer dc = DataContainerConverter.fromDelivery(delivery);
                        // The driver comes from the checkout, not the checkin, and each delivery
                        // is stored per ship-to party.
                        _tourManager.saveDeliveryHistory(dc, checkout.getDriver(), delivery.getShipTo());
                    }

                    // The index entry is removed only after every step succeeded, so a tour that
                    // fails after its settlement was saved stays in the index.
                    getDataManager().deleteDiscreteIndexEntry(getContext().getSystemID(), partitionTourCI, tourId);
                } catch (Exception e) {
                    // mark the tour as failed when no settlement could be calculated
                    if (settlement == null) {
                        TourManager tourManager = new GenericTourManager(_context);
                        tourManager.adjustTourStatus((byte) 99, tourId);
                        getDataManager().deleteDiscreteIndexEntry(getContext().getSystemID(), partitionTourCI, tourId);
                    }
                    throw e;
                }
            }
        } else {
            log("No tour found for process ID '" + processID + "'", null);
        }
    }


    /**
     * Returns the statistic to update for the settlement's tour, a fresh one for a new week, or
     * null when the tour belongs to an earlier week than the stored or current one. Week numbers
     * come from a US calendar with weeks starting on Sunday. Any failure, including a missing
     * STATISTICS pool, is rethrown as ZenlaroManagerException.
     */
    private TourWeeklyStatistic getWeeklyStatistics(TourSettlement settlement, String driver) throws ZenlaroManagerException {
        try {
            String pool = "STATISTICS";
            Long systemID = _configuration.getPoolSystem(pool);
            if (systemID == null) {
                throw new ZenlaroManagerException("No STATISTICS pool configured!");
            }
            MAFMasterdataKey key = new MAFMasterdataKey(systemID, pool, driver);
            MAFMasterdataEntry entry = _context.getMDSLifecycleManager().loadMasterdata(key);
            TourWeeklyStatistic weeklyStatistic = null;
            if (entry != null) {
                weeklyStatistic = DataContainerConverter.toWeeklyTourStatistic(entry.getData(), _configuration);
                Date tourDate = new Date(settlement.getTourDate());
                Calendar c = GregorianCalendar.getInstance(Locale.US);
                c.setFirstDayOfWeek(Calendar.SUNDAY);
                // Read before setTime, so this is the week of the current moment, not of the tour.
                int currWeek = c.get(Calendar.WEEK_OF_YEAR);
                c.setTime(tourDate);
                int tourWeek = c.get(Calendar.WEEK_OF_YEAR);
                int statisticWeek = Integer.parseInt(weeklyStatistic.getWeek());
                // A stored week above the current week is treated as week 0. For example, stored
                // 52 with current week 2 makes statisticWeek 0, so the stored statistic is
                // replaced by a new one below.
                if (statisticWeek > currWeek) {
                    // the stored statistic belongs to a week of the previous year
                    statisticWeek = 0;
                }
                // For example, with current week 10, a tour in week 9 returns null. The caller
                // then settles it with a throwaway statistic that is never saved.
                if (tourWeek < statisticWeek || tourWeek < currWeek) {
                    return null;
                }

                // For example, stored week 9, current week 10 and tour week 10 start a new empty
                // statistic. Stored week 10 keeps accumulating into the loaded one.
                if (currWeek > statisticWeek) {
                    weeklyStatistic = new TourWeeklyStatistic();
                }
                weeklyStatistic.setWeek("" + currWeek);
            } else {
                // No stored statistic for this driver yet, so one starts for the current week.
                weeklyStatistic = new TourWeeklyStatistic();

                Calendar c = GregorianCalendar.getInstance(Locale.US);
                c.setFirstDayOfWeek(Calendar.SUNDAY);
                int currWeek = c.get(Calendar.WEEK_OF_YEAR);

                weeklyStatistic.setWeek("" + currWeek);
            }
            return weeklyStatistic;
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }


    /**
     * Writes the statistic to the STATISTICS pool as master data keyed and grouped by driver, with
     * all filters null. Any failure is reported through the notification manager and swallowed, so
     * settlement never fails because of statistics.
     */
    private void saveTourWeeklyStatistic(TourWeeklyStatistic weeklyStatistic, String driver) throws Exception {
        try {
            // A driver already stored in the statistic is kept; the argument only fills a missing
            // one.
            if (weeklyStatistic.getDriver() == null) {
                weeklyStatistic.setDriver(driver);
            }

            // Write a new entry, but don't overwrite the current entry so often
            long currTime = System.currentTimeMillis();
            Long lastUpdateTime = weeklyStatistic.getLastUpdateTime();
            if (lastUpdateTime != null) {
                // 5 * 60 * 1000 is 300,000 ms. A statistic whose last update was under five
                // minutes ago is not written at all, and its accumulated values are dropped.
                if (lastUpdateTime + 5 * 60 * 1000 > currTime) {
                    // only update every 5 minutes...
                    return;
                }
            } else {
                // A statistic without an update time gets the current time and is written.
                weeklyStatistic.setLastUpdateTime(System.currentTimeMillis());
            }

            String pool = "STATISTICS";
            long systemID = _configuration.getPoolSystem(pool);
            String group = driver;
            String key = driver;
            String description = "weekly statistic for driver " + driver;
            String filter1 = null, filter2 = null, filter3 = null;
            Long filter4 = null, filter5 = null, filter6 = null;
            MAFGenericDataContainer dataContainer = DataContainerConverter.fromTourWeeklyStatistic(weeklyStatistic);
            // 10 * 24 * 60 * 60 * 1000 is 864,000,000 ms, which fits in an int. The entry is valid
            // until ten days after now.
            currTime = currTime + 10 * 24 * 60 * 60 * 1000; // ten days
            Date validTill = new Date(currTime);
            _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, description, filter1, filter2, filter3,
                    filter4, filter5, filter6, validTill, dataContainer);
        } catch (Exception e) {
            _context.getNotificationManager().writeError("Was not able to write driver weekly statistics", e);
        }
    }

    /**
     * Loads the stored settlement for a tour.
     *
     * @param tourId id of tour
     * @return the settlement, or null if none is stored
     */
    @Override
    public TourSettlement getTourSettlement(String tourId) throws ZenlaroManagerException {

        // Same key layout as the one used when the settlement is saved, so both methods must
        // change together.
        byte[] objectId = new PartitionKey(new String[]{"DSD", "SETTLEMENT", tourId}).toBytes();
        MAFDataEntryBO storedMAFSettlementObject = getDataManager().loadEntry(_context.getSystemID(), objectId);
        return storedMAFSettlementObject == null ? null : TourSettlement.fromMap(storedMAFSettlementObject.getAttributes());
    }


    /**
     * Returns null both when the material has no master data and when loading throws, after
     * logging. Callers treat null as an unvalued item and skip it.
     */
    private MAFMasterdataEntry getMaterialMD(String matNo) {
        try {
            PoolConfiguration poolConfig = getPool("MATERIAL");
            MAFMasterdataKey masterdataKey = new MAFMasterdataKey(poolConfig.getSystemID(), poolConfig.getPoolName(), matNo);
            return _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);
        } catch (Exception e) {
            log("Could not load MD for material " + matNo + ": " + e.getMessage(), e);
        }
        return null;
    }


    /**
     * saves a new Settlement entry in the DB
     * compares quantity, inventory, and money of the tour and stores the resulting differences
     *
     * @param tourId   id of the tour
     * @param checkout the checkout object
     * @param checkin  the checkin object
     * @return the saved settlement
     * @throws ZenlaroManagerException If the settlement could not be calculated or saved.
     */
    private TourSettlement saveSettlementDifferences(String tourId, Checkout checkout, Checkin checkin, List<Delivery> deliveries, List<Payment> payments, List<InventoryAdjustment> inventoryAdjusments) throws ZenlaroManagerException {
        TourSettlement settlement = new TourSettlement();
        settlement.setTourId(tourId);
        settlement.setDate(new Date().getTime());

        // Only the tour date is copied. getTour's result is used without a null check, so a
        // missing tour throws here, before any settlement exists.
        Tour tour = _tourManager.getTour(tourId);
        settlement.setTourDate(tour.getTourDate());
        tour = null;

        //Preload driver weekly statistics
        TourWeeklyStatistic weeklyStatistic = getWeeklyStatistics(settlement, checkin.getDriver());
        // a tour of a past week is settled without touching the statistics of the current week
        boolean pastWeek = weeklyStatistic == null;
        if (pastWeek) {
            weeklyStatistic = new TourWeeklyStatistic();
        }
        // Route and region are filled only when the statistic has none yet, so the first tour of
        // the week sets them.
        if (weeklyStatistic.getRoute() == null) {
            weeklyStatistic.setRoute(checkout.getRoute());
        }
        if (weeklyStatistic.getRegion() == null) {
            weeklyStatistic.setRegion(checkin.getRegion());
        }
        // Checkout and checkin calculations fill the material amounts on the settlement that the
        // driver difference reads further below.
        settlementCheckoutCalculation(checkout, settlement, weeklyStatistic);
        settlementCheckinCalculation(checkin, settlement, weeklyStatistic);

        //get the Checkin map for money and split it into the expected and the real amounts
        Map<Byte, Double[]> ciMoneyMap = checkin.getPaymentMap();
        Map<String, Double> ciMoneyMapExpected = new HashMap<String, Double>();
        Map<String, Double> ciMoneyMapReal = new HashMap<String, Double>();

        // Each payment type maps to a pair: index 0 is the expected amount and index 1 the amount
        // really checked in. Byte keys become strings, for example type 2 becomes "2".
        for (Byte key : ciMoneyMap.keySet()) {
            Double[] ciAmounts = ciMoneyMap.get(key);
            ciMoneyMapExpected.put("" + key, ciAmounts[0]);
            ciMoneyMapReal.put("" + key, ciAmounts[1]);
        }
        settlement.setExpectedMoneyCheckinMap(ciMoneyMapExpected);
        settlement.setMoneyCheckinMap(ciMoneyMapReal);

        // inventory adjustments in and out
        Map<String, Double> adjustmentMapIn = new HashMap<String, Double>();
        Map<String, Double> adjustmentMapOut = new HashMap<String, Double>();

        // Fills both maps and stores them on the settlement. They are read again below for the
        // driver difference.
        settlementAdjustmentCalculation(inventoryAdjusments, settlement, adjustmentMapIn, adjustmentMapOut, weeklyStatistic);

        double deliveryAmount = 0;
        double deliverySampleAmount = 0;
        double deliveryReturnAmount = 0;
        double deliveryBuyBackAmount = 0;
        double memoDeliveryAmout = 0;
        double calculatedNetInvoiceAmount = 0;
        double calculatedTaxInvoiceAmount = 0;
        double companyDifference = 0;

        //price adjustments per delivery
        Map<String, Double> delPriceAdjustmentMap = new HashMap<String, Double>();
        //get NetPrice, Discount, and TaxAmount from DeliveryItem also for the invoice
        double deliveryTotalPriceNet = 0.0;
        double deliveryTotalTax = 0.0;
        double deliveryTotalDiscount = 0.0;
        // Each delivery is reloaded in full to get its items and header attributes. Items without
        // material master data still count toward net price, tax and discount totals, but not
        // toward the material amounts.
        for (Delivery delivery : deliveries) {
            Delivery loadedDelivery = _salesDocManager.loadFullDelivery(delivery.getNumber());

            //ignore cancelled deliveries
            if (loadedDelivery.getStatus() == 40) {
                continue;
            }
            Map<String, DeliveryItem> delItemMap = loadedDelivery.getDeliveryItems();

            double delPriceAdjustment = 0;
            for (String delKey : delItemMap.keySet()) {
                DeliveryItem delItem = delItemMap.get(delKey);
                deliveryTotalPriceNet += delItem.getNetPrice();
                deliveryTotalTax += delItem.getPriceTax();
                deliveryTotalDiscount += delItem.getTotalDiscount();

                String matNo = delItem.getMatNo();
                // value the delivered quantity with the material base price
                MAFMasterdataEntry mdEntry = getMaterialMD(matNo);
                if (mdEntry != null) {
                    String value = (String) mdEntry.getData().getObject(TourSettlement.MAT_BASEPRICE);

                    // The type check uses the delivery from the list, while the items come from
                    // the reloaded one. Type 1 deliveries go entirely into the memo amount,
                    // whatever the item type.
                    if (delivery.getType() == 1) {
                        memoDeliveryAmout += (delItem.getActualQty() * Double.parseDouble(value));
                    } else {
                        // depending on the item type, sum up return, sample, delivered and buy back amounts
                        switch (delItem.getType()) {
                            case 1:
                                deliveryReturnAmount += (delItem.getActualQty() * Double.parseDouble(value));
                                break;
                            case 2:
                                deliverySampleAmount += (delItem.getActualQty() * Double.parseDouble(value));
                                weeklyStatistic.addSamples(delItem.getActualQty() * Double.parseDouble(value));
                                break;
                            case 3:
                                deliveryAmount += (delItem.getActualQty() * Double.parseDouble(value));
                                break;
                            case 4:
                                deliveryBuyBackAmount += (delItem.getActualQty() * Double.parseDouble(value));
                                break;
                            default:
                                break;
                        }
                    }
                }

                // adding delivery item priceAdjustment to a delivery summarize
                double adjustDel = 0;
                // A missing attribute, a non-String value or an unparsable number all leave the
                // adjustment at 0.
                try {
                    adjustDel = Double.parseDouble((String) delItem.getAttribute("DSD_OBJECT_DELIVERY_ITEM_ADJUSTMENT"));
                } catch (Exception e) {
                    //DO NOTHING...
                }

                delPriceAdjustment += adjustDel;
            }

            // if there is an additional item price on delivery, then add it in map, else nothing (the delivery has not a price adjustment)
            if (delPriceAdjustment != 0) {
                delPriceAdjustmentMap.put(delivery.getNumber(), delPriceAdjustment);
            }

            //invoice amounts from the delivery header
            double netPrice = 0;
            double taxPrice = 0;
            // The header attributes must hold Double values. Any other type is caught and counts
            // as 0.
            if (loadedDelivery.getAttribute("DSD_OBJECT_DELIVERY_NETINVOICE") != null) {
                try {
                    netPrice = (Double) loadedDelivery.getAttribute("DSD_OBJECT_DELIVERY_NETINVOICE");
                } catch (Exception e) {
                    //do nothing
                }
            }

            if (loadedDelivery.getAttribute("DSD_OBJECT_DELIVERY_PRICETAX") != null) {
                try {
                    taxPrice = (Double) loadedDelivery.getAttribute("DSD_OBJECT_DELIVERY_PRICETAX");
                } catch (Exception e) {
                    //do nothing
                }
            }

            calculatedNetInvoiceAmount += netPrice;
            calculatedTaxInvoiceAmount += taxPrice;
        }

        // Fill all delivery amounts into the settlement
        settlement.setMaterialDeliverySample(Math.round(deliverySampleAmount * 100.0) / 100.0);
        settlement.setMaterialDelivery(Math.round(deliveryAmount * 100.0) / 100.0);
        settlement.setMaterialDeliveryReturn(Math.round(deliveryReturnAmount * 100.0) / 100.0);
        settlement.setMaterialDeliveryBuyBack(Math.round(deliveryBuyBackAmount * 100.0) / 100.0);
        settlement.setMaterialDeliveryMemo(Math.round(memoDeliveryAmout * 100.0) / 100.0);

        // Fill the price adjustment information
        settlement.setPaymentAdjustmentDriver(delPriceAdjustmentMap);
        settlement.setInvoiceNetAmount(Math.round(calculatedNetInvoiceAmount * 100.0) / 100.0);
        settlement.setInvoiceTaxAmount(Math.round(calculatedTaxInvoiceAmount * 100.0) / 100.0);

        settlement.setInvoiceDiscount(Math.round(deliveryTotalDiscount * 100.0) / 100.0);

        //Write expenses to the settlement
        List<Expense> expenses = _inventoryManager.getExpensesForTour(settlement.getTourId());
        if (expenses != null) {
            for (Expense expense : expenses) {
                Double expenseAmount = expense.getAmount();
                if (expenseAmount != null) {
                    settlement.addExpenses(expense.getType(), expenseAmount);
                    weeklyStatistic.addExpenses(expense.getType(), expenseAmount);
                }
            }
        }

        // retrieving all payments / collections to make a difference between ClearedOpenItem or ClearedMemoTicket
        double clearedPayments = 0;
        double clearedMemo = 0;

        Map<String, Double> paymentMap = new HashMap<String, Double>();
        // Every payment adds its amount to its type's total. Only open-item clearing 1 counts as a
        // cleared open item, and 2 as a cleared memo ticket. Other values count only in the
        // per-type map.
        for (Payment payment : payments) {
            Payment fullPayment = _inventoryManager.loadFullPayments(payment);

            byte payType = fullPayment.getType();

            // Amounts of the same type accumulate. For example, two type-3 payments of 10 and 5
            // store "3" -> 15.
            double paymentAmountForType = 0.0;
            if (paymentMap.containsKey("" + payType)) {
                paymentAmountForType = paymentMap.get("" + payType);
            }

            Double amount = fullPayment.getAmount();
            paymentAmountForType += amount;
            paymentMap.put("" + payType, paymentAmountForType);

            if (fullPayment.getOpenItemClearing() == 1) {
                clearedPayments += amount;
            } else if (fullPayment.getOpenItemClearing() == 2) {
                clearedMemo += amount;
            }
        }

        settlement.setCollectionMap(paymentMap);
        settlement.setClearedOpenItemAmount(Math.round(clearedPayments * 100.0) / 100.0);
        settlement.setClearedMemoTickets(Math.round(clearedMemo * 100.0) / 100.0);

        // getting error amount information of both the parts Driver and Company

        //calculate differences of all checkout amounts
        double driverDifference = settlement.getMaterialCheckoutAmountIn()
                + settlement.getMaterialCheckoutAdjustmentIn()
                + settlement.getMaterialCheckoutOfftruck()
                + settlement.getMaterialCheckoutCarryOver()
                + settlement.getMaterialDeliverBuyBack()
                + settlement.getMaterialDeliveryReturn()

                - settlement.getMaterialCheckoutAmountOut()
                - settlement.getMaterialCheckinAmount()
                - settlement.getMaterialDeliverSample()
                - settlement.getMaterialDelivery()
                - settlement.getMaterialCheckinCarryOver()
                - settlement.getMaterialCheckoutFutureDayInv();

        //add inventory adjustment documents difference to driver amount
        for (String key : adjustmentMapIn.keySet()) {
            driverDifference += adjustmentMapIn.get(key);
        }

        for (String key : adjustmentMapOut.keySet()) {
            driverDifference -= adjustmentMapOut.get(key);
        }

        // difference between expected and checked in money
        double moneyDifference = 0.0;
        // Expected minus checked-in money. For example, expected 50 and real 45 add 5 to the
        // driver difference. Each checked-in amount is also recorded as a weekly deposit.
        for (Double value : settlement.getExpectedMoneyCheckinMap().values()) {
            moneyDifference += value;
        }

        for (Double value : settlement.getMoneyCheckinMap().values()) {
            weeklyStatistic.addDeposit(value);
            moneyDifference -= value;
        }

        // add money difference to driverDifference Settlement value
        driverDifference += moneyDifference;

        // saving the driver difference value into the drivers account
        updateDriverDifference(checkin, driverDifference);
        settlement.setDriverDifference(driverDifference);

        // ---------- Calculate the company difference -------------
        //sum up the checked in money
        Map<String, Double> moneyCiMap = settlement.getMoneyCheckinMap();
        double totalMoneyCI = 0;
        if (moneyCiMap != null) {
            for (String key : moneyCiMap.keySet()) {
                totalMoneyCI += moneyCiMap.get(key);
            }
        }

        // company difference is calculated by the calculated invoice amounts + cleared memo tickets + cleared open items - discounts - collected money from truck
        companyDifference += calculatedNetInvoiceAmount + calculatedTaxInvoiceAmount + clearedMemo + clearedPayments - deliveryTotalDiscount;

        companyDifference -= Math.round(totalMoneyCI * 100.0) / 100.0;

        settlement.setPaymentAdjustmentCompany(Math.round(companyDifference * 100.0) / 100.0);
        // The company difference is the same rounded value as the company payment adjustment.
        settlement.setCompanyDifference(settlement.getPaymentAdjustmentCompany());

        //create the tour settlement object
        MAFDataEntryBO newSettlementObject = new MAFDataEntryBO();
        byte[] objectId = new PartitionKey(new String[]{"DSD", "SETTLEMENT", settlement.getTourId()}).toBytes();
        newSettlementObject.setID(objectId);
        newSettlementObject.setAttributes(settlement.toMap());
        newSettlementObject.setSystemID(_context.getSystemID());
        // The entry is stored with the configured settlement TTL. A second settlement of the same
        // tour overwrites the first under the same key.
        getDataManager().saveDataEntry(newSettlementObject, _configuration.getTtlForSettlement());

        try {
            // save the weekly driver statistics
            if (!pastWeek) {
                saveTourWeeklyStatistic(weeklyStatistic, checkout.getDriver());
            }
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
        return settlement;
    }


    /**
     * Values each adjustment as the sum of |newQty - oldQty| x base price over its items. For
     * example, old 10, new 7 and price 2 give 6. The value goes into the in or out map under the
     * adjustment number, so a repeated number overwrites. Items without master data or with an
     * unparsable price are logged and add nothing.
     */
    private void settlementAdjustmentCalculation(List<InventoryAdjustment> inventoryAdjusments, TourSettlement settlement, Map<String, Double> adjustmentMapIn, Map<String, Double> adjustmentMapOut, TourWeeklyStatistic weeklyStatistic) {
        for (InventoryAdjustment adjustment : inventoryAdjusments) {
            String adjustmentNo = adjustment.getAdjustmentNo();
            byte adjustmentDirection = adjustment.getDirection();

            Map<String, InventoryAdjustmentItem> adjustmentItems = adjustment.getAdjustmentItems();
            Set<String> itemKeys = adjustmentItems.keySet();

            double valueAdjustmentMaterials = 0.0;
            for (String key : itemKeys) {
                InventoryAdjustmentItem adjustItem = adjustmentItems.get(key);

                String matNo = adjustItem.getMaterialNumber();

                MAFMasterdataEntry mdEntry = getMaterialMD(matNo);
                if (mdEntry != null) {
                    String value = (String) mdEntry.getData().getObject(TourSettlement.MAT_BASEPRICE);
                    try {
                        valueAdjustmentMaterials += (Math.abs(adjustItem.getNewQty() - adjustItem.getOldQty()) * Double.parseDouble(value));
                    } catch (Exception e) {
                        log("Could not parse material base price", null, null, null, null, null, null, e, value);
                    }
                } else {
                    logForMD("Cannot find MD entry for material " + matNo, "MATERIAL", "", matNo, null, null);
                }
            }
            // Damage adjustments and driver-to-driver transfers also feed the weekly statistic.
            // Any direction other than IN counts as out.
            if (adjustment.getType() == InventoryAdjustment.DAMAGEADJUSTMENT) {
                weeklyStatistic.addDamaged(valueAdjustmentMaterials);
            }
            if (adjustment.getType() == InventoryAdjustment.DRIVER2DRIVER) {
                weeklyStatistic.addTransferFresh(valueAdjustmentMaterials);
            }
            if (adjustmentDirection == InventoryAdjustment.DIRECTIONIN) {
                adjustmentMapIn.put(adjustmentNo, valueAdjustmentMaterials);
            } else {
                adjustmentMapOut.put(adjustmentNo, valueAdjustmentMaterials);
            }
        }

        settlement.setAdjustmentMapIn(adjustmentMapIn);
        settlement.setAdjustmentMapOut(adjustmentMapOut);
    }


    /**
     * Values checked-in items with the base price. Truck items are also summed as carry-over at
     * full value. A truck item that has a matching depot item in the same map is negated in the
     * checkin amount. The depot key is inventory type + depot direction + material number, plus
     * "_RC" and the reason code when one is set. For example, a truck item worth 20 with a depot
     * counterpart adds -20 to the checkin amount and +20 to carry-over.
     */
    private void settlementCheckinCalculation(Checkin checkin, TourSettlement settlement, TourWeeklyStatistic weeklyStatistic) {
        double valueCheckinMaterials = 0.0;
        double valueCheckinCarryOver = 0.0;
        Map<String, CheckinItem> checkinItems = checkin.getCheckinItems();
        for (String key : checkinItems.keySet()) {
            CheckinItem ciItem = checkinItems.get(key);
            String inventoryType = ciItem.getInventoryType();
            LoadDirection direction = LoadDirection.getDirection(ciItem.getDirection());
            int multiplier = 1;

            if (direction == LoadDirection.TRUCK) {
                String resonCode = ciItem.getReasonCode();
                if (resonCode != null) {
                    if (checkinItems.containsKey(ciItem.getInventoryType() + CheckinItem.DIRECTION_DEPOT + ciItem.getMaterialNumber() + "_RC" + resonCode)) {
                        multiplier = -1;
                    }
                } else {
                    if (checkinItems.containsKey(ciItem.getInventoryType() + CheckinItem.DIRECTION_DEPOT + ciItem.getMaterialNumber())) {
                        multiplier = -1;
                    }
                }
            }

            String matNo = ciItem.getMaterialNumber();

            MAFMasterdataEntry mdEntry = getMaterialMD(matNo);
            if (mdEntry != null) {
                String value = (String) mdEntry.getData().getObject(TourSettlement.MAT_BASEPRICE);
                try {
                    double itemValue = (ciItem.getActualQty() * Double.parseDouble(value));
                    valueCheckinMaterials += itemValue * multiplier;
                    if (direction == LoadDirection.TRUCK) {
                        valueCheckinCarryOver += itemValue;
                    }

                    // Return-type items count as end-of-day returns whatever their direction.
                    // Other truck items count as fresh stock.
                    if (inventoryType != null && inventoryType.equals(CheckinItem.TYPE_RETURN)) {
                        weeklyStatistic.addEodTruckStockReturn(itemValue);
                    } else {
                        if (direction == LoadDirection.TRUCK) {
                            weeklyStatistic.addEodTruckStockFresh(itemValue);
                        }
                    }
                } catch (Exception e) {
                    log("Could not parse material base price", null, null, null, null, null, null, e, value);
                }
            } else {
                logForMD("Cannot find MD entry for material " + matNo, "MATERIAL", "", matNo, null, null);
            }
        }

        settlement.setMaterialCheckinAmount(Math.round(valueCheckinMaterials * 100.0) / 100.0);
        settlement.setMaterialCheckinCarryOver(Math.round(valueCheckinCarryOver * 100.0) / 100.0);
    }


    /**
     * Values checkout items with the base price and stores the checkout amounts on the settlement.
     * coDiffQty is picked minus actual quantity. For example, picked 12, actual 10 and price 2.5
     * give a picked value of 30, an actual value of 25 and a difference of 5. Return items go to
     * the out and adjustment-out totals instead of in.
     */
    private void settlementCheckoutCalculation(Checkout checkout, TourSettlement settlement, TourWeeklyStatistic weeklyStatistic) {
        double valueCheckoutMaterials = 0.0;
        double valueCarryOverMaterials = 0.0;
        double valueOffTruckMaterials = 0.0;
        double valuePickedMaterials = 0.0;
        double valueCheckoutReturnMaterials = 0.0;
        double valueCheckoutDifference = 0.0;
        double valueCheckoutReturnDifference = 0.0;
        double valueCheckoutPlannedMaterials = 0.0;
        double valueFutureDayInventory = 0.0;

        DateTime currentTime = new DateTime();
        Map<String, CheckoutItem> checkoutItems = checkout.getCheckoutItems();
        for (String checkoutKey : checkoutItems.keySet()) {

            boolean isFutureDayInv = false;
            // The part of the key before the first underscore is parsed as the item's date. A date
            // after today, compared by calendar day, marks the picked value as future-day
            // inventory. A key without a parsable date is treated as today's stock.
            String[] keyBuffer = checkoutKey.split("_");

            try {
                Date date = parseDCDate(keyBuffer[0]);
                int daysBetween = Days.daysBetween(new LocalDate(currentTime), new LocalDate(date)).getDays();
                if (daysBetween > 0) isFutureDayInv = true;
            } catch (ParseException e) {
                // No sales date set...
            }

            CheckoutItem coItem = checkoutItems.get(checkoutKey);

            String matNo = coItem.getMaterialNumber();
            MAFMasterdataEntry mdEntry = getMaterialMD(matNo);
            if (mdEntry != null) {
                String value = (String) mdEntry.getData().getObject(TourSettlement.MAT_BASEPRICE);
                try {
                    Double basePrice = Double.parseDouble(value);
                    boolean isReturn = coItem.isReturn();
                    double coDiffQty = coItem.getPickedQty() - coItem.getActualQty();

                    valuePickedMaterials += coItem.getPickedQty() * basePrice;
                    if (isFutureDayInv) {
                        valueFutureDayInventory += coItem.getPickedQty() * basePrice;
                    }
                    if (!isReturn) {
                        valueCheckoutMaterials += coItem.getActualQty() * basePrice;
                        valueCheckoutDifference += coDiffQty * basePrice;
                    } else {
                        valueCheckoutReturnMaterials += coItem.getActualQty() * basePrice;
                        valueCheckoutReturnDifference += coDiffQty * basePrice;
                    }

                    // Off, carry-over and planned quantities are optional. A null quantity adds
                    // nothing.
                    if (coItem.getOffQty() != null && coItem.getOffQty() != 0) {
                        valueOffTruckMaterials += coItem.getOffQty() * basePrice;
                    }

                    if (coItem.getCarryOverQty() != null) {
                        valueCarryOverMaterials += coItem.getCarryOverQty() * basePrice;
                    }

                    if (coItem.getPlannedQty() != null) {
                        valueCheckoutPlannedMaterials += coItem.getPlannedQty() * basePrice;
                    }
                } catch (Exception e) {
                    log("Could not parse material base price", null, null, null, null, null, null, e, value);
                }
            } else {
                logForMD("Cannot find MD entry for material " + matNo, "MATERIAL", "", matNo, null, null);
            }
        }

        settlement.setMaterialCheckoutAmountIn(Math.round(valueCheckoutMaterials * 100.0) / 100.0);
        settlement.setMaterialCheckoutAmountOut(Math.round(valueCheckoutReturnMaterials * 100.0) / 100.0);
        settlement.setMaterialCheckoutOfftruck(Math.round(valueOffTruckMaterials * 100.0) / 100.0);
        settlement.setMaterialCheckoutCarryOver(Math.round(valueCarryOverMaterials * 100.0) / 100.0);
        settlement.setMaterialCheckoutAdjustmentIn(Math.round(valueCheckoutDifference * 100.0) / 100.0);
        settlement.setMaterialCheckoutAdjustmentOut(Math.round(valueCheckoutReturnDifference * 100.0) / 100.0);
        settlement.setMaterialCheckoutFutureDayInv(Math.round(valueFutureDayInventory * 100.0) / 100.0);

        // The shipping adjustment is the difference on non-return items minus the difference on
        // return items, using unrounded values.
        weeklyStatistic.addPlannedLoad(valueCheckoutPlannedMaterials);
        weeklyStatistic.addShippingAdjustment(valueCheckoutDifference - valueCheckoutReturnDifference);
        weeklyStatistic.addNetLoad(valuePickedMaterials);
        weeklyStatistic.addBodPrevTruckStockFresh(valueCarryOverMaterials);
    }

    /**
     * Adds this tour's difference to the driver's running total, starting from the new value when
     * none is stored. For example, a stored 4.5 plus -1.5 saves 3.0.
     */
    private void updateDriverDifference(Checkin checkin, double driverDifference) throws ZenlaroManagerException {
        // saving the driver difference value into the drivers account
        Driver driver = _toolsManager.loadDriver(checkin.getDriver());

        Double difference = driver.getDriverDifference();
        if (difference == null) {
            difference = driverDifference;
        } else {
            difference = difference + driverDifference;
        }

        driver.setDriverDifference(difference);
        _toolsManager.saveDriver(driver);
    }


    /**
     * Acceps the settlement for a given tour:
     * - Trigger the sending of all tour process data
     * - Set the tour status
     *
     * @param tourId - The tour ID.
     * @throws Exception - thrown in case of a failure.
     */
    @Override
    public void triggerManualTourSettlement(String tourId) throws Exception {
        // Sends first. The status is set only if sending did not throw.
        triggerSendTourSettlement(tourId);
        // settlement review is completed
        _tourManager.adjustTourStatus((byte) 9, tourId);
    }


    /**
     * send the checkout to the mobile device
     *
     * @throws Exception If content could not be send to driver.
     */
    public void triggerSendCheckout(String tourId) throws Exception {
        // A missing tour is only logged, and nothing is sent.
        Tour tour = _tourManager.getTour(tourId);
        if (tour == null) {
            log("Could not find tour for ID " + tourId, null);
            return;
        }

        String moveletKey = _configuration.getDefaultReplicationMoveletKey();
        String moveletKeyExtension = tour.getKey();
        String driver = tour.getDriver();

        Hashtable<String, Object> checkoutContainer = new Hashtable<String, Object>();
        Checkout checkout = _inventoryManager.getCheckoutForTour(tourId);
        Map<String, Object> checkoutMap = checkout.toMap();

        String dataContainerName = _configuration.getReplicationCheckoutName();
        checkoutContainer.put(dataContainerName, checkoutMap);

        // The checkout map is wrapped under the configured checkout name and addressed by the
        // tour's driver, route and tour key.
        _contentManager.sendDataContainer(driver, tour.getRoute(), moveletKey, moveletKeyExtension, BOD, checkoutContainer);
    }

    /**
     * send an inventory adjustment content to mobile device
     *
     * @throws Exception If content could not be send to driver
     */
    public void triggerSendInventoryAdjustment(InventoryAdjustment adjustment, byte[] signatureIimage) throws Exception {

        Tour tour = _tourManager.getTour(adjustment.getTourNo());
        String moveletKey = _configuration.getDefaultReplicationInvAdjMoveletKey();
        String moveletKeyExtension = adjustment.getAdjustmentNo();
        String driver = adjustment.getDriver();

        Hashtable<String, Object> adjustmentContainer = new Hashtable<String, Object>();
        Map<String, Object> adjustmentMap = adjustment.toMap();

        String containerName = _configuration.getReplicationInventoryAdjustmentsName();
        // The signature bytes travel inside the adjustment map under "SIGNATURE". The configured
        // container name is used both as the map key and as the format name.
        adjustmentMap.put("SIGNATURE", signatureIimage);

        adjustmentContainer.put(containerName, adjustmentMap);

        _contentManager.sendDataContainer(driver, tour.getRoute(), moveletKey, moveletKeyExtension, containerName, adjustmentContainer);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void forwardOrderForecast(Order forecastOrder) throws Exception {
        String moveletKey = _configuration.getDefaultReplicationMoveletKey();
        String moveletKeyExtension = _configuration.getForecastMoveletKey();

        Hashtable<String, Object> deliveryContainerContainer = new Hashtable<>();
        deliveryContainerContainer.put(FOR, forecastOrder.toMap());

        // Order date, ship-to ID and the current time in milliseconds make the name of each
        // forecast unique. It is sent without a driver or route.
        String key = forecastOrder.getOrderDate() + "_" + forecastOrder.getShipToId() + "_" + System.currentTimeMillis();

        _contentManager.sendDataContainer(null, null, moveletKey, moveletKeyExtension, "FORECAST_ORDER" + key, deliveryContainerContainer);
    }


    @SuppressWarnings("unchecked")
    private void triggerSendTourSettlement(String tourId) throws Exception {
        // A missing tour is only logged and nothing is sent, and the caller still goes on to set
        // the tour status.
        Tour tour = _tourManager.getTour(tourId);
        if (tour == null) {
            log("Could not find tour for ID " + tourId, null);
            return;
        }

        String moveletKey = _configuration.getDefaultReplicationMoveletKey();
        String moveletKeyExtension = tour.getKey();
        String driver = tour.getDriver();
        String route = tour.getRoute();

        /*
         * Deliveries for the day
         */
        Hashtable<String, Object> deliveryContainerContainer = new Hashtable<String, Object>();

        List<Delivery> deliveryList = _salesDocManager.getDeliveriesForTour(tourId);

        Map<String, Object> deliveriesMap = new HashMap<String, Object>();
        Set<String> visitedCustomerIds = new HashSet<String>();
        // Every delivery of the tour is sent, including those the settlement calculation skips.
        // The set of visited customer IDs is filled but not read in this method.
        for (Delivery delivery : deliveryList) {
            visitedCustomerIds.add(delivery.getShipTo());
            Delivery fullDelivery = _salesDocManager.loadFullDelivery(delivery.getNumber());
            Map<String, Object> deliveryMap = fullDelivery.toMap();

            // Workaround for changing the main price property of the delivery
            Object oldPriceNet = ((Map<String, Object>) deliveryMap.get("HD")).remove("DSD_OBJECT_DELIVERY_PRICENET");
            if (oldPriceNet != null) {
                ((Map<String, Object>) deliveryMap.get("HD")).put("DSD_OBJECT_DELIVERY_NETINVOICE", oldPriceNet);
            }

            //set discount
            Double totalDiscount = fullDelivery.getTotalDiscount();
            if (totalDiscount != null) {
                ((Map<String, Object>) deliveryMap.get("HD")).put("DSD_OBJECT_DELIVERY_TOTALDISCOUNT", totalDiscount);
            }

            deliveriesMap.put(delivery.getNumber(), deliveryMap);
        }

        deliveryContainerContainer.put(_configuration.getReplicationDeliveryName(), deliveriesMap);

        /*
         * Payments for the day
         */
        List<Payment> paymentList = _inventoryManager.getPaymentsForTour(tourId);
        if (paymentList != null) {
            Map<String, Object> paymentMap = new HashMap<String, Object>();
            for (Payment payment : paymentList) {
                Payment fullPayment = _inventoryManager.loadFullPayments(payment);
                paymentMap.put(payment.getPaymentNo(), fullPayment.toMap());
            }

            deliveryContainerContainer.put(_configuration.getReplicationPaymentName(), paymentMap);
        }


        //send the format container data to the mobile device
        _contentManager.sendDataContainer(driver, route, moveletKey, moveletKeyExtension, MOD, deliveryContainerContainer);

        /*
         * Checkin for the day
         */
        Hashtable<String, Object> endOfDayContainer = new Hashtable<String, Object>();

        Checkin checkin = _inventoryManager.getCheckinForTour(tourId);
        Map<String, Object> checkinMap = checkin.toMap();
        Map<String, Object> headerMap = new HashMap<String, Object>();
        // The header carries tour number, driver and check-in time as a Date.
        headerMap.put(TourSettlement.TOURID, checkin.getTourNo());
        headerMap.put(Shipment.DRIVER, checkin.getDriver());
        headerMap.put(Shipment.DATE, new Date(checkin.getTimestamp()));
        endOfDayContainer.put("HD", headerMap);

        endOfDayContainer.put(_configuration.getReplicationCheckinName(), checkinMap);

        /*
         * Settlement
         */
        TourSettlement settlement = getTourSettlement(tourId);
        Map<String, Object> settlementMap = settlement.toMap();
        for (String key : settlementMap.keySet()) {
            // The tour ID and the two date keys are skipped. Every other key is resolved with
            // AccountType.valueOf, and map-valued entries get the configured account name under
            // ACCOUNT.
            if (key.equals(TourSettlement.TOURID) || key.equals("DSD_OBJECT_SETTLEMENT_DATE") || key.equals("DSD_OBJECT_SETTLEMENT_TOUR_DATE")) {
                continue;
            }

            //get account names for cockpit
            if (AccountType.valueOf(key) != null) {
                String accountName = _configuration.getAccountNameForType(AccountType.valueOf(key));
                if (settlementMap.get(key) instanceof Map) {
                    ((Map<String, Object>) settlementMap.get(key)).put(ACCOUNT, accountName);
                }
            }
        }

        endOfDayContainer.put(_configuration.getReplicationSettlementName(), settlementMap);

        /*
         * Expenses
         */
        List<Expense> expenses = _inventoryManager.getExpensesForTour(tourId);
        // Expenses are keyed by expense ID, and the map is added only when the list is not null.
        if (expenses != null) {
            Map<String, Object> expenseMap = new HashMap<String, Object>();
            for (Expense expense : expenses) {
                expenseMap.put(expense.getExpenseID(), expense.toMap());
            }
            endOfDayContainer.put(_configuration.getReplicationExpensesName(), expenseMap);
        }

        //send the format container data to the mobile device
        _contentManager.sendDataContainer(driver, route, moveletKey, moveletKeyExtension, EOD, endOfDayContainer);
    }
}
