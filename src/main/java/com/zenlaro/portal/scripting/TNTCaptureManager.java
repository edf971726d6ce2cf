/*
 * Declares operations for recording units and scan checks, and for reading them back through range
 * queries. Writes take a record time and a String-to-Object data map. Reads take lower and upper
 * bounds, a filter value and a flag, and return a MAFIndexIterator instead of a List. Most
 * inserted-object queries exist twice, once bounded by Date and once by UUID. Index entries from
 * these iterators go to loadLinkedDataEntry to obtain a MAFDataEntryBO, and getScanCounters
 * returns its totals as a List<Long>.
 */
package com.zenlaro.portal.scripting;

import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.portal.scripting.bo.TrackAndTraceIndexHolder;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface TNTCaptureManager {

    /**
     * Three distinct byte values, 1 to 3. Their type matches the byte scanResult parameter of
     * storeCheck, of every getScannedObjects variant and of getScanCounters.
     */
    byte SUCCESS_SCAN = 1;
    byte DOUBLE_SCAN = 2;
    byte COUNTERFEIT_SCAN = 3;

    /**
     * These byte values for counterType in getScanCounters reuse 1 and 2, the same values as
     * SUCCESS_SCAN and DOUBLE_SCAN. A constant taken from the wrong group still compiles and
     * passes the same number.
     */
    byte COUNTER_DAILY = 1;
    byte COUNTER_MONTHLY = 2;

    // unit tracking
    void insertUnit(String unitID, Date recordTime, TrackAndTraceIndexHolder indexHolder, Map<String, Object> data, String logPrefix) throws Exception;
    /**
     * Batch form of insertUnit: the list of unit IDs shares one record time, index holder, data
     * map and log prefix.
     */
    void insertUnits(List<String> unitID, Date recordTime, TrackAndTraceIndexHolder indexHolder, Map<String, Object> data, String logPrefix) throws Exception;

    // scan tracking
    String storeCheck(String gtin, String serial, Date recordTime, String region, String originDE, String addressee, Map<String, Object> data, byte scanResult, int movSysID) throws Exception;

    // stores report in backend
    void storeReport(String reportType, Map<String, Object> parameter) throws Exception;


    /**
     * Each scan query takes a Date range, a scanResult byte and a boolean flag. The variants below
     * narrow the same query by region, origin, addressee String or a GTIN list.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjects(Date from, Date to, byte scanResult, boolean resultAslc) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForRegion(String region, Date from, Date to, byte scanResult, boolean resultAslc) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForOrigin(String originDE, Date from, Date to, byte scanResult, boolean resultAslc) throws Exception;
    /**
     * The organisation variant filters by the String passed as adressee, not by a UUID.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForOrganisation(String adressee, Date from, Date to, byte scanResult, boolean resultAslc) throws Exception;
    /**
     * Taking a List lets several GTINs share one range query, unlike the single-String filters of
     * the other variants.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getScannedObjectsForGTIN(List<String> gtin, Date from, Date to, byte scanResult, boolean resultAslc) throws Exception;


    /**
     * The Date-bounded inserted-object queries each pair a from/to range with at most one filter
     * value and the sortByRecordTime flag. The by-system variant filters on a primitive long, so a
     * system ID can never be null here.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySystem(Date from, Date to, long systemID, boolean sortByRecordTime) throws Exception;
    /**
     * Unlike its neighbours, the by-ID query returns MAFDiscreteIndexEntryBO entries and has no
     * UUID-bounded overload.
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> getInsertedObjectsById(Date from, Date to, String uniqueID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjects(Date from, Date to, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByRecordTime(Date from, Date to, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByBizStep(Date from, Date to, String bizStep, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEventType(Date from, Date to, String eventType, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByAction(Date from, Date to, String actionCode, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDisposition(Date from, Date to, String disposition, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReadpoint(Date from, Date to, String readPoint, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByLocation(Date from, Date to, String bizLocation, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByOrganisation(Date from, Date to, String organisationID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsForDocumentsAdmin(Date from, Date to, boolean sortByRecordTime) throws Exception;
    /**
     * The system-scoped document queries name their bounds after and before, take the system ID as
     * a boxed Long that can hold null, and return discrete entries. Neither has a UUID-bounded
     * form.
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> getInsertedObjectsForDocumentsSystem(Date after, Date before, Long systemId, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReferencedDocumentsAdmin(Date from, Date to, String organisationID, boolean sortByRecordTime) throws Exception;
    /**
     * This variant combines the nullable Long system ID with an organisation String filter.
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> getInsertedObjectsByReferencedDocumentsSystem(Date after, Date before, Long systemId, String organisationID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDoctype(Date from, Date to, String docType, boolean sortByRecordTime) throws Exception;


    /**
     * These filters take parent, transformation, EPC class, quantity, source and destination
     * values, all as Strings, quantity included.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByParentID(Date from, Date to, String parentID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByTransformationID(Date from, Date to, String transformationID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEPCCLASS(Date from, Date to, String epcClass, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByQuantity(Date from, Date to, String quantity, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceType(Date from, Date to, String sourceType, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceID(Date from, Date to, String sourceID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationType(Date from, Date to, String destinationType, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationID(Date from, Date to, String destinationID, boolean sortByRecordTime) throws Exception;


    /**
     * The UUID-bounded overloads repeat the Date queries with the same filters and sort flag.
     * Overloads are chosen by argument type, so a call such as getInsertedObjects(null, null,
     * true) matches both the Date and UUID forms and fails to compile unless a bound is cast.
     */
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySystem(UUID from, UUID to, long systemID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjects(UUID from, UUID to, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByRecordTime(UUID from, UUID to, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByBizStep(UUID from, UUID to, String bizStep, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEventType(UUID from, UUID to, String eventType, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByAction(UUID from, UUID to, String actionCode, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDisposition(UUID from, UUID to, String disposition, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReadpoint(UUID from, UUID to, String readPoint, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByLocation(UUID from, UUID to, String bizLocation, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByOrganisation(UUID from, UUID to, String organisationID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsForDocumentsAdmin(UUID from, UUID to, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByReferencedDocumentsAdmin(UUID from, UUID to, String organisationID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDoctype(UUID from, UUID to, String docType, boolean sortByRecordTime) throws Exception;


    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByParentID(UUID from, UUID to, String parentID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByTransformationID(UUID from, UUID to, String transformationID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByEPCCLASS(UUID from, UUID to, String epcClass, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByQuantity(UUID from, UUID to, String quantity, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceType(UUID from, UUID to, String sourceType, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsBySourceID(UUID from, UUID to, String sourceID, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationType(UUID from, UUID to, String destinationType, boolean sortByRecordTime) throws Exception;
    MAFIndexIterator<MAFUniqueSeriesIndexEntryBO> getInsertedObjectsByDestinationID(UUID from, UUID to, String destinationID, boolean sortByRecordTime) throws Exception;


    /**
     * checkSuccessScan returns an iterator of discrete entries for one GTIN. checkDoubleScan
     * returns a single MAFDiscreteIndexEntryBO instead.
     */
    MAFIndexIterator<MAFDiscreteIndexEntryBO> checkSuccessScan(String gtin) throws Exception;
    MAFDiscreteIndexEntryBO checkDoubleScan(String gtin) throws Exception;

    /**
     * Only this method here returns a MAFDataEntryBO. It takes an index entry, the type the query
     * methods hand out, as its input.
     */
    MAFDataEntryBO loadLinkedDataEntry(MAFIndexEntryBO indexEntry) throws Exception;


    /**
     * Takes after/before Date bounds and two byte selectors: scanResult in the width of the scan
     * constants, counterType in the width of COUNTER_DAILY and COUNTER_MONTHLY.
     */
    List<Long> getScanCounters(Date after, Date before, byte scanResult, byte counterType) throws Exception;
}
