/*
 * Converts between generic nested key/value containers (MAFGenericDataContainer and its entries)
 * and typed objects such as control groups, checkouts, checkins, deliveries, orders, shipments,
 * payments and weekly statistics. The to* methods fetch child containers by fixed keys, mostly
 * "HD" for the header and "ITM" for items. They walk nested levels with getAllKeys and getObject
 * and fill the typed object through its setters. The from* methods build entry trees the other way
 * round and wrap them in a new container named by a business key such as a delivery number or
 * driver. Private helpers at the end turn stored strings into numbers, booleans and dates; for
 * numbers and parseable dates they usually fall back to zero or the current time rather than
 * throwing. Dates use either the configured data-container pattern or the fixed yyyy-MM-dd and
 * yyyyMMdd patterns, and no state is kept between calls.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.util.StringUtils;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFGenericUploadDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Every member is static, so the conversions are called on the class without an instance, and they
 * share nothing but the two pattern constants below.
 */
public abstract class DataContainerConverter {
	/**
	 * Day pattern with no separators, eight digits in year, month, day order; formatDBDate uses it
	 * so that dates written in different forms collapse to one comparable key.
	 */
	private static final String COMPACT_DAY_FORMAT = "yyyyMMdd";
	/**
	 * Dash-separated year-month-day pattern used wherever a day is written into or read from a
	 * container outside the configured format: delivery reference dates, shipment dates, order
	 * dates and route dates.
	 */
	private static final String COMPACT_MD_DAY_FORMAT = "yyyy-MM-dd";

	/**
	 * Each weekday flag is true only when the stored text is exactly "X"; a missing or any other
	 * value gives false. Lead days and the handheld cut-off time go through getLong, so a missing
	 * or non-numeric value becomes 0, and intValue then narrows the long. Start and end dates are
	 * parsed with the configured pattern and become the current time when the text does not parse.
	 */
	public static ControlGroup toControlGroup(MAFGenericDataContainer controlGroupContainer, DSDConfiguration configuration) {
		ControlGroup controlGroup = new ControlGroup();
		controlGroup.setItemNo(getString(controlGroupContainer, ControlGroup.ITEMNO));
		controlGroup.setStartDate(getDate(controlGroupContainer, ControlGroup.STARTDATE, configuration));
		controlGroup.setEndDate(getDate(controlGroupContainer, ControlGroup.ENDDATE, configuration));
		controlGroup.setControlgroupCode(getString(controlGroupContainer, ControlGroup.CONTROLGROUPCODE));
		// The literal is on the left of equals, so a missing entry (null from getString) yields
		// false instead of throwing.
		controlGroup.setMondayAvailable("X".equals(getString(controlGroupContainer, ControlGroup.MONDAYAVAILABLE)));
		controlGroup.setTuesdayAvailable("X".equals(getString(controlGroupContainer, ControlGroup.TUESDAYAVAILABLE)));
		controlGroup.setWednesdayAvailable("X".equals(getString(controlGroupContainer, ControlGroup.WEDNESDAYAVAILABLE)));
		controlGroup.setThursdayAvailable("X".equals(getString(controlGroupContainer, ControlGroup.THURSDAYAVAILABLE)));
		controlGroup.setFridayAvailable("X".equals(getString(controlGroupContainer, ControlGroup.FRIDAYAVAILABLE)));
		controlGroup.setSaturdayAvailable("X".equals(getString(controlGroupContainer, ControlGroup.SATURDAYAVAILABLE)));
		controlGroup.setSundayAvailable("X".equals(getString(controlGroupContainer, ControlGroup.SUNDAYAVAILABLE)));

		// getLong never returns null, so intValue is safe to call here; values outside the int
		// range wrap around when narrowed.
		controlGroup.setMondayLeadDays(getLong(controlGroupContainer, ControlGroup.MONDAYLEADDAYS).intValue());
		controlGroup.setTuesdayLeadDays(getLong(controlGroupContainer, ControlGroup.TUESDAYLEADDAYS).intValue());
		controlGroup.setWednesdayLeadDays(getLong(controlGroupContainer, ControlGroup.WEDNESDAYLEADDAYS).intValue());
		controlGroup.setThursdayLeadDays(getLong(controlGroupContainer, ControlGroup.THURSDAYLEADDAYS).intValue());
		controlGroup.setFridayLeadDays(getLong(controlGroupContainer, ControlGroup.FRIDAYLEADDAYS).intValue());
		controlGroup.setSaturdayLeadDays(getLong(controlGroupContainer, ControlGroup.SATURDAYLEADDAYS).intValue());
		controlGroup.setSundayLeadDays(getLong(controlGroupContainer, ControlGroup.SUNDAYLEADDAYS).intValue());

		controlGroup.setHandheldCutOffTime(getLong(controlGroupContainer, ControlGroup.HANDHELDCUTOFFTIME).intValue());

		return controlGroup;
	}
	
	/**
	 * Splits an underscore-joined region path and pairs each segment with the hierarchy level at
	 * the same index. Example: "A_B_C" with a two-level hierarchy adds level 0 as "A" and level 1
	 * as "B"; "C" has no level and is dropped. A null path returns null rather than an empty
	 * RegionInfo.
	 */
	public static RegionInfo toRegionInfo(String serialisedRegion, DSDConfiguration configuration) {
		if (serialisedRegion == null) {
			return null;
		}
		RegionInfo ri = new RegionInfo();
		// String.split drops trailing empty segments, so "A_B_" yields two segments, not three.
		String[] levels = serialisedRegion.split("_");
		if (levels.length > (configuration.getHierarchy().size())) {
		}
		for (int i = 0; i < levels.length; i++) {
			// Segments past the end of the configured hierarchy are skipped, so the result never
			// holds more levels than the hierarchy defines.
			if (i < configuration.getHierarchy().size()) {
				ri.addLevel(configuration.getHierarchy().get(i), levels[i]);				
			}
		}
		return ri;
	}
	
	/**
	 * Reads the checkout header from "HD" and an optional two-level item tree from "ITM", keyed
	 * first by delivery date and then by item number. The signature is looked up by toSignature on
	 * the whole container, which descends into its "SIGNATURE" child. Header fields such as
	 * timestamp and odometer are stored both typed and as raw string attributes.
	 */
	public static Checkout toCheckout(MAFGenericDataContainer dc, DSDConfiguration configuration) {
		MAFGenericDataContainer hdr = (MAFGenericDataContainer)dc.getObject("HD");		
		MAFGenericDataContainer itemContainerList = (MAFGenericDataContainer)dc.getObject("ITM");
		
		Checkout checkout = new Checkout();
		checkout.setTourNo(getString(hdr, Checkout.TOURNO));
		checkout.setChecker(getString(hdr, Checkout.CHECKER));
		checkout.setDriver(getString(hdr, Checkout.DRIVER));
		String region = getString(hdr, Checkout.REGION);
		checkout.setRegion(toRegionInfo(region, configuration));
		checkout.setRoute(getString(hdr, Checkout.ROUTE));
		// getDate returns the current time when the configured pattern does not match, so an
		// unparseable header date silently becomes "now".
		checkout.setDate(getDate(hdr, Checkout.DATE, configuration).getTime());
		checkout.setOdometer(getString(hdr, Checkout.ODOMETER));
		// getLong turns a missing or non-numeric timestamp into 0, while the attribute two lines
		// below keeps the original text, or null.
		checkout.setTimestamp(getLong(hdr, Checkout.TIMESTAMP));
		checkout.setSignature(toSignature(dc));
		checkout.setAttribute("DSD_OBJECT_CHECKOUT_TIMESTAMP", getString(hdr, Checkout.TIMESTAMP));
		checkout.setAttribute("DSD_OBJECT_CHECKOUT_ODOMETER", getString(hdr, Checkout.ODOMETER));
				
		if (itemContainerList != null) {
			// The first ITM level is keyed by date text, which fromItemContainer parses as
			// yyyy-MM-dd to set the item's delivery date.
			for (String itemDate : itemContainerList.getAllKeys()) {
				MAFGenericDataContainer dateContainer = (MAFGenericDataContainer)itemContainerList.getObject(itemDate);
				for (String itemKey : dateContainer.getAllKeys()) {
					MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)dateContainer.getObject(itemKey);					
					// The map key joins date and item number, e.g. date key D and item "10" give
					// "D_10", so the same item number under two dates stays two separate checkout
					// items.
					checkout.addCheckoutItem(itemDate + "_" + itemKey, fromItemContainer(itemKey, itemDate, itemContainer));	
				}
				
			}
		}
		
		return checkout;

	}
	
	/**
	 * The driver's name, device address, password, employee number and the "DIFFERENCE" attribute
	 * come from the "USER" child, while the control group code is read from the top-level
	 * container. The group string is stored as given and also parsed into a region through
	 * toRegionInfo, so it must use the underscore-separated region form to yield levels. Values
	 * are cast straight to String; a non-string value would throw ClassCastException.
	 */
	public static Driver toDriver(MAFGenericDataContainer container, String driverID, String group, DSDConfiguration config) {
		Driver driver = new Driver();
		driver.setId(driverID);
		MAFGenericDataContainer userContainer = (MAFGenericDataContainer)container.getObject("USER");
		String name = (String)userContainer.getObject("NAME");
		driver.setName(name);
		String deviceAdress = (String)userContainer.getObject("DEVICEADDRESS");
		String pass = (String)userContainer.getObject("PASSWORD");
		driver.setPass(pass);
		String empNum = (String)userContainer.getObject("EMPLOYEENUM");
		driver.setEmpNum(empNum);
		
		driver.setDeviceAdress(deviceAdress);
		driver.setGroup(group);
		
		driver.setControlGroupCode((String)container.getObject("CONTROLGROUPCODE"));	
		driver.addAttribute("DIFFERENCE", (String)userContainer.getObject("DIFFERENCE"));
		driver.setRegion(DataContainerConverter.toRegionInfo(group, config));
		return driver;
	}
	
	/**
	 * Builds one checkout item from an item container. The return flag is set only when RETURN is
	 * exactly "X". Quantities come from getDouble, so missing ones become 0. The delivery date
	 * text must be in yyyy-MM-dd form, because it is parsed with the fixed pattern rather than the
	 * configured one.
	 */
	static CheckoutItem fromItemContainer(String item, String delivDate, MAFGenericDataContainer container) {
		String returnString = (String)container.getObject(CheckoutItem.RETURN);
		boolean returnFlag = false;
		if (returnString != null && returnString.equals("X") ) {
			returnFlag = true;
		}
		
		CheckoutItem cotem = new CheckoutItem();
		cotem.setItemNumber(item);
		cotem.setMaterialNumber(getString(container, CheckoutItem.MATNO));			
		cotem.setPlannedQty(getDouble(container, CheckoutItem.PLNQTY));
		cotem.setActualQty(getDouble(container, CheckoutItem.ACTQTY));
		cotem.setPickedQty(getDouble(container, CheckoutItem.PICKQTY));
		
		Double offQty = getDouble(container, CheckoutItem.OFFQTY);		
		// A positive off quantity has the picked quantity subtracted. Example: OFFQTY "12" and
		// PICKQTY "5" give 7. An off quantity of 0 or less is stored unchanged.
		if (cotem.getPickedQty() != null && offQty != null && offQty > 0) {
			offQty = offQty - cotem.getPickedQty();
		}
		
		cotem.setOffQty(offQty);

		cotem.setUnitOfMeasure(getString(container, CheckoutItem.UOM));
		cotem.setReasonCode(getString(container, CheckoutItem.REASON));
		cotem.setCarryOverQty(getDouble(container, CheckoutItem.CARRYQTY));
		cotem.setType(getString(container, CheckoutItem.TYPE));
		cotem.setIsReturn(returnFlag);
		// A null date leaves the delivery date unset; a non-null one goes through parseMDDate,
		// which returns null when the text does not match yyyy-MM-dd.
		if (delivDate != null) {
			Date date = parseMDDate(delivDate);
			cotem.setDeliveryDate(date.getTime());
		}
		
		return cotem;
		
	}
	
	
	/**
	 * Reads the checkin header from "HD", then a three-level item tree under "ITM": inventory
	 * type, then direction, then material. Each material container holds one entry per counted
	 * line, named by reason code or item number. Lines with zero actual quantity are dropped. Item
	 * keys are built from the three levels plus the entry name when a reason code exists.
	 * Afterwards the "PAY" child, if present, gives planned and actual amounts per payment type.
	 */
	public static Checkin toCheckin (MAFGenericDataContainer checkinContainer, DSDConfiguration configuration) {
		Checkin checkin = new Checkin();
		MAFGenericDataContainer hdr = (MAFGenericDataContainer)checkinContainer.getObject("HD");

		checkin.setTourNo(getString(hdr, Checkin.TOURNO));		
		checkin.setChecker(getString(hdr, Checkin.CHECKER));		
		checkin.setDriver(getString(hdr, Checkin.DRIVER));		
		String region = getString(hdr, Checkin.REGION);
		checkin.setRegion(toRegionInfo(region, configuration));		
		// The timestamp is looked up with the Checkout.DATE key constant and parsed as a long,
		// yielding 0 when it is missing or not numeric.
		checkin.setTimestamp(getLong(hdr, Checkout.DATE));	
		checkin.setDepositSlipDescription(getString(hdr, Checkin.DEPOSITDESCRIPTION));
		
		// The deposit signature is stored as raw bytes; casting a null object stays null, so a
		// missing signature simply stores null.
		byte[] depositSignatureArray = (byte[]) (byte[])hdr.getObject(Checkin.DEPOSITSIGNATURE); 
		checkin.setTransientDepositSignature(depositSignatureArray);
		checkin.setOdometer(getString(hdr, Checkin.ODOMETER));
		
		MAFGenericDataContainer itemContainerList = (MAFGenericDataContainer)checkinContainer.getObject("ITM");
		if (itemContainerList != null) {
			for (String inventoryType : itemContainerList.getAllKeys()) {  // inventory type level
				MAFGenericDataContainer inventoryTypeContainerContainer = (MAFGenericDataContainer)itemContainerList.getObject(inventoryType);
				for (String direction : inventoryTypeContainerContainer.getAllKeys()) { // direction level
					MAFGenericDataContainer directionContainerContainer = (MAFGenericDataContainer)inventoryTypeContainerContainer.getObject(direction);
					// At this level a key is either a material number or the damage signature
					// entry, which holds bytes instead of a container.
					for (String material : directionContainerContainer.getAllKeys()) { // materials or DAMAGE SIGNATURE
						
						// The damage signature is recognised by its key and handled before the
						// cast to MAFGenericDataContainer on the next lines, which would otherwise
						// fail on a byte array; continue skips the item processing for it.
						if (material != null && material.equals(Checkin.DAMAGESIGNATURE)) {
							byte[] signatureArray = (byte[]) (byte[])directionContainerContainer.getObject(Checkin.DAMAGESIGNATURE); 
							checkin.setTransientDamageSignature(signatureArray);
							continue;
						}
						
						MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)directionContainerContainer.getObject(material);
						List<MAFGenericDataContainerEntry> itemContainerEntryList = itemContainer.getEntryList();
						for (MAFGenericDataContainerEntry itemContainerEntry : itemContainerEntryList) {
						
							// The entry name doubles as the reason code for lines that have one
							// and as the item number otherwise.
							String itemContainerName = itemContainerEntry.getName();// reason code and item number
							String reasonCode = (String)itemContainerEntry.getObject(CheckinItem.REASONCODE);
							CheckinItem checkinItem = toCheckinItem(itemContainerEntry);
							
							// When the entry carries a reason code, the item's reason code is
							// replaced by the entry name; toCheckinItem had first copied the
							// REASONCODE value itself.
							if (!StringUtils.isEmptyString(reasonCode)) {
								checkinItem.setReasonCode(itemContainerName);
							}
							
							// add image
							if (itemContainerEntry.getObject(CheckinItem.IMGDATA) != null) {
								byte[] imageArray = (byte[]) (byte[])itemContainerEntry.getObject(CheckinItem.IMGDATA); 
								
								checkinItem.setTransientImage(imageArray);
							}
							// Only lines with a non-zero actual quantity are added to the checkin;
							// zero lines are read and then discarded.
							if (checkinItem.getActualQty() != 0) { // add only entries with qauntity != 0
								if (checkinItem.getReasonCode() != null) {
									// Key example: inventory type "F", direction "IN", material
									// "100" and entry "R1" give "FIN100_RCR1"; without a reason
									// code the key is just "FIN100". Lines for the same material
									// that differ only by reason code therefore get distinct keys.
									checkin.addCheckinItem(inventoryType+direction+checkinItem.getMaterialNumber()+"_RC"+itemContainerName, checkinItem);
								}
								else {
									String key = inventoryType+direction+checkinItem.getMaterialNumber();
									checkin.addCheckinItem(key, checkinItem);
								}
								// Direction and inventory type are set after the item was handed
								// to addCheckinItem, on the same local object.
								checkinItem.setDirection(direction);
								checkinItem.setInventoryType(inventoryType);
							}
						}
						
						
					}
				}
				
			}
		}
		
		MAFGenericDataContainer paymentContainerList = (MAFGenericDataContainer)checkinContainer.getObject("PAY");
		if (paymentContainerList != null) {
			// Each payment key is a payment type name, converted to its byte code by
			// Payment.getTypeFromString.
			for (String paymentKey : paymentContainerList.getAllKeys()) {
				MAFGenericDataContainer paymentContainer = (MAFGenericDataContainer)paymentContainerList.getObject(paymentKey);
				Byte paymentType = Payment.getTypeFromString(paymentKey);
				Double plannedAmount = getDouble(paymentContainer, Checkin.PLNAMT);
				Double actualAmount = getDouble(paymentContainer, Checkin.ACTAMT);
				// Amounts are stored as a two-element array, planned at index 0 and actual at
				// index 1; missing or non-numeric amounts arrive as 0 from getDouble.
				checkin.addPayment(paymentType, new Double[]{plannedAmount, actualAmount});
			}
		}

		
		return checkin;
		
	}
	
	
	
	/**
	 * Unlike the getDouble helper, quantities here are parsed directly with Double.parseDouble, so
	 * a missing or non-numeric PLNQTY or ACTQTY makes this method throw instead of yielding 0.
	 * String fields are cast directly, and a non-string value throws ClassCastException.
	 */
	static CheckinItem toCheckinItem(MAFGenericDataContainerEntry container) {
		CheckinItem citem = new CheckinItem();
		citem.setItemNumber((String)container.getObject(CheckinItem.ITEMNO));
		citem.setMaterialNumber((String)container.getObject(CheckinItem.MATNO));
		citem.setPlannedQty(Double.parseDouble((String)container.getObject(CheckinItem.PLNQTY)));
		citem.setActualQty(Double.parseDouble((String)container.getObject(CheckinItem.ACTQTY)));
		citem.setUnitOfMeasure((String)container.getObject(CheckinItem.UOM));
		citem.setReasonCode((String)container.getObject(CheckinItem.REASONCODE));
		return citem;		
	}
	
	
	/**
	 * Writes a delivery as an entry tree: "HD" holds header values as strings, and "ITM" holds one
	 * child per delivery item, named by its key in the delivery's item map. The route comes from
	 * the DSD_OBJECT_DELIVERY_ROUTE attribute, or from the attribute named by Delivery.ROUTE when
	 * that is missing. The reference date is written as yyyy-MM-dd. The resulting container is
	 * named by the delivery number.
	 */
	public static MAFGenericDataContainer fromDelivery(Delivery delivery) {
		
		List<MAFGenericDataContainerEntry> entries = new ArrayList<MAFGenericDataContainerEntry>();
		
		MAFGenericDataContainerEntry headerContainer = new MAFGenericDataContainerEntry();
		headerContainer.setName("HD");
		entries.add(headerContainer);
		
		headerContainer.addEntry(getStringEntry(Delivery.DRIVER, delivery.getDriver()));				
		// toShortString of the region is called without a null check, so the delivery must carry a
		// region.
		headerContainer.addEntry(getStringEntry(Delivery.REGION, delivery.getRegion().toShortString()));
		
		MAFGenericDataContainerEntry route = getStringEntry(Delivery.ROUTE, delivery.getAttribute("DSD_OBJECT_DELIVERY_ROUTE"));
		// getStringEntry returns null when the value is null, which is how a missing primary route
		// attribute is detected here.
		if (route == null) {
			route = getStringEntry(Delivery.ROUTE, delivery.getAttribute(Delivery.ROUTE));
		}
		headerContainer.addEntry(route);
		headerContainer.addEntry(getStringEntry(Delivery.REFNO, delivery.getReferenceNumber()));				
		// The delivery date is held as epoch milliseconds and formatted with SimpleDateFormat in
		// the JVM default time zone, so the written day depends on that zone.
		headerContainer.addEntry(getStringEntry(Delivery.REFDATE, formatMDDate(new Date(delivery.getDeliveryDate()))));				
		headerContainer.addEntry(getStringEntry(Delivery.SHIPTO, delivery.getShipTo()));				
		headerContainer.addEntry(getStringEntry(Delivery.DELNO, delivery.getNumber()));	
		headerContainer.addEntry(getStringEntry(Delivery.STATUS, delivery.getStatus()));	
		headerContainer.addEntry(getStringEntry(Delivery.SHIPCOND, (String) delivery.getAttribute("DSD_OBJECT_DELIVERY_SHIPCOND")));	
					
		MAFGenericDataContainerEntry itemContainer = new MAFGenericDataContainerEntry();
		itemContainer.setName("ITM");
		entries.add(itemContainer);

		Map<String, DeliveryItem> items = delivery.getDeliveryItems();
		// Item entries follow the key iteration order of the map returned by getDeliveryItems.
		for (String counter : items.keySet()) {

			MAFGenericDataContainerEntry counterEntry = new MAFGenericDataContainerEntry();
			counterEntry.setName(counter);
			DeliveryItem item = items.get(counter);
			counterEntry.addEntry(getStringEntry("MATNO", item.getMatNo()));				
			counterEntry.addEntry(getStringEntry("QTYORDER", item.getOrderQty()));				
			counterEntry.addEntry(getStringEntry("QTYPLAN", item.getPlannedQty()));				
			counterEntry.addEntry(getStringEntry("UOM", item.getUnitOfMeasure()));				
			counterEntry.addEntry(getStringEntry("REASON", item.getReasonCode()));				
			counterEntry.addEntry(getStringEntry("LOCKED", (String)item.getAttribute("DSD_OBJECT_DELIVERY_ITEM_LOCKED")));							
			// The item type is converted to its string form by DeliveryItem.getType before being
			// written.
			counterEntry.addEntry(getStringEntry("TYPE", DeliveryItem.getType(item.getType())));
			counterEntry.addEntry(getStringEntry("TOTALDISCOUNT", item.getTotalDiscount()));				
			itemContainer.addEntry(counterEntry);
		}
		
		MAFGenericDataContainer container = new MAFGenericDataContainer(delivery.getNumber(), entries);
		return container;
		
	}
	
	

	
	/**
	 * Builds a new delivery from the "HD" header via parseDeliveryHeader, then adds every line
	 * under "ITM" via updateDeliveryItemList. Any exception on the way, including a missing header
	 * or item container, is replaced by a ZenlaroManagerException with a fixed message.
	 */
	public static Delivery toDelivery(MAFGenericDataContainer container, Date deliveryDate, DSDConfiguration configuration) throws ZenlaroManagerException {
		
		MAFGenericDataContainer headerContainer = (MAFGenericDataContainer)container.getObject("HD");
		MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)container.getObject("ITM");				
				
		try {
			Delivery delivery = parseDeliveryHeader(headerContainer, configuration);
			updateDeliveryItemList(itemContainer, delivery);
			return delivery;
			
		} catch (Exception e) {
			throw new ZenlaroManagerException("Could not parse delivery data.");
		}
		
	}
	
	
	/**
	 * Updates a delivery rebuilt from the attributes of a stored data entry rather than creating a
	 * new one. Status, tax, net invoice value, invoice number and execution timestamp are overlaid
	 * from "HD". Unless the status is 40, each "ITM" line updates the matching stored item or
	 * creates a missing one. A null data entry is rejected with IllegalArgumentException before
	 * anything is read.
	 */
	public static Delivery toDelivery(MAFGenericDataContainer container, MAFDataEntryBO dataEntry, DSDConfiguration configuration) {
		if (dataEntry == null) {
			throw new IllegalArgumentException("Delivery data missing.");
		}
		
		Delivery existingDelivery = Delivery.fromMap(dataEntry.getAttributes());
		
		MAFGenericDataContainer hdr = (MAFGenericDataContainer)container.getObject("HD");
		existingDelivery.setStatus(Delivery.getStatusForString(getString(hdr, Delivery.STATUS)));
		existingDelivery.setAttribute("DSD_OBJECT_DELIVERY_PRICETAX", getDouble(hdr, Delivery.PRICETAX));
		existingDelivery.setAttribute("DSD_OBJECT_DELIVERY_NETINVOICE", getDouble(hdr, Delivery.PRICENET));
		existingDelivery.setInvoiceNo(getString(hdr, Delivery.INVOICENO));
		
		String executionDateString = (String)hdr.getObject(Delivery.EXECUTIONDATE); 
		// A missing or non-numeric execution date falls back to the current time, so the timestamp
		// is never left at -1.
		long timestamp = -1;
		try {
			timestamp = Long.parseLong(executionDateString);
			existingDelivery.setExecutionTimestamp(timestamp);
		} catch (Exception e) {
			timestamp = System.currentTimeMillis();
			existingDelivery.setExecutionTimestamp(timestamp);
		}
	
		
		MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)container.getObject("ITM");				
		
		// Item lines are read only when the status is not 40; in the other branch the status is
		// set to 40 again and the item container is not touched, so it may be absent.
		if (existingDelivery.getStatus() != 40) { // items are not read for status 40
			List<String> itemList = itemContainer.getAllKeys();
			for (String itemKey : itemList) {
				
				MAFGenericDataContainer itemLine = (MAFGenericDataContainer)itemContainer.getObject(itemKey);
				String itemNumber = itemKey;
				// The actual quantity is taken from the "PRICEQTY" key of the line, and becomes 0
				// when missing.
				Double actQty = getDouble(itemLine, "PRICEQTY");
				DeliveryItem deliveryItem = existingDelivery.getDeliveryItems().get(itemNumber);
				
				// A line whose item number is not among the stored items is built from the line
				// itself and added, so lines new on this upload still appear in the delivery.
				if (deliveryItem == null) {
					deliveryItem = toDeliveryItem(itemNumber, itemLine);
					deliveryItem.setActualQty(actQty);
					existingDelivery.addDeliveryItem(itemNumber, deliveryItem);
				}
				
				
				String type = itemLine.getObject("TYPE") != null ? itemLine.getObject("TYPE").toString() : null;
				deliveryItem.setType(type);
				
				deliveryItem.setActualQty(actQty);
				Double totalDiscount = getDouble(itemLine,"TOTALDISCOUNT");
				// A TOTALDISCOUNT that is missing or 0 falls back to the
				// DSD_OBJECT_DELIVERY_ITEM_TOTALDISCOUNT key on the same line. Example: "0" and
				// "1.5" give 1.5; when both are missing the result is 0.
				if (totalDiscount == null || totalDiscount == 0) {
					totalDiscount = getDouble(itemLine,"DSD_OBJECT_DELIVERY_ITEM_TOTALDISCOUNT");
				}
				deliveryItem.setTotalDiscount(totalDiscount);
				
				deliveryItem.setDeliveredQuantity(getDouble(itemLine, "QTYDEL"));
				deliveryItem.setBaseValue(getDouble(itemLine, "BASEVALUE"));
				
				deliveryItem.setPriceTax(getDouble(itemLine, "PRICETAX"));
				deliveryItem.setNetPrice( getDouble(itemLine, "PRICENET"));
			
			}
		}
		else {
			existingDelivery.setStatus((byte) 40);
		}
		
		return existingDelivery;
	}
	
	
	/**
	 * Returns an empty list when "ITM" is missing, otherwise a list with one order for the
	 * header's SHIPTO and REFERENCEDATE. A non-null driverId takes precedence over the header's
	 * DRIVER. Each item line is split by source: non-zero QTYMOBILE, QTYBACKEND and QTYFORECAST
	 * each add their own order item to the driver, backend or forecast list. Example: QTYMOBILE
	 * "3", QTYBACKEND missing and QTYFORECAST "0" add one item with quantity 3 to the driver list
	 * only.
	 */
	public static List<Order> toOrder(MAFGenericDataContainer orderContainer, String driverId, DSDConfiguration configuration) {

		List<Order> ret = new ArrayList<>();
		
		MAFGenericDataContainer headerContainer = (MAFGenericDataContainer)orderContainer.getObject("HD");
		String shipTo = getString(headerContainer, "SHIPTO");
		String driver = (driverId == null) ? getString(headerContainer, "DRIVER") : driverId;
		
		MAFGenericDataContainer itemContainerList = (MAFGenericDataContainer)orderContainer.getObject("ITM");
		
		if (itemContainerList != null) {
			Order order = new Order();
			order.setShipToId(shipTo);
			order.setOrderDate(getString(headerContainer, "REFERENCEDATE"));
			order.setDriver(driver);
			ret.add(order);
			
			for (String containerKey : itemContainerList.getAllKeys()) {
				MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)itemContainerList.getObject(containerKey);

				Integer qtyPerm = null;

				String matNo  = (String)itemContainer.getObject("MATNO");
				
				// getInteger yields 0 for missing, non-numeric or decimal text, so "2.5" becomes
				// 0.
				Integer qty = getInteger(itemContainer, "QTYORDER");
				String uom = (String)itemContainer.getObject("UOM");
				String permQty = (String)itemContainer.getObject("QTYPERM");
				OrderItem oderItem = getOrderItem(matNo, qty, uom, permQty);


				Integer qtyMobile = getInteger(itemContainer, "QTYMOBILE");
				Integer qtyBackend = getInteger(itemContainer, "QTYBACKEND");
				Integer qtyForecast = getInteger(itemContainer, "QTYFORECAST");

				if (qtyMobile != null && qtyMobile != 0) {
					OrderItem mobileOrderItem = getOrderItem(matNo, qtyMobile, uom, permQty);					
					order.addOrderItemsToDriver(mobileOrderItem);
				}
				if (qtyBackend != null && qtyBackend != 0) {
					OrderItem backendOrderItem = getOrderItem(matNo, qtyBackend, uom, permQty);
					order.addOrderItemsToBackend(backendOrderItem);
				}
				if (qtyForecast != null && qtyForecast != 0) {
					OrderItem forecastOrderItem = getOrderItem(matNo, qtyForecast, uom, permQty);
					order.addOrderItemsToForecast(forecastOrderItem);
				}

				// When no source-specific quantity is non-zero, the line's QTYORDER item is filed
				// under backend, so every line ends up in at least one list.
				if ((qtyBackend == null || qtyBackend == 0) && (qtyMobile == null || qtyMobile == 0) && (qtyForecast == null || qtyForecast == 0)) {
					order.addOrderItemsToBackend(oderItem);
				}
			
			}
		}
		return ret;
	}

	/**
	 * Builds an order item; the permanent quantity is set only when permQty parses as an integer,
	 * and non-numeric text is ignored, leaving it unset.
	 */
	private static OrderItem getOrderItem(String matNo, Integer qty, String uom, String permQty) {
		OrderItem oderItem = new OrderItem();
		oderItem.setMaterialNo(matNo);
		oderItem.setQuantity(qty);
		oderItem.setUom(uom);
		try {
			if (permQty != null) {
				Integer qtyPerm = Integer.parseInt(permQty);
				oderItem.setPermQuantitiy(qtyPerm);
			}
		} catch(NumberFormatException e){				
		}
		return oderItem;
	}
	

    /**
     * Merges order items from several sources into children of itmEntry, one child per material
     * number plus promotion or event marker. Repeated materials add their quantity to the existing
     * QTYORDER. Each source also writes its own quantity entry such as QTYMOBILE. Children are
     * named by a counter that starts at 10 and grows by 10 for every processed item, merged or
     * not. Example: backend item A quantity 2, then mobile item A quantity 3, give child "10" with
     * QTYORDER 5, QTYBACKEND 2 and QTYMOBILE 3, and the next new material is named "30". A null
     * map returns null.
     */
    public static MAFGenericDataContainerEntry fromOrderItems(MAFGenericDataContainerEntry itmEntry, Map<String, List<OrderItem>> orderItemsMap) {
        if (orderItemsMap == null) {
            return null;
        }
        int counter = 10;
        Map<String, MAFGenericDataContainerEntry> matNoMap = new HashMap<>();

        // Source order follows HashMap iteration, so which source creates a merged child, and with
        // it the child's name, is not fixed.
        for (String orderItemType : orderItemsMap.keySet()) {
            List<OrderItem> orderItems = orderItemsMap.get(orderItemType);

            for (OrderItem orderItem: orderItems) {
                // Items without a material number are skipped and do not advance the counter.
                if (orderItem.getMaterialNo() == null) {
                    continue;
                }
                boolean itemExists = false;
                // When an item has both a promotion and an event, the event check runs second and
                // wins, so the marker is "event".
                String promoEvent = ""; // We distinguish between promotion and event
                if (orderItem.getPromotion() != null) { 
                	promoEvent = "promo";
                }
                if (orderItem.getEvent() != null) { 
                	promoEvent = "event";
                }

                // Lookup key example: material "100" with a promotion gives "100promo"; the same
                // material without either marker uses "100", so promotional and plain lines for
                // one material stay separate children.
                MAFGenericDataContainerEntry counterEntry = matNoMap.get(orderItem.getMaterialNo() + promoEvent);

                if (counterEntry == null) {
                    counterEntry = new MAFGenericDataContainerEntry();
                    counterEntry.setName("" + counter);

                    MAFGenericDataContainerEntry matNoEntry = new MAFGenericDataContainerEntry();
                    matNoEntry.setName("MATNO");
                    matNoEntry.setValstr(orderItem.getMaterialNo());
                    counterEntry.addEntry(matNoEntry);
                    
                    MAFGenericDataContainerEntry qtyNoEntry = new MAFGenericDataContainerEntry();
                    qtyNoEntry.setName("QTYORDER");
                    // The quantity is written as text and parsed back with Integer.parseInt when a
                    // later item for the same key is merged.
                    qtyNoEntry.setValstr("" + orderItem.getQuantity());
                    counterEntry.addEntry(qtyNoEntry);

                    if (orderItem.getUom() != null) {
                        MAFGenericDataContainerEntry uomNoEntry = new MAFGenericDataContainerEntry();
                        uomNoEntry.setName("UOM");
                        uomNoEntry.setValstr(orderItem.getUom());
                        counterEntry.addEntry(uomNoEntry);
                    }
                    if (orderItem.getPromotion() != null) {
                        MAFGenericDataContainerEntry promoEntry = new MAFGenericDataContainerEntry();
                        promoEntry.setName("PROMOTION");
                        promoEntry.setValstr(orderItem.getPromotion());
                        counterEntry.addEntry(promoEntry);
                    }
                    if (orderItem.getEvent() != null) {
                        MAFGenericDataContainerEntry eventEntry = new MAFGenericDataContainerEntry();
                        eventEntry.setName("EVENT");
                        eventEntry.setValstr(orderItem.getEvent());
                        counterEntry.addEntry(eventEntry);
                    }
                } else if (counterEntry != null) {
                    itemExists = true;
                    // Merging adds the new item's quantity to the stored QTYORDER and replaces
                    // that entry in place.
                    Integer qty = Integer.parseInt((String) counterEntry.getObject("QTYORDER"));
                    qty += orderItem.getQuantity();
                    MAFGenericDataContainerEntry qtyNoEntry = new MAFGenericDataContainerEntry();
                    qtyNoEntry.setName("QTYORDER");
                    qtyNoEntry.setValstr("" + qty);
                    counterEntry.updateEntry("QTYORDER", qtyNoEntry);
                }

                Integer permQty = orderItem.getPermQuantitiy();
                // Only a positive permanent quantity is written, and a later one replaces the
                // earlier value instead of being added to it.
                if (permQty != null && permQty > 0) {
                    MAFGenericDataContainerEntry permQtyEntry = new MAFGenericDataContainerEntry();
                    permQtyEntry.setName("QTYPERM");
                    permQtyEntry.setValstr("" + permQty);
                    if (counterEntry.hasEntry("QTYPERM")) {
                        counterEntry.updateEntry("QTYPERM", permQtyEntry);
                    } else {
                        counterEntry.addEntry(permQtyEntry);
                    }
                }

                // The source-specific quantity entry is written only for a positive quantity; an
                // unrecognised source name is recorded as QTYBACKEND.
                if (orderItemType != null && orderItem.getQuantity() != null && orderItem.getQuantity() > 0) {
                    MAFGenericDataContainerEntry qtyTypeEntry = new MAFGenericDataContainerEntry();
                    switch (orderItemType) {
                        case "FORECAST":
                            qtyTypeEntry.setName("QTYFORECAST");
                            break;
                        case "MOBILE":
                            qtyTypeEntry.setName("QTYMOBILE");
                            break;
                        case "BACKEND":
                            qtyTypeEntry.setName("QTYBACKEND");
                            break;
                        default:
                            qtyTypeEntry.setName("QTYBACKEND");
                            break;
                    }
                    qtyTypeEntry.setValstr("" + orderItem.getQuantity());
                    counterEntry.addEntry(qtyTypeEntry);
                }

                // The child is stored under its key for later merges, then either replaces the
                // same-named child in itmEntry or is appended to it as a new child.
                matNoMap.put(orderItem.getMaterialNo() + promoEvent, counterEntry);
                if (itemExists) {
                    itmEntry.updateEntry(counterEntry.getName(), counterEntry);
                } else {
                    itmEntry.addEntry(counterEntry);
                }
                counter += 10;
            }
        }
        return itmEntry;
    }
	/**
	 * Writes an order as a container named shipTo plus "_" plus order date. Its "HD" holds SHIPTO
	 * and REFERENCEDATE, and its "ITM" is built by fromOrderItems from the three source lists. The
	 * source names put into the map must match the cases handled in fromOrderItems.
	 */
	public static MAFGenericDataContainer fromOrder(Order order) {

		MAFGenericDataContainerEntry itmsEntry = new MAFGenericDataContainerEntry();
		itmsEntry.setName("ITM");

		List<OrderItem> forecastItems = order.getOrderItemsFromForecast();
		List<OrderItem> backendItems = order.getOrderItemsFromBackend();
		List<OrderItem> mobileItems = order.getOrderItemsFromDriver();
		String orderDateString = order.getOrderDate();
		
		// collect order items
        Map<String, List<OrderItem>> orderItemsMap = new HashMap<>();

        if (forecastItems != null) {
            orderItemsMap.put("FORECAST", forecastItems);
        }
        if (backendItems != null) {
            orderItemsMap.put("BACKEND", backendItems);
        }
        if (mobileItems != null) {
            orderItemsMap.put("MOBILE", mobileItems);
        }

        // Null source lists are left out of the map, so with none set the map is empty but not
        // null, and fromOrderItems returns the ITM entry without children.
        itmsEntry = fromOrderItems(itmsEntry, orderItemsMap);
		
		MAFGenericDataContainerEntry hdEntry = new MAFGenericDataContainerEntry();
		hdEntry.setName("HD");

		MAFGenericDataContainerEntry shipToEntry = new MAFGenericDataContainerEntry();
		shipToEntry.setName("SHIPTO");
		shipToEntry.setValstr(order.getShipToId());
		hdEntry.addEntry(shipToEntry);

		MAFGenericDataContainerEntry dateToEntry = new MAFGenericDataContainerEntry();
		dateToEntry.setName("REFERENCEDATE");
		dateToEntry.setValstr(order.getOrderDate());
		hdEntry.addEntry(dateToEntry);
		
		String key = order.getShipToId()+"_"+orderDateString;
		
		MAFGenericDataContainer mafContainer = new MAFGenericDataContainer(key, Arrays.asList(hdEntry, itmsEntry));
		
		return mafContainer;
	}

	/**
	 * Groups the item lines of an uploaded order by their DATE value, giving one order per
	 * distinct date. All lines go to the driver list of their order. The driver is, in order of
	 * preference, the driverId argument, the container's DRIVER value, and, for upload containers,
	 * the participant key.
	 */
	public static List<Order> fromMobileOrder(MAFGenericDataContainer orderContainer, String driverId, DSDConfiguration configuration) {
		HashMap<String, Order> datesMap = new HashMap<>();
		String shipTo = getString(orderContainer, "SHIPTO");
		String driver = (driverId == null) ? getString(orderContainer, "DRIVER") : driverId;
		// Try to fail over to getting the driver from the container data.
        if (driver == null && orderContainer instanceof MAFGenericUploadDataContainer) {
            driver = ((MAFGenericUploadDataContainer) orderContainer).getParticipantKey();
        }

		MAFGenericDataContainer header = (MAFGenericDataContainer)orderContainer.getObject("HD");
		// The reference date may be epoch milliseconds or yyyy-MM-dd text; it is only used for
		// lines without their own DATE.
		String refDate = (String)header.getObject("REFERENCEDATE");
		Long refDateTimeStmp=null;
		try {
			refDateTimeStmp = Long.parseLong(refDate);
		}
		catch(NumberFormatException nfe) {
			try {
				// If the text is not numeric it is tried as yyyy-MM-dd. parseMDDate returns null
				// on a mismatch, so getTime throws, and the catch below handles that the same as a
				// missing date.
				refDateTimeStmp = parseMDDate(refDate).getTime();
			}
			catch(Exception e) {
				// With no usable reference date the default is the current time plus 86400000
				// milliseconds, i.e. 24 hours ahead.
				refDateTimeStmp = System.currentTimeMillis() + 86400000;
			}
		}
		
		MAFGenericDataContainer itemContainerList = (MAFGenericDataContainer)orderContainer.getObject("ITM");
		if (itemContainerList != null) {
			
			for (String containerKey : itemContainerList.getAllKeys()) {
				Order order = null;
				MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)itemContainerList.getObject(containerKey);
				String date = getString(itemContainer, "DATE");
				// A line without DATE uses the reference date formatted as yyyy-MM-dd, so it joins
				// any order whose lines carry that same date text.
				if (date == null) {
					date = formatMDDate(new Date(refDateTimeStmp));
				}
				// Orders are grouped by the exact date text, so two spellings of the same day
				// produce two orders.
				if (datesMap.containsKey(date)) {
					order = datesMap.get(date);
				}
				else {
					order = new Order();
		            order.setShipToId(shipTo);
		            order.setDriver(driver);
		            order.setOrderDate(date);
					datesMap.put(date, order);
				}				
				
				OrderItem oderItem = new OrderItem();
				String matNo  = (String)itemContainer.getObject("MATNO");
				// A line without MATNO takes the material number from its own container key.
				if (matNo == null) {
					matNo = itemContainer.getKey();
				}
				Object permQtyObj = itemContainer.getObject("QTYPERM");
				Integer permQty = null;
				// QTYPERM may be stored as text or as an Integer; text is parsed with
				// Integer.parseInt, which throws on non-numeric input, and any other non-null type
				// fails the cast to Integer.
				if (permQtyObj != null && permQtyObj instanceof String) {
					permQty  = Integer.parseInt((String)permQtyObj);
				}
				else {
					permQty  = (Integer)permQtyObj;
				}
				oderItem.setPermQuantitiy(permQty);
				oderItem.setMaterialNo(matNo);
				oderItem.setQuantity(getInteger(itemContainer, "QTYORDER"));
				oderItem.setUom((String)itemContainer.getObject("UOM"));

				order.getOrderItemsFromDriver().add(oderItem);
			}
		}
		
		// The returned orders follow HashMap iteration order, not the order of the item lines.
		return new ArrayList<Order>(datesMap.values());
	}
	
	
	
	
	/**
	 * Writes a list of shipments into one container named after the first shipment's driver. The
	 * header is taken from the first shipment alone. "ITM" holds one child per shipment, named by
	 * its date as yyyy-MM-dd, and each child holds one entry per shipment item with material, unit
	 * and planned and actual quantities as text. A null or empty list returns null.
	 */
	public static MAFGenericDataContainer fromShipments(List<Shipment> shipments) {
		
		if (shipments == null || shipments.size() == 0) {
			return null;
		}
		
		Shipment firstShipment = shipments.get(0);
		List<MAFGenericDataContainerEntry> entries = new ArrayList<MAFGenericDataContainerEntry>();

		MAFGenericDataContainerEntry header = new MAFGenericDataContainerEntry();
		header.setName("HD");
		
		MAFGenericDataContainerEntry shipNoEntry = new MAFGenericDataContainerEntry();
		shipNoEntry.setName(Shipment.SHIPNO);
		shipNoEntry.setValstr(firstShipment.getShipmentNo());
		header.addEntry(shipNoEntry);
		
		MAFGenericDataContainerEntry driverEntry = new MAFGenericDataContainerEntry();
		driverEntry.setName(Shipment.DRIVER);
		driverEntry.setValstr(firstShipment.getDriver());
		header.addEntry(driverEntry);
		
		MAFGenericDataContainerEntry routeEntry = new MAFGenericDataContainerEntry();
		routeEntry.setName(Shipment.ROUTE);
		routeEntry.setValstr(firstShipment.getRoute());
		header.addEntry(routeEntry);

		MAFGenericDataContainerEntry regionEntry = new MAFGenericDataContainerEntry();
		regionEntry.setName(Shipment.REGION);
		// The region is written as the short path of the last entry in the region's level list,
		// which must be non-empty.
		regionEntry.setValstr(firstShipment.getRegion()._levels.get(firstShipment.getRegion()._levels.size()-1).getShortPath());
		header.addEntry(regionEntry);
		
		// An explicit checkout date is written as stored; without one, the first shipment's date
		// formatted as yyyy-MM-dd is used instead.
		if (firstShipment.getCheckoutDate() != null) {
			MAFGenericDataContainerEntry coDateEntry = new MAFGenericDataContainerEntry();
			coDateEntry.setName(Shipment.CO_DATE);
			coDateEntry.setValstr(firstShipment.getCheckoutDate());
			header.addEntry(coDateEntry);
		} 
		else {
			// no checkout date set, fall back to the shipment date
			MAFGenericDataContainerEntry coDateEntry = new MAFGenericDataContainerEntry();
			coDateEntry.setName(Shipment.CO_DATE);
			coDateEntry.setValstr(formatMDDate(firstShipment.getDate()));
			header.addEntry(coDateEntry);			
		}
		
		entries.add(header);
		
		MAFGenericDataContainerEntry itms = new MAFGenericDataContainerEntry();
		itms.setName("ITM");

		// write shipments
		for (Shipment shipment : shipments) {
		
			MAFGenericDataContainerEntry shipmentEntry = new MAFGenericDataContainerEntry();
			shipmentEntry.setName(formatMDDate(shipment.getDate()));
			for (String key : shipment.getShipmentItems().keySet()) {
				MAFGenericDataContainerEntry counterEntry = new MAFGenericDataContainerEntry();
				counterEntry.setName(key);
				ShipmentItem item = shipment.getShipmentItems().get(key);
				
				
				MAFGenericDataContainerEntry matNoEntry = new MAFGenericDataContainerEntry();
				matNoEntry.setName(ShipmentItem.MATNO);
				matNoEntry.setValstr(item.getMaterialNumber());
				counterEntry.addEntry(matNoEntry);
	
				MAFGenericDataContainerEntry uomEntry = new MAFGenericDataContainerEntry();
				uomEntry.setName(ShipmentItem.UOM);
				uomEntry.setValstr(item.getUnitOfMeasure());
				counterEntry.addEntry(uomEntry);
				
				MAFGenericDataContainerEntry qtyPlanEntry = new MAFGenericDataContainerEntry();
				qtyPlanEntry.setName(ShipmentItem.PLNQTY);
				// Quantities are turned into text by string concatenation, so a null quantity is
				// written as the text "null".
				qtyPlanEntry.setValstr(""+item.getPlannedQty());
				counterEntry.addEntry(qtyPlanEntry);
				
				MAFGenericDataContainerEntry qtyActEntry = new MAFGenericDataContainerEntry();
				qtyActEntry.setName(ShipmentItem.ACTQTY);
				qtyActEntry.setValstr(""+item.getActualQty());
				counterEntry.addEntry(qtyActEntry);
				
				shipmentEntry.addEntry(counterEntry);
			}
			itms.addEntry(shipmentEntry);
		}
		entries.add(itms);
		
		MAFGenericDataContainer container = new MAFGenericDataContainer(firstShipment.getDriver(), entries);
		return container;		
	}
	
	
/**
 * Rebuilds shipments from a header container and an item tree keyed by date. The optional header
 * fills a template shipment with region, driver, route and number. Each date key is parsed with
 * the configured pattern and normalised to yyyyMMdd. Keys that land on the same day share one
 * shipment copied from the template, and their items are merged into it. The result holds one
 * shipment per distinct day, in HashMap order.
 */
public static List<Shipment> toShipments(MAFGenericDataContainer header, MAFGenericDataContainer items, DSDConfiguration configuration) {
		
		Map<String, Shipment> shipmentMap = new HashMap<String, Shipment>();
		
		
		Shipment shipment = new Shipment();
		// read shipment header data
		if (header != null) {
			String region = getString(header, Shipment.REGION);
			if (region != null) {
				shipment.setRegion(toRegionInfo(region, configuration));
			}
			shipment.setDriver(getString(header, Shipment.DRIVER));
			shipment.setRoute(getString(header, Shipment.ROUTE));
			shipment.setShipmentNo(getString(header, Shipment.SHIPNO));
		}
		
		List<String> dateKeys = items.getAllKeys();
		for (String dateKey : dateKeys) {
			// A date key that does not match the configured pattern becomes the current time and
			// is therefore grouped under today.
			Date checkoutDate = getDate(dateKey, configuration);
			
			String reparsedDate = formatDBDate(checkoutDate);
			
			Shipment tmpShipment = shipmentMap.get(reparsedDate);
			if (tmpShipment == null) {
				// Each day gets its own copy of the template via the copy constructor, so setting
				// the date does not touch the template used for the next day.
				tmpShipment = new Shipment(shipment);
				tmpShipment.setDate(checkoutDate.getTime());
				shipmentMap.put(reparsedDate, tmpShipment);
			}
			
			MAFGenericDataContainer itemsOfDayContainer = (MAFGenericDataContainer)items.getObject(dateKey);
			List<String> itemKeys = itemsOfDayContainer.getAllKeys();
			for (String key : itemKeys) {
				tmpShipment.addShipmentItem(key, ShipmentItem.fromItemContainer((MAFGenericDataContainer)itemsOfDayContainer.getObject(key)));
			}
		}
		
		return new ArrayList<>(shipmentMap.values());
	}
	
	
	
	
	/**
	 * Reads only region, driver and route; the region text goes through toRegionInfo, so a missing
	 * region leaves it null.
	 */
	public static Shipment toShipmentHeader(MAFGenericDataContainer container, DSDConfiguration configuration) {
		
		Shipment shipment = new Shipment();

		String region = getString(container, Shipment.REGION);
		shipment.setRegion(toRegionInfo(region, configuration));

		shipment.setDriver(getString(container, Shipment.DRIVER));
		shipment.setRoute(getString(container, Shipment.ROUTE));
		
		return shipment;
	}
	
	
	/**
	 * Builds a payment from flat keys plus optional "SHIPTOCUSTOMER" and "CHECKNOS" children.
	 * Without a NO value, a payment number is made from the current milliseconds, "--" and the
	 * tour number, e.g. millis plus "--T1". The type text is converted by
	 * Payment.getTypeFromString. The payment is marked as loaded once all fields are set.
	 */
	public static Payment toPayment (MAFGenericDataContainer container, DSDConfiguration configuration) {
		String tourNo = getString(container, "TOURNO");
		String payNo = getString(container, "NO");
		if (payNo == null) {
			payNo = System.currentTimeMillis()+"--"+tourNo;
		}
		String openItemString = getString(container, "OPENITEMREF");
		byte type = Payment.getTypeFromString(getString(container, "TYPE"));
		Payment payment = new Payment();
		payment.setReferenceNo(getString(container, "REFNO"));		
		payment.setTourNo(tourNo);
		payment.setType(type);
		payment.setTimestamp(getLong(container, "TIMESTAMP"));
		payment.setPaymentNo(payNo);
		payment.setOpenItemClearingByString(openItemString);
		payment.setDriver(getString(container, "DRIVER"));
		payment.setCustomer(getString(container, "CUSTOMER"));
		
		MAFGenericDataContainer shipToContainer = (MAFGenericDataContainer)container.getObject("SHIPTOCUSTOMER");
		if (shipToContainer != null) {
			List<MAFGenericDataContainerEntry> shipToEntries = shipToContainer.getEntryList();
			Map<String, Map<String, Object>> shipTosMap = payment.getShipToCustomer();
			// Ship-to details are added to any map the payment already holds; a new map is created
			// only when there is none.
			if (shipTosMap==null) {
				shipTosMap = new HashMap<>();
			}
			for (MAFGenericDataContainerEntry shipToEntry: shipToEntries) {
				String shipToCustomer = (String) shipToEntry.getObject("SHIPTO");
				// Entries repeating the same SHIPTO reuse one map, so the later entry's AMOUNT and
				// ADJUSTMENT overwrite the earlier ones.
				Map<String, Object> shipToMap = shipTosMap.get(shipToCustomer);
				if (shipToMap == null) {
					shipToMap = new HashMap<>();
				}
				shipToMap.put("SHIPTO", shipToCustomer);
				shipToMap.put("AMOUNT", shipToEntry.getObject("AMOUNT"));
				shipToMap.put("ADJUSTMENT", shipToEntry.getObject("ADJUSTMENT"));

				shipTosMap.put(shipToCustomer, shipToMap);
			}
			payment.setShipToCustomer(shipTosMap);
		}
		
		payment.setAmount(getDouble(container, "AMOUNT"));
		payment.setCurrency(getString(container, "CURRENCY"));
		MAFGenericDataContainer checkNos = (MAFGenericDataContainer)container.getObject("CHECKNOS");
				
		if (checkNos != null) {
			// Check numbers are the values of the CHECKNOS child, added in the order returned by
			// getAllKeys; the keys themselves are not kept.
			for (String key : checkNos.getAllKeys()) {
				payment.addCheckNo((String)checkNos.getObject(key));
			}
		}
		
		
		
		payment.setLoaded(true);
		
		return payment;
	}
	
	
	/**
	 * Reads an inventory adjustment: header values from "HD", a signature via toSignature on the
	 * whole container, and one adjustment item per "ITM" key built by
	 * InventoryAdjustmentItem.fromItemContainer. The DATE header is taken as an epoch-millisecond
	 * long, 0 when missing, while type and direction strings are mapped through
	 * InventoryAdjustment helpers.
	 */
	public static InventoryAdjustment toInventoryAdjustment(MAFGenericDataContainer adjContainer, DSDConfiguration configuration) {
		
		MAFGenericDataContainer headerContainer = (MAFGenericDataContainer)adjContainer.getObject("HD");
		InventoryAdjustment adjustment = new InventoryAdjustment();
		adjustment.setAdjustmentNo(getString(headerContainer, "NO"));
		adjustment.setTourNo(getString(headerContainer, "TOURNO"));
		adjustment.setTimestamp(getLong(headerContainer, "DATE"));
		adjustment.setType(InventoryAdjustment.getTypeForString(getString(headerContainer, "TYPE")));
		adjustment.setDriver(getString(headerContainer, "DRIVER"));
		adjustment.setOtherdriver(getString(headerContainer, "OTHERDRIVER"));
		adjustment.setDirection(InventoryAdjustment.getDirectionForString(getString(headerContainer, "DIRECTION")));
		adjustment.setSignature(toSignature(adjContainer));
		
		MAFGenericDataContainer itmContainer = (MAFGenericDataContainer)adjContainer.getObject("ITM");
		if (itmContainer != null) {
			for (String itmKey : itmContainer.getAllKeys()) {
				adjustment.addAdjustmentItem(itmKey, InventoryAdjustmentItem.fromItemContainer(itmKey, (MAFGenericDataContainer)itmContainer.getObject(itmKey)));
			}
		}
		
		return adjustment;
		
		
	}
	
	/**
	 * Accepts either a container named "SIGNATURE" itself or a parent that holds one under that
	 * key; null or no such child gives null. The image bytes come from the "DATA" of an
	 * "ACTUALDRIVER" entry when that exists, otherwise from "DATA" on the signature container.
	 * When both are absent, the bytes under "TYPE" are used.
	 */
	public static Signature toSignature(MAFGenericDataContainer signatureContainer) {
		
		if (signatureContainer == null) {
			return null;
		}
		
		if (!signatureContainer.getKey().equals("SIGNATURE")) {
			signatureContainer = (MAFGenericDataContainer)signatureContainer.getObject("SIGNATURE");
			if (signatureContainer == null) {
				return null;
			}
		}

		
		byte[] sigImage = null;
		
		Signature signature = new Signature();
		MAFGenericDataContainerEntry actDriverContainer = (MAFGenericDataContainerEntry)signatureContainer.getObject("ACTUALDRIVER");
		if (actDriverContainer != null) {
			sigImage = (byte[]) (byte[])actDriverContainer.getObject("DATA");

		}
		else {
			sigImage = (byte[]) (byte[])signatureContainer.getObject("DATA");
		}

		if (sigImage == null) {
			sigImage = (byte[])(byte[])signatureContainer.getObject("TYPE");
		}
		signature.setSignatureImage(sigImage);
		return signature;
	}
	
	
	
	
	/**
	 * Converts every line of the item container with toDeliveryItem and adds it under its item
	 * number; the delivery's own handling decides what happens to an existing item with the same
	 * number.
	 */
	public static void updateDeliveryItemList(MAFGenericDataContainer itemContainer, Delivery existingDelivery) {
		List<String> itemKeys = itemContainer.getAllKeys();
		for (String itemNo : itemKeys) {
			MAFGenericDataContainer itm = (MAFGenericDataContainer)itemContainer.getObject(itemNo);
			DeliveryItem delItem = toDeliveryItem(itemNo, itm);
			existingDelivery.addDeliveryItem(itemNo, delItem);
		}
	}
	
	/**
	 * Reads one open item per entry of the container; a null container gives null and no entries
	 * give an empty list. Document and due dates are parsed with the configured pattern, and a
	 * failure on either one sets both to the current time. Example: a valid DOCDATE with an
	 * unparseable DUEDATE ends with both set to now. AMOUNT and ADJUSTMENT are parsed only when
	 * non-empty, and non-numeric text throws NumberFormatException.
	 */
	public static List<OpenItem> toOpenItem(MAFGenericDataContainer container, DSDConfiguration config) {

		if (container == null) {
			return null;
		}
		List<OpenItem> items = new ArrayList<OpenItem>();
		String df = config.getDateFormatDataContainer();
		SimpleDateFormat formatter = new SimpleDateFormat(df);
	
		List<MAFGenericDataContainerEntry> openItemEntries = container.getEntryList();

		if (openItemEntries != null && openItemEntries.size() > 0) {
			for (MAFGenericDataContainerEntry entry : openItemEntries) {
				OpenItem item = new OpenItem();
				item.setCustomerNo((String)entry.getObject("CUSTOMER"));
				item.setCurrency((String)entry.getObject("CURRENCY"));
				// The entry name is the open item's identifier.
				item.setId(entry.getName());
				item.setRefDocNo((String)entry.getObject("REFDOCNO"));
				
				String docDateString = (String)entry.getObject("DOCDATE");
				String dueDateString = (String)entry.getObject("DUEDATE");
				
				Date docDate = null;
				Date dueDate = null;
				
				try {
					if (docDateString != null) {
						docDate = formatter.parse(docDateString);
					}
					if (dueDateString != null) {
						dueDate = formatter.parse(dueDateString);
					}
				} catch (ParseException e) {
					// Both dates are reset together, even when one of them had already parsed
					// successfully.
					dueDate = new Date();
					docDate = new Date();
				}
				if (docDate != null) {
					item.setDocDate(docDate.getTime());
				}
				if (dueDate != null) {
					item.setDueDate(dueDate.getTime());
				}				
				
				String amount = (String)entry.getObject("AMOUNT");
				if (amount != null && amount.length() > 0) {
					item.setAmount(Double.parseDouble(amount));
				}
				String adjustment = (String)entry.getObject("ADJUSTMENT");
				if (adjustment != null && adjustment.length() > 0) {
					item.setAdjustment(Double.parseDouble(adjustment));
				}
				
				items.add(item);
				
			}
		}
		
		return items;
		
	}
	
	
	
	/**
	 * Builds a delivery from its header. The date is read from REFDATE, or from DATE when that is
	 * missing, with the configured pattern, and becomes the current time on a pattern mismatch.
	 * The execution date is epoch milliseconds, or the current time when missing or non-numeric.
	 * The ship-to falls back to the sold-to. A missing status becomes 1. Many further header
	 * values are copied unchanged into attributes, as null when absent.
	 */
	public static Delivery parseDeliveryHeader(MAFGenericDataContainer headerContainer, DSDConfiguration configuration) {
        String deliveryDateString = (String)headerContainer.getObject(Delivery.REFDATE);
        if (deliveryDateString == null) deliveryDateString = (String)headerContainer.getObject("DATE"); // fall back to the DATE entry
        Date deliveryDate = getDate(deliveryDateString, configuration);
        		
        String executionDateString = (String)headerContainer.getObject(Delivery.EXECUTIONDATE); 
		long timestamp = -1;
		try {
			timestamp = Long.parseLong(executionDateString);
		} catch (Exception e) {
			timestamp = System.currentTimeMillis();
		}
        
		
		
		String refNo = getString(headerContainer, Delivery.REFNO);
		String delNo = getString(headerContainer, Delivery.DELNO);

		String shipTo = getString(headerContainer, Delivery.SHIPTO);
		String soldTo = getString(headerContainer, Delivery.SOLDTO);
		// The sold-to is used only when no ship-to is given; a given ship-to is never overridden.
		if (shipTo == null && soldTo != null) {
			shipTo = soldTo;
		}
		
		Delivery delivery = new Delivery(delNo, refNo, deliveryDate.getTime(), shipTo);
		delivery.setExecutionTimestamp(timestamp);
		
		String region = getString(headerContainer, Delivery.REGION);
		delivery.setRegion(toRegionInfo(region, configuration));
		delivery.setDriver(getString(headerContainer, Delivery.DRIVER));
		
	
		delivery.setInvoiceNo((String)headerContainer.getObject(Delivery.INVOICENO));
		
		String deliveryStatus = getString(headerContainer, Delivery.STATUS);
		if (deliveryStatus != null) {
			delivery.setStatus(Delivery.getStatusForString(deliveryStatus));
		}
		else {
			delivery.setStatus((byte) 1);
		}
		
		delivery.setAttribute("DSD_OBJECT_DELIVERY_SOLDTO", headerContainer.getObject(Delivery.SOLDTO));
		delivery.setAttribute("DSD_OBJECT_DELIVERY_BILLTO", headerContainer.getObject(Delivery.BILLTO));
		
		delivery.setAttribute("DSD_OBJECT_DELIVERY_OUTPUTTYPE", headerContainer.getObject(Delivery.OUTPUTTYPE));
		
		delivery.setAttribute("DSD_OBJECT_DELIVERY_NETINVOICE", headerContainer.getObject(Delivery.PRICENET));
		delivery.setAttribute("DSD_OBJECT_DELIVERY_PRICETAX", headerContainer.getObject(Delivery.PRICETAX));
		
		delivery.setAttribute("DSD_OBJECT_DELIVERY_PAYMENTTERMS", headerContainer.getObject(Delivery.PAYTERMS));
		delivery.setAttribute("DSD_OBJECT_DELIVERY_KALSM", headerContainer.getObject(Delivery.KALSM));
		delivery.setAttribute("DSD_OBJECT_DELIVERY_SHIPCOND", headerContainer.getObject(Delivery.SHIPCOND));
		delivery.setAttribute("DSD_OBJECT_DELIVERY_ORDERTYPE", headerContainer.getObject(Delivery.ORDERTYPE));
		delivery.setAttribute("DSD_OBJECT_DELIVERY_RESERVED", headerContainer.getObject(Delivery.RESERVED));
		delivery.setAttribute("DSD_OBJECT_DELIVERY_ROUTE", headerContainer.getObject(Delivery.ROUTE));
		
		return delivery;	
	}
	
	
	/**
	 * Builds one delivery item from a line; all numeric values go through getDouble, so missing or
	 * non-numeric quantities and prices become 0. Batch, reserved quantity, locked flag and parent
	 * are copied as raw attribute values.
	 */
	private final static DeliveryItem toDeliveryItem(String itemNo, MAFGenericDataContainer itm) {
		Double plQty = getDouble(itm, "QTYPLAN");
		Double orderQty = getDouble(itm, "QTYORDER");
		Double actualQty = getDouble(itm, "QTYACT");
		String uom = getString(itm, "UOM");
		String reasonCode = getString(itm, "REASON");
		String matNo = getString(itm, "MATNO");
		
		
		DeliveryItem delItem = new DeliveryItem(itemNo, plQty, actualQty, orderQty, matNo, uom, reasonCode);
	
		String type = getString(itm, "TYPE");
		delItem.setType(type);
		
		delItem.setAttribute("DSD_OBJECT_DELIVERY_ITEM_BATCH", itm.getObject("BATCH"));
		delItem.setAttribute("DSD_OBJECT_DELIVERY_ITEM_RESERVERDQTY", itm.getObject("QTYRESERVED"));
		delItem.setAttribute("DSD_OBJECT_DELIVERY_ITEM_LOCKED", itm.getObject("LOCKED"));
		delItem.setAttribute("DSD_OBJECT_DELIVERY_ITEM_PARENT", itm.getObject("PARENT"));
		
		delItem.setNetPrice(getDouble(itm, "PRICENET"));
		delItem.setTotalDiscount(getDouble(itm, "TOTALDISCOUNT"));
		delItem.setDeliveredQuantity(getDouble(itm, "QTYDEL"));
		delItem.setBaseValue(getDouble(itm, "BASEVALUE"));
		
		delItem.setPriceTax(getDouble(itm, "PRICETAX"));
		
		return delItem;
	}

	/**
	 * Reads a pricing log for one delivery and execution time from "HD" and a four-level "ITM"
	 * tree: item key, then step position, then an attribute group whose values become step values.
	 * A null container gives null. A missing DELNO throws IllegalArgumentException; a missing
	 * execution date reaches this check as 0 from getLong. Step keys must be integers. Example:
	 * positions "10", "20" and "x" add steps 10 and 20, then parsing "x" throws and the rest of
	 * that item is skipped.
	 */
	public static PricingLog toPricingLog(MAFGenericDataContainer container, DSDConfiguration configuration) {
		if (container == null) {
			return null;
		}
		MAFGenericDataContainer headerContainer = (MAFGenericDataContainer)container.getObject("HD");
		String deliveryID = getString(headerContainer, "DELNO");
		Long executionTime = getLong(headerContainer, "EXECUTIONDATE");
		if (deliveryID == null || executionTime == null) {
			throw new IllegalArgumentException("delivery ID and Execution time must be set to store pricing log current values "+deliveryID+"--"+executionTime);
		}
		PricingLog ret = new PricingLog(deliveryID, executionTime);
		MAFGenericDataContainer pricingItemContainerList = (MAFGenericDataContainer)container.getObject("ITM");
		if (pricingItemContainerList != null) {
			for (String itemKey : pricingItemContainerList.getAllKeys()) {
				MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)pricingItemContainerList.getObject(itemKey);
				// An exception on one item is swallowed, so reading moves on to the next item key
				// without affecting the log as a whole.
				try {
					PricingLogItem pli = ret.addPricingLogItem(itemKey);
					for (String key : itemContainer.getAllKeys()) {
						MAFGenericDataContainer itemStepContainer = (MAFGenericDataContainer)itemContainer.getObject(key);
						Integer position = Integer.parseInt(key);
						PricingLogItem.PricingStep ps = pli.addPricingStep(position);
						for (String att: itemStepContainer.getAllKeys()) {
							MAFGenericDataContainer valueContainer = (MAFGenericDataContainer)itemStepContainer.getObject(att);
							for (String valueKey : valueContainer.getAllKeys()) {
								// Values of every attribute group land in the same step, so a
								// value key repeated across groups keeps only the last one read.
								ps.setValue(valueKey, getString(valueContainer, valueKey));
							}
						}
					}
				} catch (Exception e) {
				}		
			}
		}
		return ret;
	}

	/**
	 * Customer fields come from the "CUST" child and the address from the "ADDR" child. Credit
	 * limit and balance become 0 when missing, while the scan-based-trading flag may be null for
	 * unrecognised text.
	 */
	public static Customer toCustomer(MAFGenericDataContainer container) {
		Customer customer = new Customer();
		MAFGenericDataContainer customerContainer = (MAFGenericDataContainer)container.getObject("CUST");
		customer.setId(getString(customerContainer, "CUSTNO"));
		customer.setBillTo(getString(customerContainer, "BILLTO"));
		customer.setSoldTo(getString(customerContainer, "SOLDTO"));
		customer.setName(getString(customerContainer, "NAME"));
		customer.setPaymentTerms(getString(customerContainer, "PAYTERMS"));
		customer.setPriceGroup(getString(customerContainer, "PRICEGROUP"));
		customer.setCreditLimit(getDouble(customerContainer, "CREDITLIMIT"));
		customer.setScanBasedTrading(getBoolean(customerContainer, "SBTCUSTOMER"));
		customer.setStoreId(getString(customerContainer, "STOREID"));
		customer.setBalance(getDouble(customerContainer, "BALANCE"));		
		customer.setAddress(toAddress((MAFGenericDataContainer)container.getObject("ADDR")));
				
		return customer;
	}


	public static Address toAddress(MAFGenericDataContainer container) {
		Address address = new Address();
		address.setCity(getString(container, "CITY"));
		address.setCountry(getString(container, "COUNTRY"));
		address.setCounty(getString(container, "COUNTY"));
		address.setLine1(getString(container, "ADDRESS"));
		address.setLine2(getString(container, "ADDRESS2"));
		address.setPhone(getString(container, "PHONENR"));
		address.setPostCode(getString(container, "POSTCODE"));
		return address;
	}


	/**
	 * Reads material data; the "TAX" child must be present, because toTax walks its keys without a
	 * null check.
	 */
	public static Material toMaterial(MAFGenericDataContainer container) {
		Material material = new Material();
		material.setBasePrice(getDouble(container, "BASEPRICE"));
		material.setPriceGroup(getString(container, "PRICEGROUP"));
		material.setDescription(getString(container, "DESCRIPTION"));
		material.setId(getString(container, "MATNO"));
		material.setUpc(getString(container, "UPC"));
		material.setTax(toTax((MAFGenericDataContainer)container.getObject("TAX")));
		return material;
	}


	/**
	 * Each key of "ITM" is a material number whose own value is the price text; a price that is
	 * missing or non-numeric becomes 0.
	 */
	public static PriceGroup toPriceGroup(MAFGenericDataContainer container) {
		MAFGenericDataContainer headerContainer = (MAFGenericDataContainer)container.getObject("HD");
		MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)container.getObject("ITM");

		PriceGroup priceGroup = new PriceGroup();
		priceGroup.setPriceGroup(getString(headerContainer, "PRICEGROUP"));
		
		for (String itemNo : itemContainer.getAllKeys()) {
			PriceGroupItem item = new PriceGroupItem();
			item.setMatNo(itemNo);
			item.setPrice(getDouble(itemContainer, itemNo));
			priceGroup.getPriceGroupItemMap().put(itemNo, item);
		}
		
		return priceGroup;
	}

	/**
	 * Builds one Tax per key of the container, keeping the key as the map key and reading
	 * classification and group code from that key's child container.
	 */
	private static Map<String, Tax> toTax(MAFGenericDataContainer container) {
		Map<String, Tax> taxMap = new HashMap<String, Tax>();
		for (String key : container.getAllKeys()) {
			MAFGenericDataContainer taxContainer = (MAFGenericDataContainer)container.getObject(key);
			Tax tax = new Tax();
			taxMap.put(key, tax);
			tax.setClassification(getString(taxContainer,"TAXCLASSIFICATION"));
			tax.setGroupCode(getString(taxContainer,"TAXGROUPCODE"));
		}
		return taxMap;
	}


	/**
	 * Returns null when either name or value is null, which callers use to detect a missing value.
	 * The value is stringified with concatenation, so Double 2.0 becomes "2.0" and a Long keeps
	 * its digits.
	 */
	private final static MAFGenericDataContainerEntry getStringEntry(String name, Object value) {
		if (name == null || value == null) {
			return null;
		}
		MAFGenericDataContainerEntry entry = new MAFGenericDataContainerEntry();
		entry.setName(name);
		if (value != null) {
			entry.setValstr(""+value);
		}
		return entry;
	}
	
	/**
	 * The stored object is cast to String, so a value stored as another type throws
	 * ClassCastException instead of being converted.
	 */
	private final static String getString(MAFGenericDataContainer container, String key) {
		Object obj = container.getObject(key);
		if (obj != null) {
			return (String)obj;
		}
		return null;
	}
	
	
	/**
	 * Returns 0 when the value is missing, because parseDouble on null throws
	 * NullPointerException, or when it is non-numeric, so callers cannot tell a missing value from
	 * a stored zero. Example: "1.5" gives 1.5 and "abc" gives 0.0. A null container also ends in
	 * the NullPointerException branch and gives 0.
	 */
	private final static Double getDouble(MAFGenericDataContainer container, String key) {
		try {
			return Double.parseDouble((String)container.getObject(key));
		} catch (NumberFormatException nfEx) {
			return new Double(0);
		} catch (NullPointerException nPEx) {
			return new Double(0);
		}
	}	
	
	/**
	 * Returns 0 for missing, non-numeric or decimal text ("2.5" fails parseInt), and for a null
	 * container.
	 */
	public final static Integer getInteger(MAFGenericDataContainer container, String key) {
		try {
			return Integer.parseInt((String)container.getObject(key));
		} catch (NumberFormatException nfEx) {
			return new Integer(0);
		} catch (NullPointerException nPEx) {
			return new Integer(0);
		}
	}
	
	
	/**
	 * Same rules as the container overload, applied to a single entry.
	 */
	public final static Integer getInteger(MAFGenericDataContainerEntry container, String key) {
		try {
			return Integer.parseInt((String)container.getObject(key));
		} catch (NumberFormatException nfEx) {
			return new Integer(0);
		} catch (NullPointerException nPEx) {
			return new Integer(0);
		}
	}
	
	
	/**
	 * Returns 0 for missing or non-numeric text and for a null container, so a missing timestamp
	 * reads as epoch zero.
	 */
	private final static Long getLong(MAFGenericDataContainer container, String key) {
		try {
			return Long.parseLong((String)container.getObject(key));
		} catch (NumberFormatException nfEx) {
			return new Long(0);
		} catch (NullPointerException nPEx) {
			return new Long(0);
		}
	}
	
	/**
	 * Returns the stored object as a byte array, or null when the cast fails.
	 */
	private final static byte[] getByteArray(MAFGenericDataContainer container, String key) {
		try {
			return (byte[])(byte[])container.getObject(key);
		} catch (Exception nfEx) {
			return null;
		} 
	}	
	
	/**
	 * Uses commons-lang BooleanUtils, which maps words such as "true", "yes" and "on" to TRUE and
	 * "false", "no" and "off" to FALSE, and returns null for missing or unrecognised text.
	 */
	private final static Boolean getBoolean(MAFGenericDataContainer container, String key) {
		return BooleanUtils.toBooleanObject((String)container.getObject(key));
	}
	
	/**
	 * Parses the value with the configured data-container pattern; text that does not match
	 * becomes the current time rather than an error.
	 */
	private final static Date getDate(MAFGenericDataContainer container, String key, DSDConfiguration configuration) {
		
		try {
			String df = configuration.getDateFormatDataContainer();
			return new SimpleDateFormat(df).parse((String)container.getObject(key));
		} catch (ParseException pEx) {
			return new Date();
		}
	}
	
	/**
	 * Same as the container overload, for text already extracted, such as date keys and header
	 * dates.
	 */
	private final static Date getDate(String date, DSDConfiguration configuration) {
		try {
			String df = configuration.getDateFormatDataContainer();
			return new SimpleDateFormat(df).parse(date);
		} catch (ParseException pEx) {
			return new Date();
		}		
	}
	
	/**
	 * Wraps the epoch-millisecond value in a Date.
	 */
	private final static Date getDateFromLong(long timeStamp, DSDConfiguration configuration) {
		SimpleDateFormat sdf= new SimpleDateFormat();
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new Date(timeStamp);
	}
	
	/**
	 * Formats in the JVM default time zone, so the day written for an instant depends on that
	 * zone.
	 */
	private static String formatDBDate(Date date) {
		return new SimpleDateFormat(COMPACT_DAY_FORMAT).format(date);
	}
	/**
	 * Formats as yyyy-MM-dd in the JVM default time zone.
	 */
	private static String formatMDDate(Date date) {
		return new SimpleDateFormat(COMPACT_MD_DAY_FORMAT).format(date);
	}
	/**
	 * Convenience overload for epoch milliseconds; a null value cannot be unboxed.
	 */
	private static String formatMDDate(Long date) {
		return formatMDDate(new Date(date));
	}
	
	/**
	 * Returns null instead of throwing when the text does not match yyyy-MM-dd, so every caller
	 * that calls getTime on the result depends on well-formed input.
	 */
	private static Date parseMDDate(String date) {
		try {
			return new SimpleDateFormat(COMPACT_MD_DAY_FORMAT).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
	
	//////////// weekly statistics
	
	public static TourWeeklyStatistic toWeeklyTourStatistic(MAFGenericDataContainer data, DSDConfiguration configuration) {
		// Reads one weekly tour statistic from flat keys plus an "EXPENSES" child whose keys are
		// expense types and whose values are amounts. A null container returns null. Every numeric
		// field goes through getDouble, so missing values read as 0, and the region text is parsed
		// by toRegionInfo.
		if (data == null) {
			return null;
		}
		
		TourWeeklyStatistic weeklyStatistic = new TourWeeklyStatistic();
		weeklyStatistic.setLastUpdateTime(getLong(data, TourWeeklyStatistic.LASTUPDATETIMESTAMP));
		weeklyStatistic.setAccountBalances(getDouble(data, TourWeeklyStatistic.ACCOUNTBALANCES));
		weeklyStatistic.setArCharges(getDouble(data, TourWeeklyStatistic.ARCHARGES));
		weeklyStatistic.setBodPrevTruckStockFresh(getDouble(data, TourWeeklyStatistic.BODPREVTRUCKSTOCKFRESH));
		weeklyStatistic.setBodPrevTruckStockReturn(getDouble(data, TourWeeklyStatistic.BODPREVTRUCKSTOCKRETURN));
		weeklyStatistic.setDamaged(getDouble(data, TourWeeklyStatistic.DAMAGED));
		weeklyStatistic.setDeposit(getDouble(data, TourWeeklyStatistic.DEPOSIT));
		weeklyStatistic.setDriver(getString(data, TourWeeklyStatistic.DRIVER));
		weeklyStatistic.setDriverDiscounts(getDouble(data, TourWeeklyStatistic.DRIVERDISCOUNTS));
		weeklyStatistic.setEodTruckStockFresh(getDouble(data, TourWeeklyStatistic.EODTRUCKSTOCKFRESH));
		weeklyStatistic.setEodTruckStockReturn(getDouble(data, TourWeeklyStatistic.EODTRUCKSTOCKRETURN));
		
		MAFGenericDataContainer expensesContainer = (MAFGenericDataContainer)data.getObject(TourWeeklyStatistic.EXPENSES);
		if (expensesContainer != null) {
			for (String expKey : expensesContainer.getAllKeys()) {
				weeklyStatistic.addExpenses(expKey, getDouble(expensesContainer, expKey));
			}
		}
		
		weeklyStatistic.setFromFutureDayInventory(getDouble(data, TourWeeklyStatistic.FROMFUTUREDAYINVENTORY));
		weeklyStatistic.setNetInventoryAdjustment(getDouble(data, TourWeeklyStatistic.NETINVENTORYADJUSTMENT));
		weeklyStatistic.setNetLoad(getDouble(data, TourWeeklyStatistic.NETLOAD));
		weeklyStatistic.setNetLoadCredits(getDouble(data, TourWeeklyStatistic.NETLOADCREDITS));
		weeklyStatistic.setPlannedLoad(getDouble(data, TourWeeklyStatistic.PLANNEDLOAD));
		weeklyStatistic.setPrevAccountBalance(getDouble(data, TourWeeklyStatistic.PREVACCOUNTBALANCE));
		weeklyStatistic.setPrevOverShort(getDouble(data, TourWeeklyStatistic.PREVOVERSHORT));
		weeklyStatistic.setPromotions(getDouble(data, TourWeeklyStatistic.PROMOTIONS));
		weeklyStatistic.setRegion(toRegionInfo(getString(data, TourWeeklyStatistic.REGION), configuration));
		weeklyStatistic.setRoute(getString(data, TourWeeklyStatistic.ROUTE));
		weeklyStatistic.setRsrAdjustmentFresh(getDouble(data, TourWeeklyStatistic.RSRADJUSTMENTFRESH));
		weeklyStatistic.setRsrAdjustmentReturn(getDouble(data, TourWeeklyStatistic.RSRADJUSTMENTRETURN));
		weeklyStatistic.setRsrPriceOverrides(getDouble(data, TourWeeklyStatistic.RSRPRICEOVERRIDES));
		weeklyStatistic.setSamples(getDouble(data, TourWeeklyStatistic.SAMPLES));
		weeklyStatistic.setShippingAdjustment(getDouble(data, TourWeeklyStatistic.SHIPPINGADJUSTMENT));
		weeklyStatistic.setTotalCredits(getDouble(data, TourWeeklyStatistic.TOTALCREDITS));
		weeklyStatistic.setTransferFresh(getDouble(data, TourWeeklyStatistic.TRANSFERFRESH));
		weeklyStatistic.setTransferReturn(getDouble(data, TourWeeklyStatistic.TRANSFERRETURN));
		weeklyStatistic.setUnloadDamaged(getDouble(data, TourWeeklyStatistic.UNLOADDAMAGED));
		weeklyStatistic.setUnloadFresh(getDouble(data, TourWeeklyStatistic.UNLOADFRESH));
		weeklyStatistic.setUnloadReturns(getDouble(data, TourWeeklyStatistic.UNLOADRETURNS));
		weeklyStatistic.setWeek(getString(data, TourWeeklyStatistic.WEEK));
		
		return weeklyStatistic;
	}
	
	
	/**
	 * Writes a weekly statistic as a flat entry list named by the driver, with an "EXPENSES" child
	 * when the expense map exists. getStringEntry returns null for null values, so null fields add
	 * null elements to the list rather than being left out. The region is written only when
	 * present, using its short underscore form.
	 */
	public static MAFGenericDataContainer fromTourWeeklyStatistic(TourWeeklyStatistic statistic) {
		List<MAFGenericDataContainerEntry> entries = new ArrayList<MAFGenericDataContainerEntry>();
		entries.add((getStringEntry(TourWeeklyStatistic.LASTUPDATETIMESTAMP, statistic.getLastUpdateTime())));
		entries.add((getStringEntry(TourWeeklyStatistic.ACCOUNTBALANCES, statistic.getAccountBalances())));
		entries.add((getStringEntry(TourWeeklyStatistic.ARCHARGES, statistic.getArCharges())));
		entries.add((getStringEntry(TourWeeklyStatistic.BODPREVTRUCKSTOCKFRESH, statistic.getBodPrevTruckStockFresh())));
		entries.add((getStringEntry(TourWeeklyStatistic.BODPREVTRUCKSTOCKRETURN, statistic.getBodPrevTruckStockReturn())));
		entries.add((getStringEntry(TourWeeklyStatistic.DAMAGED, statistic.getDamaged())));
		entries.add((getStringEntry(TourWeeklyStatistic.DEPOSIT, statistic.getDeposit())));
		entries.add((getStringEntry(TourWeeklyStatistic.DRIVER, statistic.getDriver())));
		entries.add((getStringEntry(TourWeeklyStatistic.DRIVERDISCOUNTS, statistic.getDriverDiscounts())));
		entries.add((getStringEntry(TourWeeklyStatistic.EODTRUCKSTOCKFRESH, statistic.getEodTruckStockFresh())));
		entries.add((getStringEntry(TourWeeklyStatistic.EODTRUCKSTOCKRETURN, statistic.getEodTruckStockReturn())));
		
		Map<String, Double> expenses = statistic.getExpenses();
		if (expenses != null) {
			MAFGenericDataContainerEntry expensesEntry = new MAFGenericDataContainerEntry();
			expensesEntry.setName(TourWeeklyStatistic.EXPENSES);
			for (String expType : expenses.keySet()) {
				Double value = expenses.get(expType);
				// Each expense type becomes a child entry whose value is the amount as text; null
				// amounts again yield null children.
				expensesEntry.addEntry(getStringEntry(expType, value));	
			}
			entries.add(expensesEntry);
		}
		
		entries.add((getStringEntry(TourWeeklyStatistic.FROMFUTUREDAYINVENTORY, statistic.getFromFutureDayInventory())));
		entries.add((getStringEntry(TourWeeklyStatistic.NETINVENTORYADJUSTMENT, statistic.getNetInventoryAdjustment())));
		entries.add((getStringEntry(TourWeeklyStatistic.NETLOAD, statistic.getNetLoad())));
		entries.add((getStringEntry(TourWeeklyStatistic.NETLOADCREDITS, statistic.getNetLoadCredits())));
		entries.add((getStringEntry(TourWeeklyStatistic.PLANNEDLOAD, statistic.getPlannedLoad())));
		entries.add((getStringEntry(TourWeeklyStatistic.PREVACCOUNTBALANCE, statistic.getPrevAccountBalance())));
		entries.add((getStringEntry(TourWeeklyStatistic.PREVOVERSHORT, statistic.getPrevOverShort())));
		entries.add((getStringEntry(TourWeeklyStatistic.PROMOTIONS, statistic.getPromotions())));
		if (statistic.getRegion() != null) {
			entries.add((getStringEntry(TourWeeklyStatistic.REGION, statistic.getRegion().toShortString())));
		}
		entries.add((getStringEntry(TourWeeklyStatistic.ROUTE, statistic.getRoute())));
		entries.add((getStringEntry(TourWeeklyStatistic.RSRADJUSTMENTFRESH, statistic.getRsrAdjustmentFresh())));
		entries.add((getStringEntry(TourWeeklyStatistic.RSRADJUSTMENTRETURN, statistic.getRsrAdjustmentReturn())));
		entries.add((getStringEntry(TourWeeklyStatistic.RSRPRICEOVERRIDES, statistic.getRsrPriceOverrides())));
		entries.add((getStringEntry(TourWeeklyStatistic.SAMPLES, statistic.getSamples())));
		entries.add((getStringEntry(TourWeeklyStatistic.SHIPPINGADJUSTMENT, statistic.getShippingAdjustment())));
		entries.add((getStringEntry(TourWeeklyStatistic.TOTALCREDITS, statistic.getTotalCredits())));
		entries.add((getStringEntry(TourWeeklyStatistic.TRANSFERFRESH, statistic.getTransferFresh())));
		entries.add((getStringEntry(TourWeeklyStatistic.TRANSFERRETURN, statistic.getTransferReturn())));
		entries.add((getStringEntry(TourWeeklyStatistic.UNLOADDAMAGED, statistic.getUnloadDamaged())));
		entries.add((getStringEntry(TourWeeklyStatistic.UNLOADFRESH, statistic.getUnloadFresh())));
		entries.add((getStringEntry(TourWeeklyStatistic.UNLOADRETURNS, statistic.getUnloadReturns())));
		entries.add((getStringEntry(TourWeeklyStatistic.WEEK, statistic.getWeek())));
	
		MAFGenericDataContainer dataContainer = new MAFGenericDataContainer(statistic.getDriver(), entries);		
		
		return dataContainer;
	}
	
	/**
	 * Reads a route itinerary: entries with children are stops, keyed by STOPNO and holding the
	 * SHIPTO customer, while childless entries carry the itinerary date. The date is either a DATE
	 * child value or, for an entry itself named DATE, its own string value, and must be yyyy-MM-dd
	 * text.
	 */
	public static RouteItinerary toRouteIternary(MAFMasterdataEntry routeIter) {
		RouteItinerary iternary = new RouteItinerary();
		MAFGenericDataContainer container = routeIter.getData();
		List<MAFGenericDataContainerEntry> entryList = container.getEntryList();
		if (entryList != null) {
			for (MAFGenericDataContainerEntry entry: entryList) {
				if (entry.getEntryList() != null && entry.getEntryList().size()>0) {
					// we have route items
                    String shipto = (String) entry.getObject(RouteItem.SHIPTO);
                    String visitId = (String) entry.getObject(RouteItem.STOPNO);
                    RouteItem item = new RouteItem();
                    item.setCustomerNo(shipto);
                    item.setVisitId(visitId);
            		// Stops are added under their visit id, so the visit id is the key for each
            		// stop in the itinerary.
            		iternary.addRoute(visitId, item);
				}
				else { // we have 1 x date
					String date = (String) entry.getObject(RouteItinerary.DATE);
					// The entry's own value is used only when no DATE child exists and the entry
					// is itself named DATE.
					if (date == null && entry.getName().equals(RouteItinerary.DATE)) {
						date = entry.getValstr();
					}
					// parseMDDate returns null for text that does not match yyyy-MM-dd, and
					// getTime is then called on that result.
					iternary.setTimestamp(parseMDDate(date).getTime());
				}
			}			
		}
		return iternary;
	}
	

}
