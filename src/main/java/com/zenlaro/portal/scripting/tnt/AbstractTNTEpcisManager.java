/*
 * Converts MAF data entries into EPCIS events, event lists and EPCIS documents, and converts
 * events back into index-holder wrappers or maps, with variants that serialize the result to an
 * XML string through XMLUtils. A converter is picked from the EpcisFactory singleton for each
 * event: for a data entry, by the "IDX_TYPE" value inside its "EPCIS_ATTRIBUTES" map; for an event
 * object, by its runtime class. The list and document methods are built on the single-entry
 * conversion, and the document methods wrap the event list in a new body. A null input yields null
 * from every method that checks it.
 */
package com.zenlaro.portal.scripting.tnt;

import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.scripting.tnt.MAFIndexHolderWrapper;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.TNTEpcisManager;
import com.zenlaro.portal.scripting.epcis.EpcisEventConverter;
import com.zenlaro.portal.scripting.epcis.EpcisFactory;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISBodyType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISDocumentType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.EventListType;
import com.zenlaro.portal.scripting.epcis.utils.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

public class AbstractTNTEpcisManager extends AbstractTNTManager implements TNTEpcisManager {

	public AbstractTNTEpcisManager() {
		super();
	}

	public AbstractTNTEpcisManager(MAFContext context) {
		super(context);
	}

	@Override
	public EpcisFactory getEpcisFactory() {
		return EpcisFactory.getInstance();
	}

	/**
	 * Returns null both for a null entry and when no converter can be found, for example when the
	 * entry has no attribute map.
	 */
	@Override
	public EPCISEventType mafDataEntryToEvent(MAFDataEntryBO entry) {
		if (entry == null) {
			return null;
		}

		EpcisEventConverter eventConverter = getEpcisConverter(entry);
		if (eventConverter != null) {
			EPCISEventType epcisEvent = eventConverter.mafDataEntryToEpcisEvent(entry);
			return epcisEvent;
		}

		return null;
	}

	/**
	 * Same lookup as mafDataEntryToEvent, but the converted event is passed to XMLUtils for
	 * serialization; it yields null in the same cases.
	 */
	@Override
	public String mafDataEntryToEventAsString(MAFDataEntryBO entry) throws Exception {
		if (entry == null) {
			return null;
		}

		EpcisEventConverter eventConverter = getEpcisConverter(entry);
		if (eventConverter != null) {
			EPCISEventType epcisEvent = eventConverter.mafDataEntryToEpcisEvent(entry);

			return XMLUtils.objectToXmlString(epcisEvent);
		}

		return null;
	}

	@Override
	public String eventAsString(EPCISEventType event) throws Exception {
		return XMLUtils.objectToXmlString(event);
	}

	/**
	 * The converter is chosen by the event's runtime class, not by an "IDX_TYPE" attribute.
	 */
	@Override
	public MAFIndexHolderWrapper eventToIndexHolderWrapper(EPCISEventType event) {
		if (event != null) {
			EpcisEventConverter converter = getEpcisConverter(event);
			return converter.epcisEventToIdxHolderWrapper(event);
		}

		return null;
	}

	/**
	 * Each input entry adds exactly one slot, in input order, so the list size equals the input
	 * size. For example, three entries where one has no attribute map give a list of three with
	 * one null event.
	 */
	@Override
	public EventListType mafDataEntriesToEventList(List<MAFDataEntryBO> entries) {
		if (entries != null) {
			EventListType eventList = new EventListType();

			for (MAFDataEntryBO entry : entries) {
				EPCISEventType event = mafDataEntryToEvent(entry);

				eventList.getEvents().add(event);
			}

			return eventList;
		}

		return null;
	}

	/**
	 * Builds the same list as mafDataEntriesToEventList with its own loop, then serializes the
	 * whole list at once.
	 */
	@Override
	public String mafDataEntriesToEventListAsString(List<MAFDataEntryBO> entries) throws Exception {
		if (entries != null) {
			EventListType eventList = new EventListType();

			for (MAFDataEntryBO entry : entries) {
				EPCISEventType event = mafDataEntryToEvent(entry);

				eventList.getEvents().add(event);
			}

			return XMLUtils.objectToXmlString(eventList);
		}

		return null;
	}

	@Override
	public String eventListAsString(EventListType eventList) throws Exception {
		return XMLUtils.objectToXmlString(eventList);
	}

	/**
	 * The event list holds plain Objects, so each one is cast to EPCISEventType. Output order
	 * matches the event order, and a null event gives a null wrapper in its slot.
	 */
	@Override
	public List<MAFIndexHolderWrapper> eventListToIndexHolderWrapper(EventListType eventList) {
		if (eventList != null) {
			List<MAFIndexHolderWrapper> indexHolderList = new ArrayList<>();

			for (Object event : eventList.getEvents()) {
				MAFIndexHolderWrapper indexHolder = eventToIndexHolderWrapper((EPCISEventType)event);

				indexHolderList.add(indexHolder);
			}

			return indexHolderList;
		}

		return null;
	}

	/**
	 * Yields null when the document or its body is missing; a body whose event list is null also
	 * yields null through eventListToIndexHolderWrapper.
	 */
	@Override
	public List<MAFIndexHolderWrapper> epcisDocumentToIndexHolderWrapper(EPCISDocumentType document) {
		if (document != null && document.getEPCISBody() != null) {
			return eventListToIndexHolderWrapper(document.getEPCISBody().getEventList());
		}

		return null;
	}

	@Override
	public EPCISDocumentType mafDataEntriesToEpcisDocument(List<MAFDataEntryBO> entries) {
		if (entries != null) {
			EPCISDocumentType document = new EPCISDocumentType();

			EPCISBodyType body = new EPCISBodyType();
			// The body must be attached first, because the event list is set through
			// document.getEPCISBody().
			document.setEPCISBody(body);

			EventListType eventList = mafDataEntriesToEventList(entries);
			document.getEPCISBody().setEventList(eventList);

			return document;
		}

		return null;
	}

	@Override
	public String mafDataEntriesToEpcisDocAsString(List<MAFDataEntryBO> entries) throws Exception {
		if (entries != null) {
			// The document is non-null whenever the entries are non-null, so this yields null only
			// for a null list.
			EPCISDocumentType doc = mafDataEntriesToEpcisDocument(entries);

			if (doc != null) {
				return XMLUtils.objectToXmlString(doc);
			}
		}

		return null;
	}

	@Override
	public String epcisDocumentAsString(EPCISDocumentType document) throws JAXBException {
		return XMLUtils.objectToXmlString(document);
	}

	/**
	 * The caller must pass a non-null entry. The type string is read from the nested
	 * "EPCIS_ATTRIBUTES" map and passed to the factory as the lookup key.
	 */
	private EpcisEventConverter getEpcisConverter(MAFDataEntryBO entry) {
		Map<String, Object> attributes = entry.getAttributes();
		if (attributes != null) {
			EpcisFactory eventFactory = EpcisFactory.getInstance();
			Map<String, Object> epcisAttributes = (Map<String, Object>)attributes.get("EPCIS_ATTRIBUTES");

			String eventType = (String)epcisAttributes.get("IDX_TYPE");

			// get the related processor for this epcis event
			return eventFactory.getEPCISEventProcessor(eventType);
		}

		return null;
	}

	/**
	 * Converter lookup by the event's concrete class, the counterpart of the attribute-based
	 * lookup used for data entries.
	 */
	private EpcisEventConverter getEpcisConverter(EPCISEventType entry) {
		if (entry != null) {
			EpcisFactory eventFactory = EpcisFactory.getInstance();

			return eventFactory.getEPCISEventProcessor(entry.getClass());
		}

		return null;
	}

	/**
	 * Like eventToIndexHolderWrapper, this picks the converter by class and returns null only for
	 * a null event.
	 */
	@Override
	public Map<String, Object> eventToMap(EPCISEventType event) {
		if (event != null) {
			EpcisEventConverter converter = getEpcisConverter(event);
			return converter.epcisEventToMap(event);
		}

		return null;
	}
}
