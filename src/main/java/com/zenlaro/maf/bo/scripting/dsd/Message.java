/*
 * Holds one message with its sender, recipient, subject, text, date window, area, region and lists
 * of drivers and customers, and converts it to and from string-keyed maps. toMap writes every
 * persisted field under the short key constants, the map constructor reads them back and leaves a
 * field at its default when its entry is missing or has another type, and toHeaderMap writes only
 * a subset. The two to-delete lists are neither written nor read by either map form. Equality and
 * hashing combine the superclass result with the id alone.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.google.common.base.Objects;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message extends BaseBusinessObject
{
	private String _id;
	private String _region;

	/**
	 * Holds one of the AREA_ constants; when the map has no Byte entry it stays 0, which equals
	 * AREA_NULL.
	 */
	private byte _area;
	/**
	 * Boxed so that a missing date stays null and toMap writes null, while the getters report such
	 * a date as 0.
	 */
	private Long _dateStart;
	private Long _dateEnd;
	private boolean _mandatory;
	private List<String> _drivers = new ArrayList<>();
	private List<String> _customers = new ArrayList<>();
	/**
	 * The to-delete lists exist only in memory: toMap and the map constructor ignore them, and
	 * only toString shows them.
	 */
	private List<String> _driversToDelete = new ArrayList<>();
	private List<String> _customersToDelete = new ArrayList<>();
	private String _from;
	private String _to;
	private String _subject;
	private String _text;
	private String _originalKey;
	private boolean _backend;

	/**
	 * These strings are the keys of every map this class writes or reads, so renaming one stops
	 * existing maps from being read back under it.
	 */
	public static final String TEXT = "TXT",
			SUBJECT = "SUB",
			TO = "TO",
			FROM = "FROM",
			CUSTOMERS = "CUST",
			DRIVERS = "DRV",
			MANDATORY = "MAND",
			DATE_START = "START",
			DATE_END = "END",
			AREA = "AREA",
			REGION = "REG",
			ID = "ID",
			ORIGINAL_KEY = "OKEY",
			BACKEND = "BE";

	/**
	 * Both constants hold the same string, so either one selects the same paging key.
	 */
	public static final String
			GLOBAL_MESSAGE_PAGING_KEY = "GLOBAL_MESSAGES",
			REGION_MESSAGE_PAGING_KEY = "GLOBAL_MESSAGES";

	public static final byte AREA_NULL = 0,
							 AREA_BOD = 1,
							 AREA_MOD = 2,
							 AREA_EOD = 3,
							 AREA_TRLR = 4;

	@Override
	public Map<String, Object> toMap()
	{
		Map<String, Object> map = new HashMap<String, Object>();

		map.put(ID, _id);
		map.put(REGION, _region);
		// The byte is autoboxed to a Byte, which is the only type the constructor's area check
		// accepts.
		map.put(AREA, _area);
		map.put(DATE_START, _dateStart);
		map.put(DATE_END, _dateEnd);
		map.put(MANDATORY, _mandatory);
		// The message's own list objects go into the map, not copies, so a change to a list taken
		// from the map also changes this message.
		map.put(DRIVERS, _drivers);
		map.put(CUSTOMERS, _customers);
		map.put(FROM, _from);
		map.put(TO, _to);
		map.put(SUBJECT, _subject);
		map.put(TEXT, _text);
		map.put(ORIGINAL_KEY, _originalKey);
		map.put(BACKEND, _backend);

		return map;
	}

	/**
	 * Plain string fields are cast without a check, so a non-String value there throws
	 * ClassCastException, while typed fields are checked and skipped when absent or mistyped.
	 */
	public Message(Map<String, Object> map)
	{
		_id = (String) map.get(ID);

		// the region is stored either as its short string or as a serialized RegionInfo
		Object objectRegion = map.get(REGION);
		if (objectRegion != null && objectRegion instanceof String)
		{
			_region = (String) objectRegion;
		}
		else if (objectRegion != null && objectRegion instanceof ByteBuffer)
		{
			// A ByteBuffer region is converted to its short string, so a later toMap writes the
			// string form rather than the buffer.
			_region = RegionInfo.fromByteBuffer((ByteBuffer) objectRegion).toShortString();
		}

		_from = (String) map.get(FROM);
		_to = (String) map.get(TO);
		_subject = (String) map.get(SUBJECT);
		_text = (String) map.get(TEXT);
		_originalKey = (String) map.get(ORIGINAL_KEY);

		Object objectBackend = map.get(BACKEND);
		if (objectBackend != null && objectBackend instanceof Boolean)
		{
			_backend = (Boolean) objectBackend;
		}

		Object objectArea = map.get(AREA);
		if (objectArea != null && objectArea instanceof Byte)
		{
			_area = (Byte) objectArea;
		}

		Object objectDateStart = map.get(DATE_START);
		if (objectDateStart != null && objectDateStart instanceof Long)
		{
			_dateStart = (Long) objectDateStart;
		}

		Object objectDateEnd = map.get(DATE_END);
		if (objectDateEnd != null && objectDateEnd instanceof Long)
		{
			_dateEnd = (Long) objectDateEnd;
		}

		Object objectMandatory = map.get(MANDATORY);
		if (objectMandatory != null && objectMandatory instanceof Boolean)
		{
			_mandatory = (Boolean) objectMandatory;
		}

		Object objectDrivers = map.get(DRIVERS);
		if (objectDrivers != null && objectDrivers instanceof List<?>)
		{
			// The raw cast means the elements are copied into this object's list without any check
			// that they are Strings.
			_drivers.addAll((List) objectDrivers);
		}

		Object objectCustomers = map.get(CUSTOMERS);
		if (objectCustomers != null && objectCustomers instanceof List<?>)
		{
			_customers.addAll((List) objectCustomers);
		}
	}

	public Message() {}

	@Override
	public Map<String, Object> toHeaderMap()
	{
		// Leaves out mandatory, from, to, text, backend and both lists, which only toMap includes.
		Map<String, Object> map = new HashMap<String, Object>();

		map.put(Message.ID, _id);
		map.put(Message.REGION, _region);
		map.put(Message.AREA, _area);
		map.put(Message.DATE_START, _dateStart);
		map.put(Message.DATE_END, _dateEnd);
		map.put(Message.SUBJECT, _subject);
		map.put(Message.ORIGINAL_KEY, _originalKey);

		return map;
	}

	@Override
	public Map<String, Object> toItemMap()
	{
		return null;
	}

	public String getId()
	{
		return _id;
	}

	public void setId(String id)
	{
		_id = id;
	}

	public String getRegion()
	{
		return _region;
	}

	public void setRegion(String region)
	{
		_region = region;
	}

	public byte getArea()
	{
		return _area;
	}

	public void setArea(byte area)
	{
		_area = area;
	}

	/**
	 * A null start reads as 0L, so a message whose map held no Long start returns 0 here, the same
	 * as one whose start was explicitly set to 0.
	 */
	public long getDateStart()
	{
		return _dateStart != null ? _dateStart : 0L;
	}

	public void setDateStart(long dateStart)
	{
		_dateStart = dateStart;
	}

	public long getDateEnd()
	{
		return _dateEnd != null ? _dateEnd : 0L;
	}

	public void setDateEnd(long dateEnd)
	{
		_dateEnd = dateEnd;
	}

	public boolean isMandatory()
	{
		return _mandatory;
	}

	public void setMandatory(boolean mandatory)
	{
		_mandatory = mandatory;
	}

	public List<String> getDrivers()
	{
		return _drivers;
	}

	public void setDrivers(List<String> drivers)
	{
		// Keeps the given list itself, so later changes made by the caller are seen here, and a
		// null list makes addDriver throw.
		_drivers = drivers;
	}

	public void addDriver(String driver)
	{
		_drivers.add(driver);
	}

	public List<String> getCustomers()
	{
		return _customers;
	}

	public void setCustomers(List<String> customers)
	{
		_customers = customers;
	}

	public void addCustomer(String customer)
	{
		_customers.add(customer);
	}

	public List<String> getDriversToDelete()
	{
		return _driversToDelete;
	}

	public void setDriversToDelete(List<String> driversToDelete)
	{
		_driversToDelete = driversToDelete;
	}

	public List<String> getCustomersToDelete()
	{
		return _customersToDelete;
	}

	public void setCustomersToDelete(List<String> customersToDelete)
	{
		_customersToDelete = customersToDelete;
	}

	public String getFrom()
	{
		return _from;
	}

	public void setFrom(String from)
	{
		_from = from;
	}

	public String getTo()
	{
		return _to;
	}

	public void setTo(String to)
	{
		_to = to;
	}

	public String getSubject()
	{
		return _subject;
	}

	public void setSubject(String subject)
	{
		_subject = subject;
	}

	public String getText()
	{
		return _text;
	}

	public void setText(String text)
	{
		_text = text;
	}

	public String getOriginalKey()
	{
		return _originalKey;
	}

	public void setOriginalKey(String originalKey)
	{
		_originalKey = originalKey;
	}

	public boolean isBackend()
	{
		return _backend;
	}

	public void setBackend(boolean backend)
	{
		_backend = backend;
	}

	@Override
	public int hashCode()
	{
		// Uses the same inputs as equals, the superclass value and the id, so equal messages
		// produce equal hashes.
		return Objects.hashCode(super.hashCode(), _id);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof Message)
		{
			// Two messages are equal only if the superclass agrees and their ids match; two null
			// ids count as matching.
			if (!super.equals(obj))
			{
				return false;
			}

			Message other = (Message) obj;
			return Objects.equal(_id, other._id);
		}

		return false;
	}

	@Override
	public String toString()
	{
		// Uses Guava's toStringHelper and also lists the to-delete lists that the maps leave out.
		return Objects.toStringHelper(this)
				.add("super", super.toString())
				.add("_id", _id)
				.add("_region", _region)
				.add("_area", _area)
				.add("_dateStart", _dateStart)
				.add("_dateEnd", _dateEnd)
				.add("_mandatory", _mandatory)
				.add("_drivers", _drivers)
				.add("_customers", _customers)
				.add("_driversToDelete", _driversToDelete)
				.add("_customersToDelete", _customersToDelete)
				.add("_from", _from)
				.add("_to", _to)
				.add("_subject", _subject)
				.add("_text", _text)
				.add("_originalKey", _originalKey)
				.add("_backend", _backend)
				.toString();
	}
}
