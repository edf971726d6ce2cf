/*
 * Converts EPCIS transaction events between several forms: a data entry's attribute map, the typed
 * TransactionEventType model, an index-holder wrapper, and a flat map. mafDataEntryToEpcisEvent
 * reads scalar attributes and JSON-string attributes and builds the typed event, delegating nested
 * parts to helpers such as jsonToBizLocation and jsonToReadPoint. The two outbound methods walk
 * the same typed event and write each non-null field under a fixed key.
 * epcisEventToIdxHolderWrapper also copies the searchable scalars into a TrackAndTraceIndexHolder.
 * eventExtensionToMap and jsonToExtension write and read the extension's source, destination and
 * quantity lists under the same three keys, each stored as a nested JSON string.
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
import com.zenlaro.portal.scripting.epcis.models.capture.TransactionEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.TransactionEventType;
import com.zenlaro.portal.scripting.epcis.utils.EpcisConverterUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Declares no instance fields; each call builds its own event, map or wrapper, so one instance can
 * convert any number of events.
 */
public class EpcisTransactionEventProcessor extends EpcisEventConverter {

    /**
     * Builds the typed event from entry.getAttributes(), so entry itself must be non-null. When
     * the attributes are null or empty, it returns a blank TransactionEventType rather than null.
     * Casts assume each key holds the type read here: String for plain and JSON fields, ArrayList
     * for OBJECT_ID, Date for eventTime, and a nested Map for EPCIS_ATTRIBUTES.
     */
    @Override
    public EPCISEventType mafDataEntryToEpcisEvent(MAFDataEntryBO entry) {
        TransactionEventType transactionEvent = new TransactionEventType();
        Map<String, Object> entryAttributes = entry.getAttributes();
        if (entryAttributes != null && !entryAttributes.isEmpty()) {
            String action = (String) entryAttributes.get("action");
            // ActionType.valueOf requires "action" to be present and to match an enum constant
            // name exactly. A missing value throws NullPointerException, and any other text throws
            // IllegalArgumentException.
            transactionEvent.setAction(ActionType.valueOf(action));

            String bizLoc = (String) entryAttributes.get("bizLocation");
            if (bizLoc != null) {
                BusinessLocationType bizLocation = jsonToBizLocation(bizLoc);
                transactionEvent.setBizLocation(bizLocation);
            }

            String bizStep = (String) entryAttributes.get("bizStep");
            transactionEvent.setBizStep(bizStep);

            String bizTranList = (String) entryAttributes.get("bizTransactionList");
            if (bizTranList != null) {
                BusinessTransactionListType bizTransactionList = jsonToBizTransaction(bizTranList);
                transactionEvent.setBizTransactionList(bizTransactionList);
            }

            String disposition = (String) entryAttributes.get("disposition");
            transactionEvent.setDisposition(disposition);

            // Each id string becomes one EPC, in list order; an empty list still sets an empty
            // EPCListType, while a missing key leaves epcList unset.
            ArrayList<String> uids = (ArrayList<String>) entryAttributes.get("OBJECT_ID");
            if (uids != null) {
                EPCListType epcList = new EPCListType();
                for (String uid : uids) {
                    EPC epc = new EPC();
                    epc.setString(uid);
                    epcList.getEpc().add(epc);
                }
                transactionEvent.setEpcList(epcList);
            }

            Date eventTime = (Date) entryAttributes.get("eventTime");
            transactionEvent.setEventTime(eventTime);

            String eventTimeZoneOffset = (String) entryAttributes.get("eventTimeZoneOffset");
            transactionEvent.setEventTimeZoneOffset(eventTimeZoneOffset);

            // No null guard is needed here because jsonToExtension returns null for null input,
            // and also returns null for any parse failure.
            String extensionJson = (String) entryAttributes.get("extension");
            TransactionEventExtensionType extension = jsonToExtension(extensionJson);
            transactionEvent.setExtension(extension);

            String readPointInfo = (String) entryAttributes.get("readPoint");
            if (readPointInfo != null) {
                ReadPointType readPoint = jsonToReadPoint(readPointInfo);
                transactionEvent.setReadPoint(readPoint);
            }

            // Record time lives in a nested map rather than at the top level. Once that map is
            // non-empty, IDX_BY_RECORDTIME must hold a Long: unboxing a missing value throws
            // NullPointerException.
            Map<String, Object> epcisAttributes = (Map<String, Object>) entryAttributes.get("EPCIS_ATTRIBUTES");
            if (epcisAttributes != null && !epcisAttributes.isEmpty()){
                // The value is epoch milliseconds, e.g. 1000 becomes a Date one second after the
                // epoch.
                long recordTimeMillis = (Long) epcisAttributes.get("IDX_BY_RECORDTIME");
                Date recordTime = new Date(recordTimeMillis);
                transactionEvent.setRecordTime(recordTime);
            }

            String parentId = (String) entryAttributes.get("parentID");
            transactionEvent.setParentID(parentId);
        }
        return transactionEvent;
    }

    /**
     * The cast means only TransactionEventType instances are accepted; other event types throw
     * ClassCastException. The attribute map receives full values, with nested parts serialized to
     * JSON strings, while the index holder gets only ids and scalars.
     */
    @Override
    public MAFIndexHolderWrapper epcisEventToIdxHolderWrapper(EPCISEventType event) {
        if (event == null) {
            return null;
        }
        List<String> indexEpcList = new ArrayList<>();
        TransactionEventType transactionEvent = (TransactionEventType) event;
        MAFIndexHolderWrapper indexWrapper = new MAFIndexHolderWrapper();
        TrackAndTraceIndexHolder tntIndexHolder = new TrackAndTraceIndexHolder();
        HashMap<String, Object> map = new HashMap<>();

        // Same "TRANSACTION" tag that epcisEventToMap writes under "eventType".
        tntIndexHolder.setEventType("TRANSACTION");

        // Without an EPC list, the wrapper's EPC list is never set, rather than being set to an
        // empty list.
        if (transactionEvent.getEpcList() != null) {
            List<EPC> epcList = transactionEvent.getEpcList().getEpc();
            for (EPC epc : epcList) {
                indexEpcList.add(epc.getString());
            }
            indexWrapper.setEpcList(indexEpcList);
        }

        if (transactionEvent.getOtherAttributes() != null) {
            String attributes = EpcisConverterUtils.mapToJson(transactionEvent.getOtherAttributes());
            map.put("attributes", attributes);
        }
        if (transactionEvent.getEventTime() != null) {
            map.put("eventTime", transactionEvent.getEventTime());
            // Event time is stored twice: once in the attribute map and once directly on the
            // wrapper.
            indexWrapper.setEventTime(transactionEvent.getEventTime());
        }
        if (transactionEvent.getEventTimeZoneOffset() != null) {
            map.put("eventTimeZoneOffset", transactionEvent.getEventTimeZoneOffset());
        }
        if (transactionEvent.getParentID() != null) {
            map.put("parentID", transactionEvent.getParentID());
            tntIndexHolder.setParentID(transactionEvent.getParentID());
        }
        if (transactionEvent.getAction() != null) {
            map.put("action", transactionEvent.getAction().name());
            tntIndexHolder.setAction(transactionEvent.getAction().name());
        }
        if (transactionEvent.getBizStep() != null) {
            map.put("bizStep", transactionEvent.getBizStep());
            tntIndexHolder.setBizStep(transactionEvent.getBizStep());
        }
        if (transactionEvent.getDisposition() != null) {
            map.put("disposition", transactionEvent.getDisposition());
            tntIndexHolder.setDisposition(transactionEvent.getDisposition());
        }
        // The map keeps the full read point as JSON, while the index holder keeps only its id;
        // bizLocation below follows the same split.
        if (transactionEvent.getReadPoint() != null) {
            String readPointMap = readPointToJson(transactionEvent.getReadPoint());
            map.put("readPoint", readPointMap);
            tntIndexHolder.setReadpoint(transactionEvent.getReadPoint().getId());
        }
        if (transactionEvent.getBizLocation() != null) {
            String bizLocationMap = bizLocationToJson(transactionEvent.getBizLocation());
            map.put("bizLocation", bizLocationMap);
            tntIndexHolder.setLocation(transactionEvent.getBizLocation().getId());
        }
        if (transactionEvent.getBizTransactionList() != null) {
            String bizTransactionList = bizTransactionListToJson(transactionEvent.getBizTransactionList());
            map.put("bizTransactionList", bizTransactionList);
            // The type and value lists are filled in one pass, so index i of each belongs to the
            // same transaction. For example, transactions (A, 1) and (B, 2) give docType [A, B]
            // and refDoc [1, 2].
            List<String> transactionType = new ArrayList<>();
            List<String> transactionValue = new ArrayList<>();
            for (BusinessTransactionType transaction : transactionEvent.getBizTransactionList().getBizTransactionList()) {
                transactionType.add(transaction.getType());
                transactionValue.add(transaction.getValue());
            }
            tntIndexHolder.setDocType(transactionType);
            tntIndexHolder.setRefDoc(transactionValue);
        }
        if (transactionEvent.getBaseExtension() != null) {
            String baseExtension = baseExtensionToJson(transactionEvent.getBaseExtension());
            map.put("baseExtension", baseExtension);
        }
        if (transactionEvent.getExtension() != null) {
            // Despite its name, eventExtensionToMap returns a JSON string, which is stored as-is.
            String extension = eventExtensionToMap(transactionEvent.getExtension());
            map.put("extension", extension);
        }
        if (transactionEvent.getAnyList() != null){
            String anyList = EpcisConverterUtils.anyListToJson(transactionEvent.getAnyList());
            map.put("anyList", anyList);
        }
        // Attributes and holder are attached only after every field has been examined, so the
        // wrapper is complete when returned.
        indexWrapper.setAttributes(map);
        indexWrapper.setTntIndexHolder(tntIndexHolder);
        return indexWrapper;
    }

    /**
     * Produces a nested map instead of JSON strings for read point, business location and business
     * transactions. The rest follows the same key names as the wrapper's attribute map, with
     * extensions and anyList still as JSON strings.
     */
    @Override
    public Map<String, Object> epcisEventToMap(EPCISEventType event) {
        if (event == null) {
            return null;
        }
        TransactionEventType transactionEvent = (TransactionEventType) event;
        // Hashtable rejects null keys and values with NullPointerException, which is why every put
        // below is guarded by a null check.
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("eventType", "TRANSACTION");

        if (transactionEvent.getEpcList() != null) {
            Map<String, Object> epcList = new Hashtable<>();
            // EPCs are keyed by their position as a string, e.g. two EPCs give {"0": first, "1":
            // second}. A null EPC string would throw when put into the Hashtable.
            for (int i = 0; i < transactionEvent.getEpcList().getEpc().size(); i++) {
                String epc = transactionEvent.getEpcList().getEpc().get(i).getString();
                epcList.put(String.valueOf(i), epc);
            }
            map.put("epcList", epcList);
        }
        if (transactionEvent.getParentID() != null) {
            map.put("parentID", transactionEvent.getParentID());
        }
        if (transactionEvent.getOtherAttributes() != null) {
            String attributes = EpcisConverterUtils.mapToJson(transactionEvent.getOtherAttributes());
            map.put("attributes", attributes);
        }
        if (transactionEvent.getEventTime() != null) {
            map.put("eventTime", transactionEvent.getEventTime());
        }
        if (transactionEvent.getEventTimeZoneOffset() != null) {
            map.put("eventTimeZoneOffset", transactionEvent.getEventTimeZoneOffset());
        }
        if (transactionEvent.getAction() != null) {
            map.put("action", transactionEvent.getAction().name());
        }
        if (transactionEvent.getBizStep() != null) {
            map.put("bizStep", transactionEvent.getBizStep());
        }
        if (transactionEvent.getDisposition() != null) {
            map.put("disposition", transactionEvent.getDisposition());
        }
        if (transactionEvent.getReadPoint() != null) {
            Map<String, Object> readPointMap = readPointToMap(transactionEvent.getReadPoint());
            map.put("readPoint", readPointMap);
        }
        if (transactionEvent.getBizLocation() != null) {
            HashMap<String, Object> bizLocationMap = bizLocationToMap(transactionEvent.getBizLocation());
            map.put("bizLocation", bizLocationMap);
        }
        if (transactionEvent.getBizTransactionList() != null) {
            List<String> transactionType = new ArrayList<>();
            List<String> transactionValue = new ArrayList<>();
            for (BusinessTransactionType transaction : transactionEvent.getBizTransactionList().getBizTransactionList()) {
                transactionType.add(transaction.getType());
                transactionValue.add(transaction.getValue());
            }
            // Type and value stay as parallel lists under "type" and "value", matched by index as
            // in the wrapper's docType and refDoc.
            HashMap<String, List<String>> bizTransactionList = new HashMap<>();
            bizTransactionList.put("value", transactionValue);
            bizTransactionList.put("type", transactionType);
            map.put("bizTransactionList", bizTransactionList);
        }
        if (transactionEvent.getBaseExtension() != null) {
            String baseExtension = baseExtensionToJson(transactionEvent.getBaseExtension());
            map.put("baseExtension", baseExtension);
        }
        if (transactionEvent.getExtension() != null) {
            String extension = eventExtensionToMap(transactionEvent.getExtension());
            map.put("extension", extension);
        }
        if (transactionEvent.getAnyList() != null){
            String anyList = EpcisConverterUtils.anyListToJson(transactionEvent.getAnyList());
            map.put("anyList", anyList);
        }
        return map;
    }

    @Override
    public EPCISEventType mapToEpcisEvent(Map<String, Object> map) {
        return null;
    }

    /**
     * Takes an Object and casts it, so anything but a TransactionEventExtensionType or null throws
     * ClassCastException. A null extension serializes an empty map. Source and destination lists
     * both go through destListToJson. The keys sourceList, destinationList and quantityList are
     * the ones jsonToExtension reads back.
     */
    public String eventExtensionToMap(Object extension) {
        Map<String, Object> extensionMap = new HashMap<>();
        if (extension != null) {
            TransactionEventExtensionType ext = (TransactionEventExtensionType) extension;
            if (ext.getSourceList() != null) {
                String sourceList = destListToJson(ext.getSourceList().getSourceList());
                extensionMap.put("sourceList", sourceList);
            }
            if (ext.getDestinationList() != null) {

                String destinationList = destListToJson(ext.getDestinationList().getDestinationList());
                extensionMap.put("destinationList", destinationList);
            }
            // Unlike the other parts, the quantity list is passed on without a null check.
            String quantityList = quantityListToJson(ext.getQuantityList());
            extensionMap.put("quantityList", quantityList);

            if (ext.getExtension() != null) {
                String extensionTypeJson = extensionType2ToJson(ext.getExtension().getOtherAttributes(), ext.getExtension().getAnyList());
                extensionMap.put("extension", extensionTypeJson);
            }
        }
        return EpcisConverterUtils.mapToJson(extensionMap);
    }

    /**
     * Parses the JSON written under "extension" back into a TransactionEventExtensionType. Null
     * input returns null. Any exception, such as malformed JSON, a non-object root or a non-string
     * list value, is printed and also yields null, so callers cannot tell a parse failure from a
     * missing extension.
     */
    private TransactionEventExtensionType jsonToExtension(String json) {
        if (json == null) {
            return null;
        }
        try {
            TransactionEventExtensionType extension = new TransactionEventExtensionType();
            JsonElement extensionJson = new JsonParser().parse(json);
            JsonObject extensionJsonObject = extensionJson.getAsJsonObject();

            // One variable is reused for the destination list and then the source list; each block
            // reassigns it before use.
            String sourceDestList = null;
            // Each list is double-encoded: the value must be a JSON string whose text is itself
            // JSON, which is why getAsString is used. Gson returns JsonNull, not Java null, for an
            // explicit JSON null, so such a value passes this check and getAsString then throws
            // into the catch below.
            if (extensionJsonObject.has("destinationList") && extensionJsonObject.get("destinationList") != null) {
                sourceDestList = extensionJsonObject.get("destinationList").getAsString();
                if (sourceDestList != null) {
                    List<SourceDestType> destinations = jsonToSourceDestType(sourceDestList);
                    DestinationListType destinationList = new DestinationListType();
                    destinationList.setDestinationList(destinations);
                    extension.setDestinationList(destinationList);
                }
            }

            // The source list is parsed by the same jsonToSourceDestType as destinations; only the
            // wrapper type differs.
            if (extensionJsonObject.has("sourceList") && extensionJsonObject.get("sourceList") != null) {
                sourceDestList = extensionJsonObject.get("sourceList").getAsString();
                if (sourceDestList != null) {
                    List<SourceDestType> sourceList = jsonToSourceDestType(sourceDestList);
                    SourceListType sourceListType = new SourceListType();
                    sourceListType.setSourceList(sourceList);
                    extension.setSourceList(sourceListType);
                }
            }

            // the quantity list is stored as a nested JSON string holding the quantity elements
            if (extensionJsonObject.has("quantityList") && extensionJsonObject.get("quantityList") != null) {
                String quantityListJson = extensionJsonObject.get("quantityList").getAsString();
                if (quantityListJson != null) {
                    JsonObject quantityListTag = new JsonParser().parse(quantityListJson).getAsJsonObject();
                    if (quantityListTag.has("quantityElement") && quantityListTag.get("quantityElement") != null) {
                        // toString re-serializes the element as JSON text, whatever its JSON kind,
                        // whereas getAsString above would require a primitive. A quantity list
                        // without "quantityElement" leaves the extension's quantity list unset.
                        String quantityListElement = quantityListTag.get("quantityElement").toString();
                        QuantityListType quantityList = jsonToQuantityListType(quantityListElement);
                        extension.setQuantityList(quantityList);
                    }
                }
            }
            // Returned even if none of the three keys was present, giving an extension with every
            // list unset.
            return extension;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
