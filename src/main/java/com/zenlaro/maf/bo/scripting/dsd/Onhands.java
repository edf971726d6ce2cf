/*
 * Models one on-hand stock line: material, quantity, unit, customer, driver, tour, shelf or
 * backstore location and timestamp. fromContainer splits a header/item data container into one
 * object per item, and every object shares the header's driver, customer, tour and timestamp.
 * fromMap and toHeaderMap convert to and from a flat map under DSD_OBJECT_ONHANDS_* keys,
 * toIndexMap and fromIndexMap do the same for a three-key subset, and toMap returns the header
 * map.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Onhands extends BaseBusinessObject {
	private String _matNo;
	private Double _quantity;
	private String _unitOfMeasure;
	private String _customer;
	private String _driver;
	private String _tourNo;
	/**
	 * Starts equal to LOCATION_SHELF, but fromMap and fromContainer overwrite it, possibly with
	 * null.
	 */
	private String _location = "Shelf";
	private long   _timestamp;

	/**
	 * Set true only by fromMap and fromContainer; the plain constructor and fromIndexMap leave it
	 * false.
	 */
	boolean _isLoaded = false;
	
	/**
	 * Keys read from the incoming container: DRIVER, CUSTOMER, TIMESTAMP and TOURNO from its
	 * header, and MATNO, QTY, UOM and LOCATION from each item.
	 */
	public static final String MATNO = "MATNO";
	public static final String QTY = "QTY";
	public static final String UOM = "UOM";
	public static final String CUSTOMER = "CUSTNO";
	public static final String DRIVER = "DRIVER";
	public static final String TIMESTAMP = "TIMESTAMP";
	public static final String TOURNO = "TOURNO";
	public static final String LOCATION = "LOCATION";

	public static final String LOCATION_SHELF = "Shelf";
	public static final String LOCATION_BACKSTORE = "Backstore";
	
	public String getDriver() {
		return _driver;
	}

	public void setDriver(String _driver) {
		this._driver = _driver;
	}
	
	public String getTourno() {
		return _tourNo;
	}

	public void setTourno(String _tourno) {
		this._tourNo = _tourno;
	}

	public String getMatNo() {
		return _matNo;
	}

	public void setMatNo(String _matNo) {
		this._matNo = _matNo;
	}

	public Double getQty() {
		return _quantity;
	}

	public void setQty(Double _qty) {
		this._quantity = _qty;
	}

	public String getUnitOfMeasure() {
		return _unitOfMeasure;
	}

	public void setUnitOfMeasure(String _unitOfMeasure) {
		this._unitOfMeasure = _unitOfMeasure;
	}

	public String getCustomer() {
		return _customer;
	}

	public void setCustomer(String _customer) {
		this._customer = _customer;
	}

	public long getTimestamp() {
		return _timestamp;
	}

	public void setTimestamp(long _timestamp) {
		this._timestamp = _timestamp;
	}

	private void setLoaded(boolean _isLoaded) {
		this._isLoaded = _isLoaded;
	}

	@Override
	public Map<String, Object> toMap() {
		if(!_isLoaded) {
			new IllegalArgumentException("Can not persist object in unloaded state");
		}
		return toHeaderMap();
	}

	/**
	 * Uses the same key names as toHeaderMap, so fromIndexMap can read its output; quantity, unit,
	 * driver, tour and location are left out.
	 */
	public Map<String, Object> toIndexMap() {
		Map<String, Object> indexAttributes = new HashMap<String, Object>();
		indexAttributes.put("DSD_OBJECT_ONHANDS_CUSTOMER", _customer);
		indexAttributes.put("DSD_OBJECT_ONHANDS_MATNO", _matNo);
		indexAttributes.put("DSD_OBJECT_ONHANDS_TIMESTAMP", _timestamp);
		return indexAttributes;
	}

	@Override
	public Map<String, Object> toHeaderMap() {
		// Starts from a copy of the inherited attributes so extra keys kept by fromMap survive,
		// then the fields overwrite any keys with the same names.
		Map<String, Object> attributes = new HashMap<String, Object>(getAttributes());

		attributes.put("DSD_OBJECT_ONHANDS_CUSTOMER",_customer);
		attributes.put("DSD_OBJECT_ONHANDS_DRIVER",_driver);
		attributes.put("DSD_OBJECT_ONHANDS_MATNO",_matNo);
		attributes.put("DSD_OBJECT_ONHANDS_QTY",_quantity);
		attributes.put("DSD_OBJECT_ONHANDS_UOM",_unitOfMeasure);
		attributes.put("DSD_OBJECT_ONHANDS_TIMESTAMP",_timestamp);
		attributes.put("DSD_OBJECT_ONHANDS_TOURNO",_tourNo);
		attributes.put("DSD_OBJECT_ONHANDS_LOCATION",_location);
		return attributes;
	}

	@Override
	public Map<String, Object> toItemMap() {
		return null;
	}

	/**
	 * The timestamp entry must be a Long present in the map, since it is unboxed into a primitive
	 * long; the other casts accept null. The whole map is also kept as attributes, which
	 * toHeaderMap copies back out.
	 */
	public static Onhands fromMap(Map<String, Object> map) {
		Onhands onhands = new Onhands();
		onhands.setCustomer((String)map.get("DSD_OBJECT_ONHANDS_CUSTOMER"));
		onhands.setDriver((String) map.get("DSD_OBJECT_ONHANDS_DRIVER"));
		onhands.setMatNo((String)map.get("DSD_OBJECT_ONHANDS_MATNO"));
		onhands.setQty((Double)map.get("DSD_OBJECT_ONHANDS_QTY"));
		onhands.setUnitOfMeasure((String)map.get("DSD_OBJECT_ONHANDS_UOM"));
		onhands.setTimestamp((Long)map.get("DSD_OBJECT_ONHANDS_TIMESTAMP"));
		onhands.setTourno((String)map.get("DSD_OBJECT_ONHANDS_TOURNO"));
		onhands.setLocation((String)map.get("DSD_OBJECT_ONHANDS_LOCATION"));
		onhands.setAttributes(map);
		onhands.setLoaded(true);
		return onhands;
	}

	/**
	 * Reads only customer, material and timestamp, and leaves the object unloaded.
	 */
	public static Onhands fromIndexMap(Map<String, Object> map)
	{
		Onhands onhands = new Onhands();
		onhands.setCustomer((String)map.get("DSD_OBJECT_ONHANDS_CUSTOMER"));
		onhands.setMatNo((String)map.get("DSD_OBJECT_ONHANDS_MATNO"));
		onhands.setTimestamp((Long)map.get("DSD_OBJECT_ONHANDS_TIMESTAMP"));
		return onhands;
	}

	public static List<Onhands> fromContainer(MAFGenericDataContainer container)
	{
		List<Onhands> ret = new ArrayList<Onhands>();

		// The container must hold an "HD" header container; its values apply to every item built
		// below.
		MAFGenericDataContainer headerContainer = (MAFGenericDataContainer) container.getObject("HD");

		String driver = (String) headerContainer.getObject(DRIVER);
		String customer = (String) headerContainer.getObject(CUSTOMER);
		String timestampString = (String) headerContainer.getObject(TIMESTAMP);
		String tourNo = (String) headerContainer.getObject(Onhands.TOURNO);
		// A missing or non-numeric timestamp string becomes 0, because Long.parseLong throws
		// NumberFormatException in both cases.
		Long timestamp = null;
		try {
			timestamp = Long.parseLong(timestampString);
		} catch(NumberFormatException nfEx) {
			timestamp = new Long(0);
		}

		// Without an "ITM" container the result is an empty list.
		MAFGenericDataContainer itemContainerList = (MAFGenericDataContainer)container.getObject("ITM");

		if(itemContainerList != null) {
			for(String itemKey : itemContainerList.getAllKeys()) {
				MAFGenericDataContainer itemContainer = (MAFGenericDataContainer)itemContainerList.getObject(itemKey);
				String matNo = (String) itemContainer.getObject(MATNO);
				String uom = (String) itemContainer.getObject(UOM);
				String quantityString = (String) itemContainer.getObject(QTY);
				String locationString = (String) itemContainer.getObject(LOCATION);

				String location = null;
				Double quantity = null;
				// A missing quantity makes Double.parseDouble throw NullPointerException and
				// non-numeric text throws NumberFormatException; both give 0.0, while "2.5" gives
				// 2.5.
				try {
					quantity = Double.parseDouble(quantityString);
				} catch(NumberFormatException nfEx) {
					quantity = new Double(0);
				} catch(NullPointerException nPEx) {
					quantity = new Double(0);
				}
				// location codes: 1 = shelf, 2 = backstore
				try {
					// "2" gives Backstore; a missing or non-numeric value gives Shelf because
					// parseInt throws NumberFormatException; any other number, such as "3", leaves
					// location null.
					int locationValue = Integer.parseInt(locationString);
					switch (locationValue) {
						case 1:
							location = LOCATION_SHELF;
							break;

						case 2:
							location = LOCATION_BACKSTORE;
							break;

						default:
							break;
					}
				} catch(NumberFormatException nfEx) {
					location = LOCATION_SHELF;
				}

				Onhands onhands = new Onhands();
				onhands.setDriver(driver);
				onhands.setTourno(tourNo);
				onhands.setCustomer(customer);
				onhands.setTimestamp(timestamp);
				onhands.setLoaded(true);
				onhands.setLocation(location);
				onhands.setMatNo(matNo);
				onhands.setQty(quantity);
				onhands.setUnitOfMeasure(uom);

				ret.add(onhands);
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		// Location is not included in the text.
		return "Onhands [_matNo=" + _matNo + ", _quantity=" + _quantity + ", _unitOfMeasure=" + _unitOfMeasure
				+ ", _customer=" + _customer + ", _driver=" + _driver + ", _tourNo=" + _tourNo + ", _timestamp="
				+ _timestamp + ", _isLoaded=" + _isLoaded + "]";
	}

	public String getLocation() {
		return _location;
	}

	public void setLocation(String _location) {
		this._location = _location;
	}

}
