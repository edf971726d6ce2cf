/*
 * Declares processing and lookup of orders, deliveries, pricing logs and raw sales. Incoming data
 * arrives as MAFGenericDataContainer objects or, for the historic imports, as raw byte arrays, and
 * is read back by date range, customer, tour or id. A SettlementManager is supplied through
 * setSettlementManager, the one method here that declares no checked exception.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.scripting.dsd.Delivery;
import com.zenlaro.maf.bo.scripting.dsd.Order;
import com.zenlaro.maf.bo.scripting.dsd.PricingLog;
import com.zenlaro.maf.bo.scripting.dsd.RawSales;
import com.zenlaro.maf.util.MAFRequest;

import java.util.Date;
import java.util.List;

/**
 * Base Interface for orders, deliveries and sales related functionality.
 */
public interface SalesDocumentManager {

    void createOrderIndexEntry(Order order) throws ZenlaroManagerException;

    /**
     * Takes an existing Order plus a delivery id and returns an Order.
     */
    Order processForecastOrder(Order order, String deliveryId) throws ZenlaroManagerException;

    /**
     * The mobile variant takes only a container, while processOrder also takes a reloadRegion
     * String; both return a List, so one container can yield several orders.
     */
    List<Order> processMobileOrder(MAFGenericDataContainer headerdata) throws ZenlaroManagerException;

    List<Order> processOrder(MAFGenericDataContainer headerdata, String reloadRegion) throws ZenlaroManagerException;

    List<Order> getOrders(MAFRequest keyData, Date from, Date to) throws ZenlaroManagerException;

    Order getOrder(Date day, String salesDeliveryID) throws ZenlaroManagerException;

    List<Order> getOrdersOfCustomer(String customerId, Date from, Date to) throws ZenlaroManagerException;

    void processRawSalesObject(MAFGenericDataContainer rawData) throws ZenlaroManagerException;

    /**
     * intervalInDays is a boxed Long passed with the byte data; like processHistoricRawSales, this
     * import parses raw bytes rather than a container.
     */
    List<Delivery> processHistoricDeliveryData(byte[] byteData, Long intervalInDays) throws ZenlaroManagerException;

    /**
     * Takes no arguments, so it acts on delivery data as a whole rather than on one tour or
     * driver.
     */
    void resetDeliveryData() throws ZenlaroManagerException;

    void replicateDelivery(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    void updateMobileDelivery(MAFGenericDataContainer dataContainer) throws ZenlaroManagerException;

    List<Delivery> getDeliveries(MAFRequest keyData, Date from, Date to) throws ZenlaroManagerException;

    /**
     * Overload keyed by an order String and one Date, unlike the MAFRequest overload above that
     * takes a from and to range.
     */
    List<Delivery> getDeliveries(String order, Date dateValue) throws ZenlaroManagerException;

    List<Delivery> getDeliveriesForTour(String tourId) throws ZenlaroManagerException;

    Delivery loadFullDelivery(String deliveryId) throws ZenlaroManagerException;

    PricingLog processPricingLog(MAFGenericDataContainer backendData) throws ZenlaroManagerException;

    PricingLog loadPricingLog(String pricingLogId) throws ZenlaroManagerException;

    List<RawSales> processHistoricRawSales(byte[] byteData) throws ZenlaroManagerException;

    /**
     * The two-key overload returns a List; adding a calendarWeek String narrows the result to a
     * single RawSales.
     */
    List<RawSales> loadSales(String customerId, String materialId) throws ZenlaroManagerException;

    RawSales loadSales(String customerId, String materialId, String calendarWeek) throws ZenlaroManagerException;

    void saveSales(List<RawSales> rawSales) throws ZenlaroManagerException;

    void setSettlementManager(SettlementManager settlementManager);

    List<Delivery> getDeliveryHistories(MAFRequest keyData, Date from, Date to) throws ZenlaroManagerException;

    /**
     * The driver overload takes a single Date, while the MAFRequest overload above takes a range.
     */
    List<Delivery> getDeliveryHistories(String driverId, Date date) throws ZenlaroManagerException;

}
