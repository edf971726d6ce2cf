/*
 * Generates forecast orders for a customer after a delivery and stores and reads per-material
 * control group records in a discrete index. For customers not flagged SBT or FIXED,
 * generateNextOrder first rebuilds daily sales from the previous delivery and the change in
 * on-hand stock, and saves them as raw sales. It then averages the stored sales per weekday over
 * the history period and builds one forecast order for each day of the planning period, tagging
 * items with a promotion and an event. Finally it writes a delivery history container through the
 * tour manager. The inventory, tour and events managers are created only by the context
 * constructor.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.ControlGroup;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.Delivery;
import com.zenlaro.maf.bo.scripting.dsd.DeliveryItem;
import com.zenlaro.maf.bo.scripting.dsd.Event;
import com.zenlaro.maf.bo.scripting.dsd.Onhands;
import com.zenlaro.maf.bo.scripting.dsd.Order;
import com.zenlaro.maf.bo.scripting.dsd.OrderItem;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.Promotion;
import com.zenlaro.maf.bo.scripting.dsd.RawSales;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.EventsManager;
import com.zenlaro.portal.scripting.dsd.ForecastManager;
import com.zenlaro.portal.scripting.dsd.InventoryManager;
import com.zenlaro.portal.scripting.dsd.SalesDocumentManager;
import com.zenlaro.portal.scripting.dsd.SettlementManager;
import com.zenlaro.portal.scripting.dsd.TourManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericForecastManager extends AbstractDSDManager implements ForecastManager {

	/**
	 * Days are stepped as fixed 24-hour amounts added to epoch milliseconds, not as calendar days.
	 */
	private static final long MS_PER_DAY = 86400000L;

	private final InventoryManager _inventoryManager;
	private final TourManager _tourManager;
	private final EventsManager _eventsManager;

	/**
	 * Leaves all three collaborators null, and generateNextOrder and createDeliveryHistoryMD call
	 * them.
	 */
	public GenericForecastManager(){
		super();
		_eventsManager = null;
		_tourManager = null;
		_inventoryManager = null;
	}

	public GenericForecastManager(MAFContext context) {
		super(context);
		_tourManager = new GenericTourManager(context);
		_inventoryManager = new GenericInventoryManager(context);
		_eventsManager = new GenericEventsManager(context);
	}

	/**
	 * Stores the control group under partition (DSD_IDX_META_CONTROLGROUP, matNo) with
	 * controlGroupCode as key, kept for the order TTL. A save failure is only logged, so callers
	 * cannot tell whether the write succeeded.
	 */
	@Override
	public void writeControlGroupIndex(String matNo, String controlGroupCode, MAFGenericDataContainer container) {
		PartitionKey partitionKeyMetaControlGroup = new PartitionKey(new String[]{"DSD_IDX_META_CONTROLGROUP", matNo});
		MAFDiscreteIndexEntryBO controlIndex = new MAFDiscreteIndexEntryBO();
		controlIndex.setPartition(partitionKeyMetaControlGroup);
		controlIndex.setKey(controlGroupCode);
		controlIndex.setSystemID(_context.getSystemID());        
		
		ControlGroup controlGroupObject = DataContainerConverter.toControlGroup(container, _configuration);	
		controlIndex.setValue(controlGroupObject.toMap());
		
		int ttl = _configuration.getTtlForOrders();
		try {
			getDataManager().addDiscreteIndex(controlIndex, ttl);
		} catch (ZenlaroManagerException e) {
			log("Controlgroup for matNo/control Group could not be saved: " + matNo + "/" + controlGroupCode, e);
		}
	}

	/**
	 * Reads the same partition but uses customerNo as the key, so it finds an entry only where one
	 * was written with that value as controlGroupCode. Returns null when the entry is absent or
	 * when loading fails, because the failure is logged and swallowed.
	 */
	@Override
	public ControlGroup getControlGroup(String matNo, String customerNo) {
		PartitionKey partitionKeyMetaControlGroup = new PartitionKey(new String[]{"DSD_IDX_META_CONTROLGROUP", matNo});
		MAFDiscreteIndexEntryBO discreteIndex = null;
		try {
			discreteIndex = getDataManager().loadDiscreteIndexEntry(_context.getSystemID(), partitionKeyMetaControlGroup, customerNo);
		} catch (ZenlaroManagerException e) {
			log("Controlgroup for matNo/control Group could not be loaded: " + matNo + "/" + customerNo, e);
		}
		if(discreteIndex == null)
			return null;
		return ControlGroup.fromMap((Map<String, Object>) discreteIndex.getValue());
	}

	/**
	 * Throws only if the customer masterdata cannot be loaded. Other failures are logged or
	 * handled inside the helpers.
	 */
	@Override
	public void generateNextOrder(Delivery delivery, List<Onhands> onhands, SalesDocumentManager salesDocManager, SettlementManager settlementManager)
			throws ZenlaroManagerException {

		String customerID = delivery.getShipTo();

		MAFMasterdataEntry customerMD = getCustomerMD(customerID);

		String sbtFlag = (String) customerMD.getData().getObject("SBTCUSTOMER");
		String fixedFlag = (String) customerMD.getData().getObject("FIXED");
		String region = (String) customerMD.getData().getObject("REGION");
        
        Map<String, Double> deliveriesNow = new HashMap<String, Double>();
        Map<String, Double> returnDeliveriesNow = new HashMap<String, Double>();
		Map<String, Double> onhandsNow = new HashMap<String, Double>();

		// Only the exact string "true" counts as set. For SBT or FIXED customers the three "Now"
		// maps stay empty, so no sales are rebuilt and the history container gets no items.
		if (!((sbtFlag != null && sbtFlag.equals("true")) || (fixedFlag != null && fixedFlag.equals("true")))) {

			Map<String, Double> deliveriesOld = new HashMap<String, Double>();
			Map<String, Double> onhandsOld = new HashMap<String, Double>();
			Map<String, Double> totalSales = new HashMap<String, Double>();
            Set<String> materials = new HashSet<String>();

            for (DeliveryItem deliveryItem : delivery.getDeliveryItems().values()) {
                // For example, a normal item of 10 and a type-4 item of 3 for one material give a
                // net of 7 in deliveriesNow and 3 in returnDeliveriesNow.
                int factor = 1;
                // item types 1 and 4 reduce the delivered quantity
                if (deliveryItem.getType() == 1 || deliveryItem.getType() == 4){
                    factor = -1;
                }
                deliveriesNow.merge(deliveryItem.getMatNo(), factor * deliveryItem.getActualQty(), Double::sum);
                if (factor == -1) {
                    returnDeliveriesNow.merge(deliveryItem.getMatNo(), deliveryItem.getActualQty(), Double::sum);
                }
				materials.add(deliveryItem.getMatNo());
			}

			for (Onhands onhand : onhands) {
				Double qty = onhandsNow.get(onhand.getMatNo());
				if (qty != null) {
					qty = qty + onhand.getQty();
				} else {
					qty = onhand.getQty();
				}
				onhandsNow.put(onhand.getMatNo(), qty);
				materials.add(onhand.getMatNo());
			}

			// Searches backward from today, not from the delivery date, for the latest day with
			// deliveries, for up to 14 days. days ends as the gap to that day, or 14 if none is
			// found. Old quantities are summed without the return sign.
			Calendar cal = Calendar.getInstance();

			int days = 0;

			do {
				days++;
				cal.add(Calendar.DAY_OF_MONTH, -1);

				List<Delivery> deliveries = salesDocManager.getDeliveries(customerID, cal.getTime());

				if ((deliveries != null) && (!deliveries.isEmpty())) {

					for (Delivery d : deliveries) {
						for (DeliveryItem di : d.getDeliveryItems().values()) {
							Double oldValue = deliveriesOld.get(di.getMatNo());
							if (oldValue == null) {
								deliveriesOld.put(di.getMatNo(), di.getActualQty());
							} else {
								deliveriesOld.put(di.getMatNo(), di.getActualQty() + oldValue);
							}
							materials.add(di.getMatNo());
						}
					}
					break; // Take first delivery with deliveries
				}
			} while (days < 14);

			// Uses the on-hand stock from the day the search stopped. Repeated materials overwrite
			// each other here, whereas onhandsNow sums them.
			List<Onhands> onhandsLastDelivery = _inventoryManager.getOnhandsForCustomer(customerID, cal.getTime());

			if (onhandsLastDelivery != null) {

				for (Onhands o : onhandsLastDelivery) {
					onhandsOld.put(o.getMatNo(), o.getQty());
				}
			}

			// Sales since the last visit are the stock then available minus the stock now. For
			// example, 20 delivered plus 5 on hand minus 7 now gives 18.
			for (String mat : materials) {

				Double d0 = deliveriesOld.get(mat);
				Double on0 = onhandsOld.get(mat);
				Double on1 = onhandsNow.get(mat);

				Double total = (d0 == null ? 0. : d0.doubleValue()) + (on0 == null ? 0. : on0.doubleValue())
						- (on1 == null ? 0. : on1.doubleValue());

				totalSales.put(mat, total);
			}

			for (String mat : totalSales.keySet()) {

				Calendar salesCal = Calendar.getInstance();

				// Rounds the daily average up. For example, 18 over 4 days gives 4.5, which
				// becomes 5. Five is saved for each of the 4 days before today, so the stored
				// total (20) can exceed the computed one. Negative totals round toward zero.
				double avg = Math.ceil(totalSales.get(mat).doubleValue() / days);
				List<RawSales> sales = new ArrayList<RawSales>();
				for (int i = 0; i < days; i++) {
					salesCal.add(Calendar.DAY_OF_MONTH, -1);
					String date = formatDBDate(salesCal.getTime());

					RawSales rs = new RawSales(customerID, date, mat, (int) avg);
					sales.add(rs);
				}
				salesDocManager.saveSales(sales);
			}
		}

		// This phase runs for every customer, including SBT and FIXED ones, using whatever sales
		// are already stored.
		long timestampFrom = delivery.getDeliveryDate();
		int noDays = _configuration.getForecastHistoryPeriod();

		long currentTimestamp = timestampFrom;
		
		Calendar salesCalendar = Calendar.getInstance();
		
		Map<Integer, Map<String,Integer>> salesMap = new HashMap<Integer, Map<String,Integer>>();
		Map<Integer, Integer> occurenceMap = new HashMap<Integer, Integer>();

		// Walks back one day at a time from the delivery date. For each day with any sales, it
		// adds quantities per material under that weekday and counts how many such days the
		// weekday had. For example, a 14-day period can count each weekday at most twice.
		for (int j = 0; j < noDays; j++) {
			
			currentTimestamp = currentTimestamp - MS_PER_DAY;
			salesCalendar.setTimeInMillis(currentTimestamp);
			int salesDay = salesCalendar.get(Calendar.DAY_OF_WEEK);
			
			String date = formatDBTimestamp(currentTimestamp);

			List<RawSales> salesList = salesDocManager.loadSales(delivery.getShipTo(), date);

			if (salesList != null && salesList.size() != 0) {			
				
				// salesMap and occurenceMap are filled together, so a weekday that has a map here
				// always has a count of at least 1 later.
				Map<String, Integer> dayMap = salesMap.get(salesDay);
				if(dayMap == null){
					dayMap = new HashMap<String, Integer>();
					salesMap.put(salesDay, dayMap);
				}
				for (RawSales rawSales : salesList) {
					Integer currentSalesQty = dayMap.get(rawSales.getMatNo());
					if(currentSalesQty==null)
						currentSalesQty = 0;
					currentSalesQty = currentSalesQty + rawSales.getQty();
					dayMap.put(rawSales.getMatNo(), currentSalesQty);
				}				
				Integer occurences = occurenceMap.get(salesDay);
				if(occurences == null)
					occurences = 0;
				occurences++;
				occurenceMap.put(salesDay, occurences);
			}
		}
		
		int forecastPeriod = _configuration.getForecastPlanningPeriod();
		currentTimestamp = timestampFrom;
		Calendar forecastCalendar = Calendar.getInstance();
		// Builds one order per day following the delivery date. The quantity is the weekday total
		// divided by its occurrences using integer division: 9 over 2 days gives 4. Materials
		// whose total is 0 are left out.
		for (int j = 0; j < forecastPeriod; j++) {
			
			currentTimestamp = currentTimestamp + MS_PER_DAY;
			forecastCalendar.setTimeInMillis(currentTimestamp);
			String salesDateString = formatDCDate(currentTimestamp);

			Order order = new Order();
			order.setShipToId(delivery.getShipTo());
			order.setOrderDate(salesDateString);
						
			int salesDay = forecastCalendar.get(Calendar.DAY_OF_WEEK);
			Map<String, Integer> daylySales = salesMap.get(salesDay);
			Integer devider = occurenceMap.get(salesDay);
			
			if(daylySales != null){
			
				for (String materialNo : daylySales.keySet()) {
					
					OrderItem orderItem = new OrderItem();
					orderItem.setMaterialNo(materialNo);
					if( daylySales.get(materialNo)==0 || devider==0)
						continue;
					orderItem.setQuantity(daylySales.get(materialNo) / devider);
					orderItem.setUom("EA");
					
					// The region comes from the customer masterdata. Only the first promotion for
					// the day and the first event within one day either side are copied onto the
					// item.
					RegionInfo regionInfo = DataContainerConverter.toRegionInfo(region, _configuration);
					List<Promotion> promotionList = _eventsManager.getPromotions(new Date(currentTimestamp), materialNo);
					
					if(promotionList != null && promotionList.size() > 0){
						Promotion firstPromotion = promotionList.get(0);
						orderItem.setPromotion(firstPromotion.getType());
					}
					Date fromDate = new Date(currentTimestamp - MS_PER_DAY);
					Date toDate = new Date(currentTimestamp + MS_PER_DAY);
					List<Event> eventList = _eventsManager.getEvents(fromDate, toDate, regionInfo);
					if(eventList != null && eventList.size() > 0){
						Event matchingEvent = eventList.get(0);
						orderItem.setEvent(matchingEvent.getDescription());
					}					
 					
					order.addOrderItemsToForecast(orderItem);
				} 
			}
			
			// Orders without items are never processed. A forwarding failure is only logged, so
			// the order remains processed locally.
			if (order.getOrderItemsFromForecast() != null && order.getOrderItemsFromForecast().size() > 0) {
				salesDocManager.processForecastOrder(order, delivery.getDriver());
				
				if (_configuration.isForwardForecastOrders()) {
					try {
						settlementManager.forwardOrderForecast(order);					
					} catch (Exception e) {
						logForDevice("Could not forward order forecast", delivery.getDriver(), null, null);
					}
				}
			}
		} //end iterations

        // Runs for every delivery. It uses the net delivery, return and on-hand maps from the
        // first phase.
        createDeliveryHistoryMD(deliveriesNow, returnDeliveriesNow, onhandsNow, delivery);
	}
	
	/**
	 * Wraps any failure, including a missing CUSTOMER pool, in a ZenlaroManagerException that
	 * carries the customer number.
	 */
	private MAFMasterdataEntry getCustomerMD(String custNo) throws ZenlaroManagerException {
		try {
			PoolConfiguration pool = getPool("CUSTOMER");
			MAFMasterdataKey masterdataKey = new MAFMasterdataKey(pool.getSystemID().longValue(), pool.getPoolName(),
					custNo);
			return _context.getMDSLifecycleManager().loadMasterdata(masterdataKey);
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not load MD for customer " + custNo + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Builds a container named after the delivery number plus "H". It has an HD header holding the
	 * reference date and an ITM entry with one child per material that had delivery items in this
	 * delivery. Materials found only in on-hand stock are not written.
	 */
	private void createDeliveryHistoryMD(Map<String, Double> deliveryMap, Map<String, Double> returnDeliveryMap, Map<String, Double> onhandsMap, Delivery delivery) {

		MAFGenericDataContainerEntry headerEntry = new MAFGenericDataContainerEntry();
		headerEntry.setName("HD");
		try{
			MAFGenericDataContainerEntry headerDateEntry = new MAFGenericDataContainerEntry();
			headerDateEntry.setName(Delivery.REFDATE);
			headerDateEntry.setValstr("" + formatInputDate(delivery.getDeliveryDate()));
			headerEntry.addEntry(headerDateEntry);
		}catch(ZenlaroManagerException e1){
			headerEntry.setValstr("Undefined");
		}

		MAFGenericDataContainerEntry itemEntry = new MAFGenericDataContainerEntry();
		itemEntry.setName("ITM");

		for (String matNo : deliveryMap.keySet()) {

			MAFGenericDataContainerEntry entry = new MAFGenericDataContainerEntry();
			entry.setName(matNo);
			
			Double returnQtyObject = returnDeliveryMap.get(matNo);
			double returnQty = 0;
			if(returnQtyObject != null)
				returnQty = returnQtyObject.doubleValue();
				
			MAFGenericDataContainerEntry qtyEntry = new MAFGenericDataContainerEntry();
			qtyEntry.setName("QTYACT");
			// Adding the returns back turns the net figure into the gross delivered quantity: a
			// net of 7 plus a return of 3 is written as 10.
			qtyEntry.setValstr("" + (deliveryMap.get(matNo).doubleValue()+returnQty));
			entry.addEntry(qtyEntry);
			
			// RETURNQTY appears only for materials with a nonzero return.
			if(returnQty!=0){
				MAFGenericDataContainerEntry retNoEntry = new MAFGenericDataContainerEntry();
				retNoEntry.setName("RETURNQTY");
				retNoEntry.setValstr("" + returnQty);
				entry.addEntry(retNoEntry);
			}

			Double onhandsQtyObject = onhandsMap.get(matNo);
			
			if(onhandsQtyObject != null){
				MAFGenericDataContainerEntry onhandsEntry = new MAFGenericDataContainerEntry();
				onhandsEntry.setName("ONHANDSQTY");
				onhandsEntry.setValstr("" + onhandsQtyObject.doubleValue());
				entry.addEntry(onhandsEntry);
			}
			
			try{
				// Promotion and event lookups are separate, so a failure in one still lets the
				// other and the rest of the item be written. Note that the events are looked up by
				// the delivery's region, not by the customer masterdata region used for orders.
				List<Promotion> promotionList = _eventsManager.getPromotions(new Date( delivery.getDeliveryDate().longValue()), matNo);
				if(promotionList != null && promotionList.size() > 0){
					Promotion firstPromotion = promotionList.get(0);
					MAFGenericDataContainerEntry onhandsEntry = new MAFGenericDataContainerEntry();
					onhandsEntry.setName("PROMOTION");
					onhandsEntry.setValstr("" + firstPromotion.getType());
					entry.addEntry(onhandsEntry);
				}
			}catch(ZenlaroManagerException e){
				logWarning("Could not add Promotion Item to historic delivery " + delivery.getNumber(), delivery);
			}
			
			Date fromDate = new Date(delivery.getDeliveryDate() - MS_PER_DAY);
			Date toDate = new Date(delivery.getDeliveryDate() + MS_PER_DAY);
			try{
				List<Event> eventList = _eventsManager.getEvents(fromDate, toDate, delivery.getRegion());
				if(eventList != null && eventList.size() > 0){
					Event matchingEvent = eventList.get(0);
					MAFGenericDataContainerEntry onhandsEntry = new MAFGenericDataContainerEntry();
					onhandsEntry.setName("Event");
					onhandsEntry.setValstr("" + matchingEvent.getDescription());
					entry.addEntry(onhandsEntry);
				}
			}catch(ZenlaroManagerException e){
				logWarning("Could not add Event Item to historic delivery " + delivery.getNumber(), delivery);
			}
					

			itemEntry.addEntry(entry);
		}

		// The header is passed to the constructor and also added as an entry, with the items after
		// it.
		MAFGenericDataContainer dc = new MAFGenericDataContainer(delivery.getNumber() + "H", headerEntry);
		dc.addEntry(headerEntry);
		dc.addEntry(itemEntry);

		// A failed save is logged against the order and driver and not thrown, so
		// generateNextOrder still completes normally.
		try {
			_tourManager.saveDeliveryHistory(dc, delivery.getDriver(), delivery.getShipTo());
		} catch (Exception e) {
			logForMD("Driver Order could not be persisted!", "ORDER", delivery.getDriver(), delivery.getNumber(), e, null);
		}
	}

}
