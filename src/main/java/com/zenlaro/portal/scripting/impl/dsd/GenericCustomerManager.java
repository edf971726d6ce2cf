/*
 * Applies customer payments to open items kept as masterdata in the OPENITEMS pool, then writes
 * the changed entries back and sends the remaining items out. clearOpenItemsPayments loads the
 * open-item entries of the paying customer and its ship-to customers, settles credits and then
 * items by document date against the payment, and turns any leftover into a new open item.
 * handleCustomerPaymentDifference appends one payment-derived item to the customer's entry. Both
 * build new items with generateOpenItemMafEntry, take a new entry's group from the CUSTOMER pool,
 * and finish with triggerSendOpenItemsContainer, which sends the items with a rounded total
 * through the content manager.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.OpenItem;
import com.zenlaro.maf.bo.scripting.dsd.Payment;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenericCustomerManager extends AbstractDSDManager {

    /**
     * Built from the context by the context constructor and left null by the no-argument one; it
     * is used only to send the open-items container.
     */
    private final GenericContentManager _contentManager;

    public GenericCustomerManager() {
        _contentManager = null;
    }

    public GenericCustomerManager(MAFContext context) {
        super(context);
        _contentManager = new GenericContentManager(context);
    }

    /**
     * Settles the payment amount against the open items of customerID and of its ship-to
     * customers, removing or shrinking items in their masterdata containers, saving every loaded
     * entry and sending the remaining items for customerID; a null payment does nothing.
     */
    protected void clearOpenItemsPayments(final String customerID, final Payment payment) throws ZenlaroManagerException {

        if (payment == null) {
            return;
        }

        // Ship-to keys that are null, empty or equal to customerID are skipped, so the customer's
        // own entry, loaded below, never clashes with a ship-to key.
        List<String> shipToCustomers = new ArrayList<String>();
        Map<String, Map<String, Object>> shipToCustomersMap = payment.getShipToCustomer();
        if (shipToCustomersMap != null) {
            for (String shipTo : shipToCustomersMap.keySet()) {
                if (shipTo == null || shipTo.length() <= 0 || shipTo.equals(customerID)) {
                    continue;
                }
                shipToCustomers.add(shipTo);
            }
        }

        try {

            PoolConfiguration pc = this.getPool("OPENITEMS");

            // Keyed by customer number, and that key is used again to find an item's container and
            // to save each entry.
            Map<String, MAFMasterdataEntry> openItemsEntries = new HashMap<String, MAFMasterdataEntry>();

            if (shipToCustomers != null && shipToCustomers.size() > 0) {

                for (String shipToCustomer : shipToCustomers) {

                    MAFMasterdataKey masterdataKey = new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(),
                            shipToCustomer);
                    MAFMasterdataEntry openItemsEntry = _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);
                    if (openItemsEntry != null) {
                        openItemsEntries.put(shipToCustomer, openItemsEntry);
                    }
                }
            }

            {

                MAFMasterdataKey masterdataKey = new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(), customerID);
                MAFMasterdataEntry customerOpenItemEntry = _context.getMDSLifecycleManager().loadMasterdata(
                        masterdataKey);
                if (customerOpenItemEntry != null) {
                    openItemsEntries.put(customerID, customerOpenItemEntry);
                }
            }

            // With no open-item entry for anyone, an error notification is written and nothing is
            // saved or sent.
            if (openItemsEntries == null || openItemsEntries.size() == 0) {
                _context.getNotificationManager()
                        .writeError("Open item payments recorded by the client, but for this customer: " + customerID
                                + " no open items exists in the MD", null);
                return;
            }

            List<OpenItem> openItems = new ArrayList<OpenItem>();
            for (MAFMasterdataEntry openItemEntry : openItemsEntries.values()) {
                MAFGenericDataContainer dataEntry = openItemEntry.getData();
                List<OpenItem> customerOpenItems = DataContainerConverter.toOpenItem(dataEntry, _configuration);
                openItems.addAll(customerOpenItems);
            }

            if (openItems != null) {

                // If either item has a negative amount the pair is ordered by amount, so credits
                // sort ahead of positive items; otherwise items are ordered by document date.
                Collections.sort(openItems, new Comparator<OpenItem>() {

                    public int compare(OpenItem o1, OpenItem o2) {

                        if (o1.getAmount() < 0 || o2.getAmount() < 0) {
                            return o1.getAmount().compareTo(o2.getAmount());
                        }

                        return o1.getDocDate().compareTo(o2.getDocDate());
                    }
                });

                double amount = payment.getAmount();

                Iterator<OpenItem> it = openItems.iterator();
                // Runs until the items run out or the remaining payment reaches zero or below.
                while (it.hasNext() && !(amount <= 0)) {

                    OpenItem openItem = it.next();

                    String shipToCustomer = openItem.getCustomerNo();

                    // Each item's customer number must be a key loaded above; a missing key makes
                    // get return null, and the resulting exception is wrapped below.
                    MAFGenericDataContainer dataEntry = openItemsEntries.get(shipToCustomer).getData();

                    if (openItem.getAmount() < 0) {
                        // Credit document, we need to add this to the payment amount
                        amount = amount + (openItem.getAmount() * -1);
                        dataEntry.removeObject(openItem.getId());
                        it.remove();
                        continue;
                    }

                    double oAmountBuffer;
                    double oAmount = openItem.getAmount();

                    Double adjustment = openItem.getAdjustment();
                    if (adjustment != null) {
                        oAmount += adjustment.doubleValue();
                    }

                    // The item's amount plus its adjustment is what gets paid off: with 100
                    // remaining and an item of 30, oAmount becomes -70 and amount becomes 70; a
                    // next item of 90 gives oAmount 20 and amount -20.
                    oAmountBuffer = oAmount;
                    oAmount = oAmount - amount;
                    amount = amount - oAmountBuffer;

                    // A negative oAmount means the item is fully paid with money left over, so it
                    // is removed and the loop moves on; exactly zero means the payment is used up,
                    // so the item is removed and the loop stops.
                    if (oAmount < 0) {
                        dataEntry.removeObject(openItem.getId());
                        it.remove();
                        continue;
                    } else if (oAmount == 0) {
                        dataEntry.removeObject(openItem.getId());
                        it.remove();
                        break;
                    }

                    // Partial payment: the item keeps the unpaid rest, stored as a string in its
                    // AMOUNT entry, and amount is now negative, so the loop ends.
                    openItem.setAmount(oAmount);
                    MAFGenericDataContainer itemEntry = (MAFGenericDataContainer) dataEntry.getObject(openItem.getId());
                    itemEntry.updateEntry("AMOUNT", String.valueOf(oAmount));
                }

                // Money is only left here after every loaded item has been removed, so the
                // leftover becomes a new open item for the payment's customer.
                if (amount > 0) {

                    // Rounds to two decimals, e.g. 12.3456 becomes 1234.56, rounds to 1235 and
                    // ends as 12.35.
                    payment.setAmount(Math.round(amount * 100.0) / 100.0);

                    MAFGenericDataContainerEntry newContainer = generateOpenItemMafEntry(payment);

                    MAFMasterdataEntry openItemEntry = new MAFMasterdataEntry();

                    openItemEntry = new MAFMasterdataEntry();
                    MAFGenericDataContainer dataContainer = new MAFGenericDataContainer();
                    openItemEntry.setData(dataContainer);

                    dataContainer.addEntry(newContainer);

                    PoolConfiguration pcCustomer = this.getPool("CUSTOMER");
                    MAFMasterdataKey masterdataKeyCustomer = new MAFMasterdataKey(pcCustomer.getSystemID(),
                            pcCustomer.getPoolName(), payment.getCustomer());
                    MAFMasterdataEntry customerEntry = _context.getMDSLifecycleManager().loadMasterdata(
                            masterdataKeyCustomer);

                    // The group comes from the customer's CUSTOMER-pool entry; if none is found,
                    // the resulting exception is wrapped below.
                    openItemEntry.setGroup(customerEntry.getGroup());

                    // Replaces any entry already stored under this key, and the new item is added
                    // to the list so it is sent as well.
                    openItemsEntries.put(payment.getCustomer(), openItemEntry);
                    openItems.addAll(DataContainerConverter.toOpenItem(dataContainer, _configuration));
                }

            }

            Long systemID = pc.getSystemID();
            String pool = pc.getPoolName();

            // Every loaded entry is saved, including those whose items were all removed.
            for (String key : openItemsEntries.keySet()) {
                MAFMasterdataEntry openItemEntry = openItemsEntries.get(key);
                String group = openItemEntry.getGroup();

                _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, "", null, null, null, null,
                        null, null, "EN", openItemEntry.getData());
            }

            // Sends the remaining items, ship-to items included, under the paying customer's
            // number.
            triggerSendOpenItemsContainer(customerID, openItems);

        } catch (ZenlaroManagerException e) {
            // Manager exceptions pass through unchanged; any other exception is wrapped with its
            // message.
            throw e;
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }

    }

    /**
     * Adds one open item built from the payment to the customer's OPENITEMS entry, creating the
     * entry when none exists, saves it and sends all of the customer's items.
     */
    protected void handleCustomerPaymentDifference(Payment payment, boolean overwrite)
            throws ZenlaroManagerException {

        try {

            PoolConfiguration pc = this.getPool("OPENITEMS");

            MAFMasterdataKey masterdataKey = new MAFMasterdataKey(pc.getSystemID(), pc.getPoolName(),
                    payment.getCustomer());
            MAFMasterdataEntry openItemEntry = _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);


            // A new entry takes its group from the customer's CUSTOMER-pool entry.
            if (openItemEntry == null) {

                openItemEntry = new MAFMasterdataEntry();
                MAFGenericDataContainer dataContainer = new MAFGenericDataContainer();
                openItemEntry.setData(dataContainer);

                PoolConfiguration pcCustomer = this.getPool("CUSTOMER");
                MAFMasterdataKey masterdataKeyCustomer = new MAFMasterdataKey(pcCustomer.getSystemID(),
                        pcCustomer.getPoolName(), payment.getCustomer());
                MAFMasterdataEntry customerEntry = _context.getMDSLifecycleManager().loadMasterdata(
                        masterdataKeyCustomer);

                openItemEntry.setGroup(customerEntry.getGroup());

            }

            MAFGenericDataContainerEntry creditDepositEntry = this.generateOpenItemMafEntry(payment);

            openItemEntry.getData().addEntry(creditDepositEntry);

            // Converts the whole container, so the send includes the existing items along with the
            // new one.
            List<OpenItem> openItems = DataContainerConverter.toOpenItem(openItemEntry.getData(), _configuration);

            Long systemID = pc.getSystemID();
            String pool = pc.getPoolName();
            String key = payment.getCustomer();
            String group = openItemEntry.getGroup();

            _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, "", null, null, null, null,
                    null, null, "EN", openItemEntry.getData());
            triggerSendOpenItemsContainer(payment.getCustomer(), openItems);

        } catch (Exception e) {
            // Every exception, including a manager exception, is wrapped in a new
            // ZenlaroManagerException.
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    /**
     * Builds an open-item container entry named after the payment number, with CUSTOMER, DOCDATE,
     * AMOUNT and CURRENCY child entries taken from the payment.
     */
    private MAFGenericDataContainerEntry generateOpenItemMafEntry(Payment payment) throws ZenlaroManagerException {
        MAFGenericDataContainerEntry creditDepositEntry = new MAFGenericDataContainerEntry();

        creditDepositEntry.setName(payment.getPaymentNo());

        // Customer No
        MAFGenericDataContainerEntry custNameEntry = new MAFGenericDataContainerEntry();
        custNameEntry.setName("CUSTOMER");
        custNameEntry.setValstr(payment.getCustomer());

        creditDepositEntry.addEntry(custNameEntry);

        MAFGenericDataContainerEntry docDateEntry = new MAFGenericDataContainerEntry();
        docDateEntry.setName("DOCDATE");
        // The payment timestamp is read as epoch milliseconds and formatted by the inherited
        // formatInputDate.
        docDateEntry.setValstr(this.formatInputDate(new Date(payment.getTimestamp())));

        creditDepositEntry.addEntry(docDateEntry);

        MAFGenericDataContainerEntry amountEntry = new MAFGenericDataContainerEntry();
        amountEntry.setName("AMOUNT");
        Double paymentAmount = payment.getAmount();
        // Payment types 4 and 5 are stored with a negative amount
        if (payment.getType() == 4 || payment.getType() == 5) {
            paymentAmount = paymentAmount * -1;
        }
        // The string comes from Double concatenation, so a type 4 payment of 25.0 is stored as
        // "-25.0".
        amountEntry.setValstr(paymentAmount + "");

        creditDepositEntry.addEntry(amountEntry);

        //Currency
        MAFGenericDataContainerEntry currencyDatEntry = new MAFGenericDataContainerEntry();
        currencyDatEntry.setName("CURRENCY");
        currencyDatEntry.setValstr(payment.getCurrency());

        creditDepositEntry.addEntry(currencyDatEntry);
        return creditDepositEntry;
    }

    /**
     * Sends the given items as one container with an HD header (customer and rounded total) and an
     * ITM map of item maps keyed by item id, using the configured movelet keys.
     */
    public void triggerSendOpenItemsContainer(String customerId, List<OpenItem> openItems) {
        String moveletKey = _configuration.getDefaultReplicationopenItemMoveletKey();
        String moveletKeyExtension = _configuration.getDefaultOpenItemsMoveletKey();

        Hashtable<String, Object> openItemsContainer = new Hashtable<String, Object>();
        Map<String, Object> headerContainer = new HashMap<String, Object>();

        headerContainer.put("DSD_OBJECT_OPENITEM_ITEM_CUSTOMER", customerId);
        openItemsContainer.put("HD", headerContainer);

        Map<String, Object> itemContainer = new HashMap<String, Object>();

        Double totalAmount = 0.0;

        for (OpenItem openItem : openItems) {

            // Clears the customer number on each passed item, changing the caller's objects,
            // before the item is turned into a map.
            openItem.setCustomerNo(null);
            // Each item adds its amount minus its adjustment, e.g. an amount of 50 with an
            // adjustment of 5 adds 45.
            totalAmount += openItem.getAmount();

            if (openItem.getAdjustment() != null) {
                totalAmount -= openItem.getAdjustment();
            }

            // Items with the same id replace one another in ITM, but each of them still counts
            // toward the total.
            itemContainer.put(openItem.getId(), openItem.toMap());
        }

        openItemsContainer.put("ITM", itemContainer);

        // The header map is already in the container, and since it is the same object, the total
        // added here is sent with it.
        headerContainer.put("DSD_OBJECT_OPENITEM_ITEM_AMOUNT_TOTAL", Math.round(totalAmount * 100.0) / 100.0);

        try {
            _contentManager.sendDataContainer(null, null, moveletKey, moveletKeyExtension, "OPENITEMS",
                    openItemsContainer);
        } catch (Exception e) {
            // Send failures are printed and not thrown, so callers go on as if the container had
            // been sent.
            e.printStackTrace();
        }
    }

}
