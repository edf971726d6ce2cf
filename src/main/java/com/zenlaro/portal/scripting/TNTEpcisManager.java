/*
 * Declares conversions between stored MAFDataEntryBO records, EPCIS model objects, their String
 * form and MAFIndexHolderWrapper values. Each of three levels (single event, event list and whole
 * document) offers entries-to-model, entries-to-String, model-to-String and model-to-wrapper
 * methods.
 */
package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.scripting.tnt.MAFIndexHolderWrapper;
import com.zenlaro.portal.scripting.epcis.EpcisFactory;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISDocumentType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.EventListType;

import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

public interface TNTEpcisManager
{
	public EpcisFactory getEpcisFactory();


	public EPCISEventType mafDataEntryToEvent(MAFDataEntryBO entry);
	public String mafDataEntryToEventAsString(MAFDataEntryBO entry) throws Exception;
	public String eventAsString(EPCISEventType eventInstance) throws Exception;
	/**
	 * The single-event conversion returns one wrapper, while the list and document forms return a
	 * List of wrappers.
	 */
	public MAFIndexHolderWrapper eventToIndexHolderWrapper(EPCISEventType eventInstance);


	public EventListType mafDataEntriesToEventList(List<MAFDataEntryBO> events);
	public String mafDataEntriesToEventListAsString(List<MAFDataEntryBO> entry) throws Exception;
	public String eventListAsString(EventListType eventList) throws Exception;
    public List<MAFIndexHolderWrapper> eventListToIndexHolderWrapper(EventListType eventList);

	
	public EPCISDocumentType mafDataEntriesToEpcisDocument(List<MAFDataEntryBO> events);
	public String mafDataEntriesToEpcisDocAsString(List<MAFDataEntryBO> entry) throws Exception;
	/**
	 * Only the document serialiser narrows its throws clause to JAXBException; the other String
	 * conversions declare Exception.
	 */
	public String epcisDocumentAsString(EPCISDocumentType doc) throws JAXBException;
    public List<MAFIndexHolderWrapper> epcisDocumentToIndexHolderWrapper(EPCISDocumentType doc);
    
    
    /**
     * Yields the same Map<String, Object> type that the TNTCaptureManager insert methods accept as
     * their data argument.
     */
    public Map<String, Object> eventToMap(EPCISEventType eventInstance);
}
