/*
 * Converts EPCIS transformation events between three forms: a MAFDataEntryBO whose attribute map
 * holds mostly JSON strings, the TransformationEventType model, and two flattened map forms.
 * mafDataEntryToEpcisEvent reads the attributes into a new event. It parses the EPC lists and
 * quantity wrappers itself with Gson and hands the other JSON fields to inherited jsonTo helpers.
 * epcisEventToIdxHolderWrapper goes the other way: it writes each part back as a string into a
 * HashMap and copies a subset of fields onto a TrackAndTraceIndexHolder. epcisEventToMap builds a
 * nested Hashtable instead. The class declares no fields, so its methods may be called in any
 * order.
 */
package com.zenlaro.portal.scripting.epcis;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.movilitas.util.json.JSONException;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.scripting.tnt.MAFIndexHolderWrapper;
import com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder;
import com.zenlaro.portal.scripting.epcis.models.EPC;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessLocationType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionListType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionType;
import com.zenlaro.portal.scripting.epcis.models.capture.DestinationListType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCListType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityListType;
import com.zenlaro.portal.scripting.epcis.models.capture.ReadPointType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceDestType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceListType;
import com.zenlaro.portal.scripting.epcis.models.capture.TransformationEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.TransformationEventType;
import com.zenlaro.portal.scripting.epcis.utils.EpcisConverterUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Both event-to-map methods cast their argument to TransformationEventType without checking, so
 * callers must pass only transformation events.
 */
public class EpcisTransformationEventProcessor extends EpcisEventConverter{

	@SuppressWarnings("unchecked")
	@Override
	public EPCISEventType mafDataEntryToEpcisEvent(MAFDataEntryBO entry) {
		// The event is created before the attribute check, so a null or empty attribute map yields
		// an empty event rather than null.
		TransformationEventType transformationEvent = new TransformationEventType();
		try {
			Map<String, Object> entryAttributes = entry.getAttributes();
			if (entryAttributes != null && !entryAttributes.isEmpty()) {
				
				// Plain string attributes such as transformationID, bizStep and disposition are
				// copied as is, null included. Only the JSON-bearing attributes below are
				// null-checked before parsing.
				String transformationID = (String) entryAttributes.get("transformationID");
				transformationEvent.setTransformationID(transformationID);
				
				String bizLoc = (String) entryAttributes.get("bizLocation");
				if (bizLoc != null) {
					BusinessLocationType bizLocation = jsonToBizLocation(bizLoc);
					transformationEvent.setBizLocation(bizLocation);			
				}
					
				String bizStep = (String) entryAttributes.get("bizStep");
				transformationEvent.setBizStep(bizStep);
				
				String bizTranList = (String) entryAttributes.get("bizTransactionList");
				if(bizTranList != null) {
					BusinessTransactionListType bizTransactionList = jsonToBizTransaction(bizTranList);
					transformationEvent.setBizTransactionList(bizTransactionList);
				}
				String disposition = (String) entryAttributes.get("disposition");
				transformationEvent.setDisposition(disposition);
				
				// inputEPCList must be a JSON array of strings, and each element becomes one EPC
				// in array order. For example, ["a","b"] gives two EPCs with strings a then b. An
				// object element makes getAsString throw.
				String epcList = (String) entryAttributes.get("inputEPCList");
				if(epcList != null) {			
					 JsonElement jelement = new JsonParser().parse(epcList);
					 JsonArray inputEPCListJson = jelement.getAsJsonArray();					 
					 EPCListType epcListType = new EPCListType();
					 for(int index = 0; index < inputEPCListJson.size(); index++) {
						 JsonElement jsonObject = inputEPCListJson.get(index);
						 String uid = jsonObject.getAsString();						 
						 EPC epc = new EPC();
						 epc.setString(uid);
						 epcListType.getEpc().add(epc);						 
					 }
					 transformationEvent.setInputEPCList(epcListType);					
				}
				
				// The variable is reused for outputEPCList, which is parsed by the same rules into
				// a separate EPCListType.
				epcList = (String) entryAttributes.get("outputEPCList");
				if(epcList != null) {			
					 JsonElement jelement = new JsonParser().parse(epcList);
					 JsonArray outputEPCListJson = jelement.getAsJsonArray();					 
					 EPCListType epcListType = new EPCListType();
					 for(int index = 0; index < outputEPCListJson.size(); index++) {
						 JsonElement jsonObject = outputEPCListJson.get(index);
						 String uid = jsonObject.getAsString();						 
						 EPC epc = new EPC();
						 epc.setString(uid);
						 epcListType.getEpc().add(epc);						 
					 }
					 transformationEvent.setOutputEPCList(epcListType);					
				}
				
				// destinationList and sourceList share one JSON shape, so both go through
				// jsonToSourceDestType and differ only in the wrapper type that holds the result.
				String sourceDestList = null;
				sourceDestList = (String) entryAttributes.get("destinationList");
				if(sourceDestList != null) {
					List<SourceDestType> destinations = jsonToSourceDestType(sourceDestList);
					DestinationListType destinationList = new DestinationListType();
					destinationList.setDestinationList(destinations);
					transformationEvent.setDestinationList(destinationList);					
				}
				
				sourceDestList = (String) entryAttributes.get("sourceList");
				if(sourceDestList != null) {
					List<SourceDestType> sourceList = jsonToSourceDestType(sourceDestList);
					SourceListType sourceListType = new SourceListType();
					sourceListType.setSourceList(sourceList);
					transformationEvent.setSourceList(sourceListType);					
				}
				
				// inputQuantityList must be a JSON object, and only its quantityElement member is
				// used. That member is re-serialized with toString, so jsonToQuantityListType
				// receives its own JSON text; {"quantityElement":[...]} passes [...]. Without the
				// member no list is set.
				String quantityListJson = (String) entryAttributes.get("inputQuantityList");
				if(quantityListJson != null) {
					JsonObject quantityListTag = new JsonParser().parse(quantityListJson).getAsJsonObject();
					if(quantityListTag.has("quantityElement")){
						if(quantityListTag.get("quantityElement") != null) {
							String quantityListElement = quantityListTag.get("quantityElement").toString();
							QuantityListType quantityList = jsonToQuantityListType(quantityListElement);
							transformationEvent.setInputQuantityList(quantityList);
						}
					}						
				}
				
				// outputQuantityList follows the same rules and fills the output slot.
				quantityListJson = (String) entryAttributes.get("outputQuantityList");
				if(quantityListJson != null) {
					JsonObject quantityListTag = new JsonParser().parse(quantityListJson).getAsJsonObject();
					if(quantityListTag.has("quantityElement")){
						if(quantityListTag.get("quantityElement") != null) {
							String quantityListElement = quantityListTag.get("quantityElement").toString();
							QuantityListType quantityList = jsonToQuantityListType(quantityListElement);
							transformationEvent.setOutputQuantityList(quantityList);
						}
					}						
				}
				
				// eventTime is expected as a Date object, not text. Any other type fails the cast
				// with a ClassCastException, which the JSONException handler below does not catch.
				Date eventTime = (Date)entryAttributes.get("eventTime");
				transformationEvent.setEventTime(eventTime);
				
				String eventTimeZoneOffset = (String) entryAttributes.get("eventTimeZoneOffset");
				transformationEvent.setEventTimeZoneOffset(eventTimeZoneOffset);
				
				String readPointInfo = (String) entryAttributes.get("readPoint");
				if(readPointInfo != null) {
					ReadPointType readPoint = jsonToReadPoint(readPointInfo);
					transformationEvent.setReadPoint(readPoint);
				}
				
				// Record time comes from a nested map. When that map is non-empty it must hold
				// IDX_BY_RECORDTIME as a Long of epoch milliseconds, because the value is cast and
				// unboxed; 0L, for example, becomes the Date at the epoch.
				Map<String, Object> epcisAttributes  = (Map<String, Object>) entryAttributes.get("EPCIS_ATTRIBUTES");
				if(epcisAttributes != null && !(epcisAttributes.isEmpty())){
					long recordTimeMillis = (Long) epcisAttributes.get("IDX_BY_RECORDTIME");
					Date recordTime = new Date(recordTimeMillis);
					transformationEvent.setRecordTime(recordTime);					
				}						
			}		
		} catch (JSONException e) {
			// Only JSONException is caught. The trace is printed, and whatever fields were set
			// before the failure are still returned.
			e.printStackTrace();
		}
		return transformationEvent;
	}

	/**
	 * Returns null for a null event. Otherwise the wrapper's attribute map holds each present part
	 * as a string, keyed by the attribute names the reverse method reads plus attributes,
	 * baseExtension, ilmd, extension and anyList. The TrackAndTraceIndexHolder gets only the event
	 * type, transformation ID, biz step, disposition, read point and location IDs, and the
	 * business transaction types and values.
	 */
	@Override
	public MAFIndexHolderWrapper epcisEventToIdxHolderWrapper(
			EPCISEventType event) {
		if(event != null) {
			// This cast is unchecked, so any other event subtype throws ClassCastException here.
			TransformationEventType transformationEvent = (TransformationEventType) event;	
			MAFIndexHolderWrapper indexWrapper = new MAFIndexHolderWrapper();
			TrackAndTraceIndexHolder tntIndexHolder = new TrackAndTraceIndexHolder();
			
			List<String> epcList = new ArrayList<String>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			tntIndexHolder.setEventType("TRANSFORMATION");
						
			if(transformationEvent.getEventTime() != null) {
				// eventTime is stored as the Date itself rather than as text, and is also set
				// directly on the wrapper.
				map.put("eventTime", transformationEvent.getEventTime());
				indexWrapper.setEventTime(transformationEvent.getEventTime());
			}
			if(transformationEvent.getEventTimeZoneOffset() != null) {
				map.put("eventTimeZoneOffset", transformationEvent.getEventTimeZoneOffset());
			}	
			
			// Input EPCs are added to the wrapper's EPC list first and output EPCs after them. A
			// transformation of [a] into [b,c] gives the wrapper list a, b, c, while the map keeps
			// the two sides under separate keys.
			if(transformationEvent.getInputEPCList() != null) {
				List<String> inputStringList = new ArrayList<String>();
				List<EPC> inputEpcList = transformationEvent.getInputEPCList().getEpc();
				for(EPC epc: inputEpcList) {
					inputStringList.add(epc.getString());
				}
				String inputEpcListJson = epcListToJson(inputStringList);
				map.put("inputEPCList", inputEpcListJson);
				indexWrapper.getEpcList().addAll(inputStringList);
			}
			
			// Quantity lists are put without a null check. HashMap accepts null values, so the
			// inputQuantityList and outputQuantityList keys are present in every wrapper, whatever
			// the helper returns.
			String inputQuantityList = quantityListToJson(transformationEvent.getInputQuantityList());
			map.put("inputQuantityList", inputQuantityList);
			
			if(transformationEvent.getOutputEPCList() != null) {
				List<String> outputStringList = new ArrayList<String>();
				List<EPC> outputEpcList = transformationEvent.getOutputEPCList().getEpc();
				for(EPC epc: outputEpcList) {
					outputStringList.add(epc.getString());
				}
				String outputEpcListJson = epcListToJson(outputStringList);
				map.put("outputEPCList", outputEpcListJson);
				indexWrapper.getEpcList().addAll(outputStringList);
			}
			
			String outputQuantityList = quantityListToJson(transformationEvent.getOutputQuantityList());
			map.put("outputQuantityList", outputQuantityList);
			
			if(transformationEvent.getTransformationID() != null) {
				map.put("transformationID", transformationEvent.getTransformationID());
				tntIndexHolder.setTransformationID(transformationEvent.getTransformationID());
			}
			
			// otherAttributes are serialized into one string under the key attributes.
			if(transformationEvent.getOtherAttributes() != null) {
				String attributes = EpcisConverterUtils.mapToJson(transformationEvent.getOtherAttributes());
				map.put("attributes", attributes);
			}				
			
			if(transformationEvent.getBizStep() != null) {
				map.put("bizStep", transformationEvent.getBizStep());
				tntIndexHolder.setBizStep(transformationEvent.getBizStep());
			}
			if(transformationEvent.getDisposition() != null) {
				map.put("disposition", transformationEvent.getDisposition());
				tntIndexHolder.setDisposition(transformationEvent.getDisposition());
			}				
			if(transformationEvent.getReadPoint() != null) {
				String readPointMap = readPointToJson(transformationEvent.getReadPoint());
				map.put("readPoint", readPointMap);
				// The index holder keeps only the read point's ID, while the map keeps its full
				// serialized form; bizLocation below is split the same way.
				tntIndexHolder.setReadpoint(transformationEvent.getReadPoint().getId());
			}
			if(transformationEvent.getBizLocation() != null) {
				String bizLocationMap = bizLocationToJson(transformationEvent.getBizLocation());
				map.put("bizLocation", bizLocationMap);
				tntIndexHolder.setLocation(transformationEvent.getBizLocation().getId());
			}
			if(transformationEvent.getBizTransactionList() != null) {
				String bizTransactionList = bizTransactionListToJson(transformationEvent.getBizTransactionList());
				map.put("bizTransactionList", bizTransactionList);
				
				// Types and values go into two parallel lists, so index i of docType and of refDoc
				// always come from the same transaction.
				List<String> transactionType = new ArrayList<String>();
				List<String> transactionValue = new ArrayList<String>();
				
				for(BusinessTransactionType transaction : transformationEvent.getBizTransactionList().getBizTransactionList()){
					transactionType.add(transaction.getType());
					transactionValue.add(transaction.getValue());
				}
				tntIndexHolder.setDocType(transactionType);
				tntIndexHolder.setRefDoc(transactionValue);
			}
			if(transformationEvent.getBaseExtension() != null) {
				String baseExtension = baseExtensionToJson(transformationEvent.getBaseExtension());
				map.put("baseExtension", baseExtension);
			}
			
			// Source and destination lists both use destListToJson, since both hold SourceDestType
			// elements.
			if(transformationEvent.getSourceList() != null) {
				String sourceList = destListToJson(transformationEvent.getSourceList().getSourceList());
				map.put("sourceList", sourceList);
			}
			
			if(transformationEvent.getDestinationList() != null) {
				String destinationList = destListToJson(transformationEvent.getDestinationList().getDestinationList());
				map.put("destinationList", destinationList);
			}
			
			if(transformationEvent.getIlmd() != null) {
				String ilmd = ilmdToJson(transformationEvent.getIlmd());
				map.put("ilmd", ilmd);
			}
			
			if(transformationEvent.getExtension() != null) {
				// eventExtensionToMap returns a string, not a map; see its own comment below.
				String extension = eventExtensionToMap(transformationEvent.getExtension());
				map.put("extension", extension);
			}
					
			if(transformationEvent.getAnyList() != null) {
				String anyList = EpcisConverterUtils.anyListToJson(transformationEvent.getAnyList());
				map.put("anyList", anyList);
			}
						
			// The map and index holder are attached only at the end; the wrapper's EPC list was
			// filled in place above.
			indexWrapper.setAttributes(map);
			indexWrapper.setTntIndexHolder(tntIndexHolder);
			return indexWrapper;
		}
		return null;
	}

	/**
	 * Returns null for a null event. Otherwise EPC lists, read point, location, business
	 * transactions, quantity lists, source, destination and ILMD become nested maps rather than
	 * strings. attributes, baseExtension, extension and anyList stay strings.
	 */
	@Override
	public Map<String, Object> epcisEventToMap(EPCISEventType event) {
		if(event != null) {
			TransformationEventType transformationEvent = (TransformationEventType) event;	
			// A Hashtable throws NullPointerException for a null key or value. That is why every
			// put below sits behind a null check, the quantity lists included.
			Hashtable<String, Object> map = new Hashtable<String, Object>();
			map.put("eventType", "TRANSFORMATION");
			
			// EPCs are keyed by their position as a string, so [a,b] becomes {"0":"a","1":"b"}.
			// The Hashtable's iteration order means nothing; the key is what preserves order.
			if(transformationEvent.getInputEPCList() != null) {
				Map<String, Object> epcList = new Hashtable<String, Object>();
				for(int i = 0; i < transformationEvent.getInputEPCList().getEpc().size(); i++) {
					String epc = transformationEvent.getInputEPCList().getEpc().get(i).getString();
					epcList.put(String.valueOf(i), epc);
				}			
				map.put("inputEPCList", epcList);
			}
			
			// Output EPCs use the same position keys in their own map, so both sides start at "0".
			if(transformationEvent.getOutputEPCList() != null) {
				Map<String, Object> epcList = new Hashtable<String, Object>();
				for(int i = 0; i < transformationEvent.getOutputEPCList().getEpc().size(); i++) {
					String epc = transformationEvent.getOutputEPCList().getEpc().get(i).getString();
					epcList.put(String.valueOf(i), epc);
				}			
				map.put("outputEPCList", epcList);
			}
			
			
			if(transformationEvent.getOtherAttributes() != null) {
				String attributes = EpcisConverterUtils.mapToJson(transformationEvent.getOtherAttributes());
				map.put("attributes", attributes);
			}
			if(transformationEvent.getEventTime() != null) {
				map.put("eventTime", transformationEvent.getEventTime());
			}
			if(transformationEvent.getEventTimeZoneOffset() != null) {
				map.put("eventTimeZoneOffset", transformationEvent.getEventTimeZoneOffset());
			}
						
			if(transformationEvent.getBizStep() != null) {
				map.put("bizStep", transformationEvent.getBizStep());
			}
			if(transformationEvent.getDisposition() != null) {
				map.put("disposition", transformationEvent.getDisposition());
			}
			if(transformationEvent.getReadPoint() != null) {
				Map<String, Object> readPointMap = readPointToMap(transformationEvent.getReadPoint());
				map.put("readPoint", readPointMap);
			}
			if(transformationEvent.getBizLocation() != null) {
				HashMap<String, Object> bizLocationMap = bizLocationToMap(transformationEvent.getBizLocation());
				map.put("bizLocation", bizLocationMap);
			}
			if(transformationEvent.getBizTransactionList() != null) {
				
				List<String> transactionType = new ArrayList<String>();
				List<String> transactionValue = new ArrayList<String>();
				
				for(BusinessTransactionType transaction : transformationEvent.getBizTransactionList().getBizTransactionList()){
					transactionType.add(transaction.getType());
					transactionValue.add(transaction.getValue());
				}
				
				// The two lists are stored under type and value and stay aligned by index, as in
				// the wrapper method.
				HashMap<String, List<String>> bizTransactionList = new HashMap<String, List<String>>();
				bizTransactionList.put("value", transactionValue);
				bizTransactionList.put("type", transactionType);
				
				map.put("bizTransactionList", bizTransactionList);
			}

			// The result is stored only when non-null, because the Hashtable rejects null values.
			Map<String, Object> inputQuantityList = quantityListToMap(transformationEvent.getInputQuantityList());
			if(inputQuantityList != null) map.put("inputQuantityList", inputQuantityList);

			Map<String, Object> outputQuantityList = quantityListToMap(transformationEvent.getOutputQuantityList());
			if(outputQuantityList != null) map.put("outputQuantityList", outputQuantityList);
			
			if(transformationEvent.getSourceList() != null) {
				Map<String, Object> sourceList = destListToMap(transformationEvent.getSourceList().getSourceList());
				map.put("sourceList", sourceList);
			}
			
			if(transformationEvent.getDestinationList() != null) {
				Map<String, Object> destinationList = destListToMap(transformationEvent.getDestinationList().getDestinationList());
				map.put("destinationList", destinationList);
			}
			
			if(transformationEvent.getIlmd() != null) {
				Map<String, Object> ilmd = ilmdToMap(transformationEvent.getIlmd());
				map.put("ilmd", ilmd);
			}
			
			if(transformationEvent.getTransformationID() != null) {
				map.put("transformationID", transformationEvent.getTransformationID());
			}
			
			if(transformationEvent.getBaseExtension() != null) {
				String baseExtension = baseExtensionToJson(transformationEvent.getBaseExtension());
				map.put("baseExtension", baseExtension);
			}
			
			if(transformationEvent.getExtension() != null) {
				String extension = eventExtensionToMap(transformationEvent.getExtension());
				map.put("extension", extension);
			}
			
			if(transformationEvent.getAnyList() != null) {
				String anyList = EpcisConverterUtils.anyListToJson(transformationEvent.getAnyList());
				map.put("anyList", anyList);
			}
			
			return map;
		}
		return null;	
	}
	
	/**
	 * Builds the extension's string with extensionType2ToJson from its other attributes and
	 * any-list. It then stores that string under the single key extension and returns the
	 * serialized map, so the result sits one level deeper than the extension itself. A null
	 * extension gives the serialization of an empty map. The argument must be a
	 * TransformationEventExtensionType, as the cast is unchecked.
	 */
	public String eventExtensionToMap(Object extension) {
		
		Map<String,Object> extensionMap = new HashMap<String, Object>();
		
		if(extension != null) {
			TransformationEventExtensionType ext = (TransformationEventExtensionType) extension;
			String extension2 = extensionType2ToJson(ext.getOtherAttributes(), ext.getAnyList());
			extensionMap.put("extension", extension2);
		}
		return EpcisConverterUtils.mapToJson(extensionMap);
	}

	@Override
	public EPCISEventType mapToEpcisEvent(Map<String, Object> map) {
		return null;
	}

}
