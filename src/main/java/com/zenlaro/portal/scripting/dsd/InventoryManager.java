/*
 * Declares inventory operations for tours, drivers and customers: shipments, checkout, checkin,
 * carry over, expenses, inventory adjustments, payments and on hands. Every method prefixed mobile
 * takes a MAFGenericDataContainer and returns nothing, while the get and load methods read typed
 * objects back, many of them by tour id. processHistoricOnhandsSalesReturnData is the one method
 * that takes raw bytes instead of a container.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.scripting.dsd.BaseBusinessObject;
import com.zenlaro.maf.bo.scripting.dsd.CarryOver;
import com.zenlaro.maf.bo.scripting.dsd.Checkin;
import com.zenlaro.maf.bo.scripting.dsd.Checkout;
import com.zenlaro.maf.bo.scripting.dsd.Expense;
import com.zenlaro.maf.bo.scripting.dsd.InventoryAdjustment;
import com.zenlaro.maf.bo.scripting.dsd.Onhands;
import com.zenlaro.maf.bo.scripting.dsd.Payment;
import com.zenlaro.maf.bo.scripting.dsd.Shipment;

import java.util.Date;
import java.util.List;

/**
 * Base Interface for inventory related functionality.
 */
public interface InventoryManager {

    /**
     * Retrieves shipment data.
     */
    void retrieveShipmentData(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Returns a single Shipment for a tour; the driver query below returns a List.
     */
    Shipment getShipmentForTour(String tourId) throws ZenlaroManagerException;

    List<Shipment> getShipmentsForDriver(String driverId) throws ZenlaroManagerException;

    Shipment loadShipment(String id) throws ZenlaroManagerException;

    /**
     * Takes the Shipment object itself, unlike loadShipment, which takes only a String id.
     */
    void deleteShipment(Shipment shipment) throws ZenlaroManagerException;

    /**
     * The checkout, checkin and adjustment writes return void, so nothing written comes back to
     * the caller; getCheckoutForTour and getCheckinForTour read the tour state back.
     */
    void mobileFinalizeCheckout(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    void mobileFinalizeCheckin(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    void mobileInventoryAdjustment(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    Checkout getCheckoutForTour(String tourId) throws ZenlaroManagerException;

    Checkin getCheckinForTour(String tourId) throws ZenlaroManagerException;

    void mobileHandleCarryOver(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Returns one CarryOver per tour id, while expenses and inventory adjustments below come back
     * as lists.
     */
    CarryOver getCarryOverTour(String tourId) throws ZenlaroManagerException;

    void mobileHandleExpenses(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    List<Expense> getExpensesForTour(String tourId) throws ZenlaroManagerException;

    List<InventoryAdjustment> getInventoryAdjustmentForTour(String tourId) throws ZenlaroManagerException;

    void mobileStockPayment(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Returns one Payment for an id; loadFullPayments below takes an existing Payment and returns
     * a Payment, so it can follow this call.
     */
    Payment getPaymentsForID(String id) throws ZenlaroManagerException;

    Payment loadFullPayments(Payment payment) throws ZenlaroManagerException;

    List<Payment> getPaymentsForTour(String tourId) throws ZenlaroManagerException;

    /**
     * Driver and customer payment queries take a from and to Date, while the tour query above
     * takes only the tour id.
     */
    List<Payment> getPaymentsForDriver(String driverId, Date from, Date to) throws ZenlaroManagerException;

    List<Payment> getPaymentsForCustomer(String customerId, Date from, Date to) throws ZenlaroManagerException;

    void mobileOnhandsAdjustment(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    /**
     * Three arguments pick out one Onhands record: a date, a tour id and a customer id.
     */
    Onhands getOnhandsForID(Date date, String tourId, String customerId) throws ZenlaroManagerException;

    /**
     * The customer query takes a single Date rather than a range.
     */
    List<Onhands> getOnhandsForCustomer(String customerId, Date date) throws ZenlaroManagerException;

    /**
     * Retrieve all on hands for the included customers and tour and driver or all on hands only based on tour
     */
    List<Onhands> getOnhandsForTour(String tourId, String driverId) throws ZenlaroManagerException;

    /**
     * Loads a set of csv lines in the format deliveryid,on hands amount,returns amount,sales as onhands row;
     */
    List<BaseBusinessObject> processHistoricOnhandsSalesReturnData(byte[] byteData) throws ZenlaroManagerException;

}
