/*
 * Converts EPCIS aggregation events between three forms: the attribute map of a MAFDataEntryBO,
 * the AggregationEventType model, and two outputs built from the model. mafDataEntryToEpcisEvent
 * reads attribute keys such as "action", "bizStep" and "readPoint", where nested parts arrive as
 * JSON strings that inherited helpers or EpcisConverterUtils parse. epcisEventToIdxHolderWrapper
 * writes those parts back as JSON strings under the same keys and copies searchable scalar fields
 * into a TrackAndTraceIndexHolder. epcisEventToMap writes the same data as nested maps. The
 * extension part is handled locally by jsonToExtension, eventExtensionToJson and
 * eventExtensionToMap, because its layout is specific to aggregation events.
 */
package com.zenlaro.portal.scripting.epcis;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.scripting.tnt.MAFIndexHolderWrapper;
import com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder;
import com.zenlaro.portal.scripting.epcis.models.EPC;
import com.zenlaro.portal.scripting.epcis.models.capture.ActionType;
import com.zenlaro.portal.scripting.epcis.models.capture.AggregationEventExtension2Type;
import com.zenlaro.portal.scripting.epcis.models.capture.AggregationEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.AggregationEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessLocationType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionListType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionType;
import com.zenlaro.portal.scripting.epcis.models.capture.DestinationListType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCListType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityListType;
import com.zenlaro.portal.scripting.epcis.models.capture.ReadPointType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceDestType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceListType;
import com.zenlaro.portal.scripting.epcis.utils.EpcisConverterUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EpcisAggregationEventProcessor extends EpcisEventConverter {

    /**
     * Builds the event from the entry's attribute map by fixed keys and casts each value to the
     * type it expects: String for most keys, ArrayList<String> for OBJECT_ID, Date for eventTime
     * and a Map for EPCIS_ATTRIBUTES. A value of any other type throws ClassCastException. When
     * the attributes are null or empty, the freshly created event is returned with no fields set,
     * not null.
     */
    @Override
    public EPCISEventType mafDataEntryToEpcisEvent(MAFDataEntryBO entry){
        AggregationEventType aggregationEvent = new AggregationEventType();
        Map<String, Object> entryAttributes = entry.getAttributes();

        if ((entryAttributes != null) && (!entryAttributes.isEmpty())){
            // ACTION
            String action = (String) entryAttributes.get("action");
            // valueOf needs an exact ActionType constant name, the form
            // epcisEventToIdxHolderWrapper writes with name(). A missing action throws
            // NullPointerException and an unknown name throws IllegalArgumentException, so unlike
            // the keys below this one cannot be left out.
            aggregationEvent.setAction(ActionType.valueOf(action));
            // BIZ LOCATION
            String bizLoc = (String) entryAttributes.get("bizLocation");
            if (bizLoc != null){
                // The readPoint and bizLocation blocks follow the same pattern: the value is a
                // JSON string and its inherited parser builds the model object. The event field
                // stays unset when the key is absent.
                BusinessLocationType bizLocation=jsonToBizLocation(bizLoc);
                aggregationEvent.setBizLocation(bizLocation);
            }
            // BIZ STEP
            String bizStep = (String) entryAttributes.get("bizStep");
            // bizStep, disposition, eventTime, eventTimeZoneOffset and parentID are copied without
            // a null check, so a missing key just leaves that field null.
            aggregationEvent.setBizStep(bizStep);
            // BIZ TRANS LIST
            String bizTranList = (String) entryAttributes.get("bizTransactionList");
            if(bizTranList!=null){
                BusinessTransactionListType bizTransactionList = jsonToBizTransaction(bizTranList);
                aggregationEvent.setBizTransactionList(bizTransactionList);
            }
            // DISPOSITION
            String disposition = (String) entryAttributes.get("disposition");
            aggregationEvent.setDisposition(disposition);
            // EPC List
            @SuppressWarnings("unchecked")
            ArrayList<String> uids = (ArrayList<String>) entryAttributes.get("OBJECT_ID");
            // The OBJECT_ID strings become the child EPCs in list order, each wrapped in its own
            // EPC object.
            if (uids!=null) {
                EPCListType epcList = new EPCListType();
                for (String uid : uids) {
                    EPC epc = new EPC();
                    epc.setString(uid);
                    epcList.getEpc().add(epc);
                }
                aggregationEvent.setChildEPCs(epcList);
            }
            // EVENT TIME
            Date eventTime = (Date) entryAttributes.get("eventTime");
            aggregationEvent.setEventTime(eventTime);
            // EVENT TIME ZONE
            String eventTimeZoneOffset = (String) entryAttributes.get("eventTimeZoneOffset");
            aggregationEvent.setEventTimeZoneOffset(eventTimeZoneOffset);
            // READ POINT
            String readPointInfo = (String) entryAttributes.get("readPoint");
            if (readPointInfo!= null){
                ReadPointType readPoint = jsonToReadPoint(readPointInfo);
                aggregationEvent.setReadPoint(readPoint);
            }
            // RECORD TIME
            @SuppressWarnings("unchecked")
            Map<String, Object> epcisAttributes = (Map<String, Object>) entryAttributes.get("EPCIS_ATTRIBUTES");
            if ((epcisAttributes != null) && (!epcisAttributes.isEmpty())) {
                // Whenever the map is non-empty it must hold IDX_BY_RECORDTIME as a Long, read as
                // epoch milliseconds. If the key is absent, unboxing the null throws
                // NullPointerException.
                long recordTimeMillis = (Long) epcisAttributes.get("IDX_BY_RECORDTIME");
                Date recordTime = new Date(recordTimeMillis);
                aggregationEvent.setRecordTime(recordTime);
            }
            // PARENT ID
            String parentId = (String) entryAttributes.get("parentID");
            aggregationEvent.setParentID(parentId);
            // EXTENSION
            String extensionJson = (String) entryAttributes.get("extension");
            // jsonToExtension is called even for a missing key, because it returns null for null
            // input and for any parse failure. In both cases the extension field ends up null.
            AggregationEventExtensionType extension = jsonToExtension(extensionJson);
            aggregationEvent.setExtension(extension);

            // ANY_LIST
            String anyList = (String) entryAttributes.get("anyList");
            if (anyList != null) {
                // The anyList and baseExtension blocks are likewise optional. Their values are
                // JSON strings handled by EpcisConverterUtils.jsonToAnyList and by the inherited
                // jsonToBaseExtension.
                List<Object> any = EpcisConverterUtils.jsonToAnyList(anyList);
                aggregationEvent.setAnyList(any);
            }
            // BASE EXTENSION
            String baseExtension = (String) entryAttributes.get("baseExtension");
            if (baseExtension != null) {
                EPCISEventExtensionType basext = jsonToBaseExtension(baseExtension);
                aggregationEvent.setBaseExtension(basext);
            }
        }
        return aggregationEvent;
    }

    /**
     * Returns null for a null event. Any event that is not an AggregationEventType fails the cast
     * with ClassCastException. Otherwise it fills two outputs side by side: a stored attribute
     * map, with nested parts as JSON strings, and an index holder with scalar lookup fields. Child
     * EPC strings and the event time go on the wrapper itself.
     */
    @Override
    public MAFIndexHolderWrapper epcisEventToIdxHolderWrapper(EPCISEventType event) {
        if (event != null){
            AggregationEventType aggregationEvent = (AggregationEventType) event;

            // Our index object will have two types of fields: idx fields (for indexing)
            // and attributes (to be stored)
            MAFIndexHolderWrapper indexWrapper = new MAFIndexHolderWrapper();
            TrackAndTraceIndexHolder tntIndexHolder = new TrackAndTraceIndexHolder();
            List<String> indexEpcList = new ArrayList<String>();
            HashMap<String, Object> map = new HashMap<String,Object>();

            // The same "AGGREGATION" marker is written as the eventType entry in epcisEventToMap.
            tntIndexHolder.setEventType("AGGREGATION");

            if (aggregationEvent.getParentID()!=null) {
                map.put("parentID", aggregationEvent.getParentID());
                tntIndexHolder.setParentID(aggregationEvent.getParentID());
            }

            // Child EPC strings go only to the wrapper's EPC list, not into the attribute map.
            if (aggregationEvent.getChildEPCs() != null) {
                List<EPC> epcList = aggregationEvent.getChildEPCs().getEpc();
                for (EPC epc : epcList) {
                    indexEpcList.add(epc.getString());
                }
                indexWrapper.setEpcList(indexEpcList);
            }

            // The other-attributes map is stored as a single JSON string under "attributes".
            if (aggregationEvent.getOtherAttributes() != null){
                String attributes = EpcisConverterUtils.mapToJson(aggregationEvent.getOtherAttributes());
                map.put("attributes", attributes);
            }
            if (aggregationEvent.getEventTime() != null) {
                map.put("eventTime", aggregationEvent.getEventTime());
                indexWrapper.setEventTime(aggregationEvent.getEventTime());
            }
            if (aggregationEvent.getEventTimeZoneOffset() != null)
                map.put("eventTimeZoneOffset", aggregationEvent.getEventTimeZoneOffset());
            if (aggregationEvent.getAction() != null){
                // name() gives the enum constant's name, which ActionType.valueOf accepts when
                // reading the entry back.
                map.put("action", aggregationEvent.getAction().name());
                tntIndexHolder.setAction(aggregationEvent.getAction().name());
            }
            if (aggregationEvent.getBizStep() != null) {
                map.put("bizStep", aggregationEvent.getBizStep());
                tntIndexHolder.setBizStep(aggregationEvent.getBizStep());
            }
            if (aggregationEvent.getDisposition() != null) {
                map.put("disposition", aggregationEvent.getDisposition());
                tntIndexHolder.setDisposition(aggregationEvent.getDisposition());
            }
            if (aggregationEvent.getReadPoint() != null){
                // The attribute map keeps the full read point as JSON, while the index holder
                // keeps only its id. The bizLocation block below works the same way.
                String readPointMap = readPointToJson(aggregationEvent.getReadPoint());
                map.put("readPoint", readPointMap);
                tntIndexHolder.setReadpoint(aggregationEvent.getReadPoint().getId());
            }
            if (aggregationEvent.getBizLocation() != null){
                String bizLocationMap = bizLocationToJson(aggregationEvent.getBizLocation());
                map.put("bizLocation", bizLocationMap);
                tntIndexHolder.setLocation(aggregationEvent.getBizLocation().getId());
            }

            if (aggregationEvent.getBizTransactionList() != null ){
                String bizTransactionList = bizTransactionListToJson(aggregationEvent.getBizTransactionList());
                map.put("bizTransactionList", bizTransactionList);

                // The two lists are parallel, so index i in both describes the same transaction.
                // For example, transactions (t0,v0) and (t1,v1) give docType [t0,t1] and refDoc
                // [v0,v1]. A null type or value is added as a null element, which keeps the two
                // lists aligned.
                List<String> transactionType = new ArrayList<String>();
                List<String> transactionValue = new ArrayList<String>();

                for (BusinessTransactionType transaction : aggregationEvent.getBizTransactionList().getBizTransactionList()){
                    transactionType.add(transaction.getType());
                    transactionValue.add(transaction.getValue());
                }

                tntIndexHolder.setDocType(transactionType);
                tntIndexHolder.setRefDoc(transactionValue);
            }
            if (aggregationEvent.getBaseExtension() != null){
                String baseExtension = baseExtensionToJson(aggregationEvent.getBaseExtension());
                map.put("baseExtension", baseExtension);
            }
            if (aggregationEvent.getExtension() != null){
                // Produces the JSON layout that jsonToExtension parses, in which each part is
                // itself a JSON string.
                String extension = eventExtensionToJson(aggregationEvent.getExtension());
                map.put("extension", extension);
            }
            if (aggregationEvent.getAnyList() != null) {
                String anyList = EpcisConverterUtils.anyListToJson(aggregationEvent.getAnyList());
                map.put("anyList", anyList);
            }
            indexWrapper.setAttributes(map);
            indexWrapper.setTntIndexHolder(tntIndexHolder);
            return indexWrapper;
        }
        else{
            return null;
        }
    }

    /**
     * Always returns null, whatever map it is given.
     */
    @Override
    public EPCISEventType mapToEpcisEvent(Map<String, Object> map) {
        return null;
    }

    /**
     * Returns null for a null event and casts anything else to AggregationEventType. It differs
     * from epcisEventToIdxHolderWrapper in that nested parts stay maps instead of JSON strings.
     * The result is a Hashtable, which throws NullPointerException on a null value, so every
     * top-level put is guarded by a null check.
     */
    @Override
    public Map<String, Object> epcisEventToMap(EPCISEventType event){
        if (event != null) {
            AggregationEventType aggregationEvent = (AggregationEventType) event;

            Hashtable<String, Object> map = new Hashtable<String, Object>();
            map.put("eventType", "AGGREGATION");

            if (aggregationEvent.getChildEPCs() != null) {
                // EPCs are keyed by their position as a string, so [a,b] becomes
                // {"0":"a","1":"b"}. Hashtable iteration does not follow that order, so readers
                // must look entries up by key. Each EPC string must be non-null because this inner
                // map is also a Hashtable.
                Map<String, Object> epcList = new Hashtable<String, Object>();
                for (int i = 0; i < aggregationEvent.getChildEPCs().getEpc().size(); i++) {
                    String epc = aggregationEvent.getChildEPCs().getEpc().get(i).getString();
                    epcList.put(String.valueOf(i), epc);
                }
                map.put("epcList", epcList);
            }
            if (aggregationEvent.getParentID() != null){
                map.put("parentID", aggregationEvent.getParentID());
            }
            if (aggregationEvent.getEventTime() != null) {
                map.put("eventTime", aggregationEvent.getEventTime());
            }
            if (aggregationEvent.getEventTimeZoneOffset() != null)
                map.put("eventTimeZoneOffset", aggregationEvent.getEventTimeZoneOffset());

            if (aggregationEvent.getAction() != null){
                map.put("action", aggregationEvent.getAction().name());
            }

            if (aggregationEvent.getBizStep() != null) {
                map.put("bizStep", aggregationEvent.getBizStep());
            }

            if (aggregationEvent.getDisposition() != null) {
                map.put("disposition", aggregationEvent.getDisposition());
            }

            if (aggregationEvent.getReadPoint() != null){
                Map<String, Object> readPointMap = readPointToMap(aggregationEvent.getReadPoint());
                // The inherited map builders may return null, so each result is checked before it
                // is stored in the Hashtable.
                if (readPointMap != null)
                    map.put("readPoint", readPointMap);
            }

            if (aggregationEvent.getBizLocation() != null){
                HashMap<String, Object> bizLocationMap = bizLocationToMap(aggregationEvent.getBizLocation());
                if (bizLocationMap != null)
                    map.put("bizLocation", bizLocationMap);
            }

            if (aggregationEvent.getBizTransactionList() != null ){
                HashMap<String, Object> bizTransactionList = new HashMap<String, Object>();
                // Transactions use the same position-string keys as the EPC list. Each one is a
                // HashMap with "type" and "value", so null values are allowed at this level.
                for (int idx = 0; idx < aggregationEvent.getBizTransactionList().getBizTransactionList().size(); ++idx){
                    HashMap<String, String> bizTransactionMap = new HashMap<String, String>();
                    BusinessTransactionType transaction = aggregationEvent.getBizTransactionList().getBizTransactionList().get(idx);

                    bizTransactionMap.put("type", transaction.getType());
                    bizTransactionMap.put("value", transaction.getValue());
                    bizTransactionList.put(String.valueOf(idx), bizTransactionMap);
                }
                map.put("bizTransactionList", bizTransactionList);
            }

            if (aggregationEvent.getOtherAttributes() != null) {
                Map<String, Object> attributes = attributesToMap(aggregationEvent.getOtherAttributes());
                if (attributes != null)
                    map.put("attributes", attributes);
            }
            if (aggregationEvent.getBaseExtension() != null) {
                Map<String, Object> baseExtension = baseExtensionToMap(aggregationEvent.getBaseExtension());
                if (baseExtension != null){
                    map.put("baseExtension", baseExtension);
                }
            }

            if (aggregationEvent.getExtension() != null) {
                Map<String, Object> extension = eventExtensionToMap(aggregationEvent.getExtension());
                if (extension != null){
                    map.put("extension", extension);
                }
            }

            if (aggregationEvent.getAnyList() != null) {
                Map<String, Object> anyList = EpcisConverterUtils.anyListToMap(aggregationEvent.getAnyList());
                // Only the anyList section is also skipped when it is empty.
                if ((anyList != null) && (!anyList.isEmpty()))
                    map.put("anyList", anyList);
            }

            return map;
        }
        else
            return null;
    }

    /**
     * Expects a JSON object whose destinationList, sourceList, childQuantityList and extension
     * members are JSON strings that each hold further JSON. This is the double encoding that
     * eventExtensionToJson produces. Any exception, from malformed text, a non-object root or a
     * member of the wrong kind, is caught and printed. The method then returns null, dropping the
     * whole extension rather than keeping the parts already parsed.
     */
    private AggregationEventExtensionType jsonToExtension(String json) {
        if (json==null)
            return null;

        try {
            AggregationEventExtensionType extension = new AggregationEventExtensionType();
            JsonElement extensionJson = new JsonParser().parse(json);
            JsonObject extensionJsonObject = extensionJson.getAsJsonObject();
            String sourceDestList = null;
            // get returns null only for an absent member. A JSON null comes back as JsonNull,
            // whose getAsString throws, so the catch below discards the whole extension.
            if (extensionJsonObject.has("destinationList") && extensionJsonObject.get("destinationList") != null){
                sourceDestList = extensionJsonObject.get("destinationList").getAsString();
                if (sourceDestList != null) {
                    // destinationList and sourceList share one JSON-to-list parser and differ only
                    // in the wrapper type they fill.
                    List<SourceDestType> destinations = jsonToSourceDestType(sourceDestList);
                    DestinationListType destinationList = new DestinationListType();
                    destinationList.setDestinationList(destinations);
                    extension.setDestinationList(destinationList);
                }
            }
            if (extensionJsonObject.has("sourceList") && extensionJsonObject.get("sourceList") != null){
                sourceDestList = extensionJsonObject.get("sourceList").getAsString();
                if (sourceDestList != null) {
                    List<SourceDestType> sourceList = jsonToSourceDestType(sourceDestList);
                    SourceListType sourceListType = new SourceListType();
                    sourceListType.setSourceList(sourceList);
                    extension.setSourceList(sourceListType);
                }
            }
            if (extensionJsonObject.has("childQuantityList") && extensionJsonObject.get("childQuantityList") != null){
                String quantityListJson = extensionJsonObject.get("childQuantityList").getAsString();
                if (quantityListJson != null){
                    // The decoded childQuantityList must be an object with a quantityElement
                    // member. toString re-serializes that element to JSON text, which is what
                    // jsonToQuantityListType takes.
                    JsonObject quantityListTag = new JsonParser().parse(quantityListJson).getAsJsonObject();
                    if (quantityListTag.has("quantityElement") && quantityListTag.get("quantityElement") != null){
                        JsonElement quantityListElement = quantityListTag.get("quantityElement");
                        QuantityListType quantityList = jsonToQuantityListType(quantityListElement.toString());
                        extension.setChildQuantityList(quantityList);
                    }
                }
            }
            if (extensionJsonObject.has("extension") && extensionJsonObject.get("extension")!=null){
                String anyList = extensionJsonObject.get("extension").getAsString();
                if (anyList != null){
                    AggregationEventExtension2Type additionalExt = new AggregationEventExtension2Type();
                    // The nested extension string must parse to an object with an anyList member.
                    // If that member is absent, get returns null, toString throws
                    // NullPointerException, and the catch drops the whole extension.
                    List<Object> any = EpcisConverterUtils.jsonToAnyList(new JsonParser().parse(anyList).getAsJsonObject().get("anyList").toString());
                    additionalExt.setAnyList(any);
                    extension.setExtension(additionalExt);
                }
            }
            return extension;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Accepts Object and casts it to AggregationEventExtensionType, so any other type throws
     * ClassCastException. A null argument yields the JSON of an empty map. Each part is serialized
     * to its own JSON string first, and then the map is serialized, which nests JSON inside JSON
     * as jsonToExtension expects.
     */
    public String eventExtensionToJson(Object extension) {
        Map<String, Object> extensionMap = new HashMap<String, Object>();
        if (extension != null){
            AggregationEventExtensionType ext = (AggregationEventExtensionType) extension;
            if (ext.getSourceList() != null){
                String sourceList = destListToJson(ext.getSourceList().getSourceList());
                extensionMap.put("sourceList", sourceList);
            }
            if (ext.getDestinationList() != null){
                String destinationList = destListToJson(ext.getDestinationList().getDestinationList());
                extensionMap.put("destinationList", destinationList);
            }
            // childQuantityList is stored even when the event has none, so its entry depends on
            // what quantityListToJson returns for null.
            String childQuantityList = quantityListToJson(ext.getChildQuantityList());
            extensionMap.put("childQuantityList", childQuantityList);
            if (ext.getExtension() != null){
                String extension2 = extensionType2ToJson(ext.getExtension().getOtherAttributes(),ext.getExtension().getAnyList());
                extensionMap.put("extension", extension2);
            }
        }

        return EpcisConverterUtils.mapToJson(extensionMap);
    }

    /**
     * Builds the same key layout as eventExtensionToJson, but with nested maps in place of JSON
     * strings, for use by epcisEventToMap. A null argument gives an empty map rather than null.
     * Because this is a HashMap, a null childQuantityList value is stored as-is.
     */
    public Map<String, Object> eventExtensionToMap(Object extension) {
        Map<String, Object> extensionMap = new HashMap<String, Object>();
        if (extension != null){
            AggregationEventExtensionType ext = (AggregationEventExtensionType) extension;
            if (ext.getSourceList() != null){
                Map<String, Object> sourceList = destListToMap(ext.getSourceList().getSourceList());
                extensionMap.put("sourceList", sourceList);
            }
            if (ext.getDestinationList() != null){
                Map<String, Object> destinationList = destListToMap(ext.getDestinationList().getDestinationList());
                extensionMap.put("destinationList", destinationList);
            }
            Map<String, Object> childQuantityList = quantityListToMap(ext.getChildQuantityList());
            extensionMap.put("childQuantityList", childQuantityList);
            if (ext.getExtension() != null){
                Map<String, Object> extension2 = extensionType2ToMap(ext.getExtension().getOtherAttributes(),ext.getExtension().getAnyList());
                extensionMap.put("extension", extension2);
            }
        }

        return extensionMap;
    }
}
