/*
 * Holds one customer's DSD settings in mutable fields that start with built-in defaults, and
 * converts them to and from a String-keyed map whose keys are the string constants declared at the
 * top. toMap copies a subset of the fields into a new HashMap, expanding pool configurations,
 * portal users and the account plan into nested maps or lists. fromMap starts from a default
 * instance and overwrites a field only when its key holds a value of the exact expected wrapper
 * type, so fields that toMap leaves out come back at their defaults. The pool map and the region
 * hierarchy list are shared by the assignment queries, which pick pool keys by driver flag,
 * hierarchy level or default flag. getAccountNames fills an empty account plan with one entry per
 * AccountType, so what toMap writes for the plan depends on whether that call happened first.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Class to hold the customer's DSD configuration
 *
 */
public class DSDConfiguration implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;


    /** Scenario Name to be used in scripting environment */
    public static final String DSD_SCENARIO="DSD";

    /** Pool names */
    public static final String BUSINESSFLAGS="BUSINESSFLAGS";
    public static final String CARRYOVER="CARRYOVER";
    public static final String EXPENSE="EXPENSE";
    public static final String CHECKIN="CHECKIN";
    public static final String CHECKOUT="CHECKOUT";
    public static final String CUSTOMER="CUSTOMER";
    public static final String CUSTOMIZING="CUSTOMIZING";
    public static final String DELIVERY="DELIVERY";
    public static final String DELIVERYHISTORY="DELIVERYHISTORY";
    public static final String DOCUMENTNUMBERING="DOCUMENTNUMBERING";
    /**
     * The stored value is "EVENTS", not the constant's name, and anything compared against it must
     * use the value; PRODUCTLIST ("PRODUCTLISTING") and PROMOTION ("PROMOTIONS") differ from their
     * names the same way.
     */
    public static final String EVENT="EVENTS";
    public static final String INVESTMENT="INVESTMENT";
    public static final String INVENTORYADJUSTMENT="INVENTORYADJUSTMENT";
    public static final String LOCALISATION="LOCALISATION";
    public static final String MATERIAL="MATERIAL";
    public static final String RETAILPRICE="RETAILPRICE";
    public static final String MESSAGE="MESSAGE";
    public static final String OFFTRUCKSTOCK="OFFTRUCKSTOCK";
    public static final String ORDER="ORDER";
    public static final String ORDERCONTROL="ORDERCONTROL";
    public static final String ORDERFORECAST="ORDERFORECAST";
    public static final String ORDERMOBILE="ORDERMOBILE";
    public static final String ONHANDS="ONHANDS";
    public static final String OPENITEMS="OPENITEMS";
    public static final String PAYMENT="PAYMENT";
    public static final String PRICINGCONDITION="PRICINGCONDITION";
    public static final String PRICEBASEP="PRICEBASEP";
    public static final String PRICEDISC="PRICEDISC";
    public static final String PRICETAX="PRICETAX";
    public static final String PRODUCTLIST="PRODUCTLISTING";
    public static final String PROMOTION="PROMOTIONS";
    public static final String RAWSALES="RAWSALES";
    public static final String REASONCODES="REASONCODES";
    public static final String RETURNS="RETURNS";
    public static final String ROUTEITINERARY="ROUTEITINERARY";
    public static final String SETTLEMENT="SETTLEMENT";
    public static final String SHIPMENT="SHIPMENT";
    public static final String STATISTICS="STATISTICS";
    public static final String TOUR="TOUR";
    public static final String USER="USER";
    public static final String VEHICLE="VEHICLE";
    public static final String NONE="NONE";
    public static final String DEFAULT="DEFAULT";
    public static final String DRIVER="DRIVER";


    public static final String FORECAST_DATA="FORECAST_DATA";
    public static final String DSD_FORECAST_CONFIGURATIONS="DSD_FORECAST_CONFIGURATIONS";
    /**
     * Top-level keys of the map form: toMap puts the nested per-pool maps under
     * DSD_POOLS_CONFIGURATIONS and the region level list under HIERARCHY, and fromMap reads them
     * back from the same keys.
     */
    public static final String DSD_POOLS_CONFIGURATIONS="DSD_POOLS_CONFIGURATIONS";
    public static final String HIERARCHY="HIERARCHY";

    /**
     * Keys for the forecast settings in the map form; each carries one field, for example
     * FORECAST_HISTORY_PERIOD carries _forecastHistoryPeriod as an Integer.
     */
    public static final String FORECAST_MAF_EVENT_SCRIPT_ID="FORECAST_MAF_EVENT_SCRIPT_ID";
    public static final String FORECAST_MAF_SCHEDULE_ID="FORECAST_MAF_SCHEDULE_ID";
    public static final String FORECAST_PERIOD_DATA_LOOK="FORECAST_PERIOD_DATA_LOOK";
    public static final String FORECAST_PERIOD_DATA_CALCULATION="FORECAST_PERIOD_DATA_CALCULATION";
    public static final String FORECAST_INCLUDE_ZERO_VALUES="FORECAST_INCLUDE_ZERO_VALUES";
    public static final String FORECAST_INCLUDE_NEGATIVE_NUMBERS="FORECAST_INCLUDE_NEGATIVE_NUMBERS";
    public static final String FORECAST_INCLUDE_HIGH_AND_LOW_NUMBERS="FORECAST_INCLUDE_HIGH_AND_LOW_NUMBERS";
    public static final String FORECAST_INCLUDE_HOLIDAYS_OR_EVENTS="FORECAST_INCLUDE_HOLIDAYS_OR_EVENTS";
    public static final String FORECAST_MOVELET_KEY_DEFAULT="FORECAST_MOVELET_KEY_DEFAULT";
    public static final String FORECAST_HISTORY_PERIOD="FORECAST_HISTORY_PERIOD";
    public static final String FORECAST_PLANNING_PERIOD="FORECAST_PLANNING_PERIOD";
    public static final String FORECAST_FORWARD_ORDERS="FORECAST_FORWARD_ORDERS";

    /**
     * Keys for eight of the twelve TTL fields; the masterdata, settlement, payment and
     * delivery-history TTLs have no key, so they are not carried through toMap and fromMap.
     */
    public static final String TTL_FOR_EVENTS="TTL_FOR_EVENTS";
    public static final String TTL_FOR_INVESTMENTS="TTL_FOR_INVESTMENTS";
    public static final String TTL_FOR_PROMOTIONS="TTL_FOR_PROMOTIONS";
    public static final String TTL_FOR_SHIPMENTS="TTL_FOR_SHIPMENTS";
    public static final String TTL_FOR_DELIVERIES="TTL_FOR_DELIVERIES";
    public static final String TTL_FOR_ORDERS="TTL_FOR_ORDERS";
    public static final String TTL_FOR_ONHANDS="TTL_FOR_ONHANDS";
    public static final String TTL_FOR_ROUTE_ITINERARY="TTL_FOR_ROUTE_ITINERARY";


    public static final String NUM_DISCOUNTS="NUM_DISCOUNTS";
    public static final String NUM_TAXES="NUM_TAXES";
    /**
     * The key's value is "REGIONAL_INFO", which differs from the constant's name.
     */
    public static final String HIERARCHY_ATTRIBUTE_GROUP="REGIONAL_INFO";

    public static final String SETTLEMENT_MAX_MONEY_DIFF="SETTLEMENT_MAX_MONEY_DIFF";
    public static final String SETTLEMENT_MAX_MATERIAL_DIFF="SETTLEMENT_MAX_MATERIAL_DIFF";
    public static final String SETTLEMENT_NUM_HANDLERS="SETTLEMENT_NUM_HANDLERS";
    public static final String ACCOUNT_PLAN="ACCOUNT_PLAN";


    /**
     * The map key's value is "SETTLEMENT_REPLICATION_SYSTEM"; under it toMap writes
     * _replicationSystem and fromMap accepts only a Long.
     */
    public static final String REPLICATION_SYSTEM="SETTLEMENT_REPLICATION_SYSTEM";
    public static final String REPLICATION_MOVELET_KEY_DEFAULT="REPLICATION_MOVELET_KEY_DEFAULT";
    public static final String REPLICATION_DEVICE_ADDRESS_DEFAULT="REPLICATION_DEVICE_ADDRESS_DEFAULT";
    public static final String REPLICATION_USER_ID_DEFAULT="REPLICATION_USER_ID_DEFAULT";

    /**
     * The map key's value is "DATE_FORMAT_DC"; it carries _dateFormatDataContainer.
     */
    public static final String DATE_FORMAT_DATA_CONTAINER="DATE_FORMAT_DC";

    /**
     * Placed between PRICINGCONDITION and a pricing type by getPricingConditionPoolName to build
     * one pool name.
     */
    public static final String VALUE_SEPARATOR="¤";

    /**
     * Keys for the report script class names, report date and time patterns and the invoice logo
     * ID; all are written and read back as Strings.
     */
    public static final String REPORT_SCRIPT_INVOICE_NET="REPORT_SCRIPT_INVOICE_NET";
    public static final String REPORT_SCRIPT_INVOICE_SPLIT="REPORT_SCRIPT_INVOICE_SPLIT";
    public static final String REPORT_SCRIPT_ACCOUNTING="REPORT_SCRIPT_ACCOUNTING";

    public static final String REPORT_DATE_FORMAT_LONG="REPORT_DATE_FORMAT_LONG";
    public static final String REPORT_DATE_FORMAT_SHORT="REPORT_DATE_FORMAT_SHORT";
    public static final String REPORT_TIME_FORMAT="REPORT_TIME_FORMAT";
    public static final String INVOICE_LOGO="INVOICE_LOGO";

    public static final String CUSTOMER_ID="CUSTOMER_ID";

    /**
     * PORTAL_USERS holds a list with one map per PortalUser, while PIN_RECIPIENTS holds the plain
     * string list _pinUsers.
     */
    public static final String PORTAL_USERS="PORTAL_USERS";
    public static final String PIN_RECIPIENTS="PIN_RECIPIENTS";



    /**
     * 3 × 365 × 24 × 3600 = 94,608,000, three 365-day years counted in seconds; every TTL field
     * starts at this value.
     */
    private static final int TTL_DEFAULT=3*365*24*3600;
    /**
     * Pool key to configuration. It starts as a TreeMap, so the assignment queries return keys in
     * sorted order, but fromMap replaces it with a HashMap whose iteration order is unspecified.
     */
    private Map<String, PoolConfiguration> _poolsConfiguration=new TreeMap<String, PoolConfiguration>();
    /**
     * Ordered region level names; getRegionalAssignmentPools uses its level argument as an index
     * here, so level 0 is the first entry.
     */
    private List<String> _hierarchy=new ArrayList<String>();

    private String _forecastMAFEventScriptID;
    private String _forecastMAFScheduleID;
    /**
     * Forecast filter flags, all false by default; each is written and read under its own
     * FORECAST_INCLUDE_* key.
     */
    private boolean _includeZeroValues=false;
    private boolean _includeNegativeNumbers=false;
    private boolean _includeHolidaysOrEvents=false;
    private boolean _includeHighAndLowNumbers=false;
    /**
     * The history and planning periods travel through the map form, but
     * _forecatsDeliveryHistoryPeriod does not, so it is back at 28 after fromMap.
     */
    private int _forecastHistoryPeriod=28;
    private int _forecatsDeliveryHistoryPeriod=28;
    private int _forecastPlanningPeriod=14;
    private boolean _forwardForecastOrders=true;


    /**
     * Settlement tolerances, 0.0 by default; fromMap accepts them only as Double, so an Integer 0
     * in the map is skipped.
     */
    private double _settlementMaxMoneyDiff=0.0;
    private double _settlementMaxMaterialDiff=0.0;

    /**
     * _numDiscounts and _numTaxes go through the map form; _numBaseprices does not and comes back
     * as 4 after any fromMap.
     */
    private int _numDiscounts=1;
    private int _numTaxes=2;
    private int _numBaseprices=4;



    /**
     * fromMap sets _replicationSystem only from a Long; an Integer such as 5 is skipped and the
     * default 0 stays.
     */
    private int _numSettlementHandlers=1;
    private long _replicationSystem=0;

    // TTLs
    private int _ttlForMasterdata=TTL_DEFAULT;
    /**
     * Every TTL starts at TTL_DEFAULT; only those with a TTL_FOR_* key survive a toMap/fromMap
     * round trip.
     */
    private int _ttlForEvents=TTL_DEFAULT;
    private int _ttlForInvestments=TTL_DEFAULT;
    private int _ttlForPromotions=TTL_DEFAULT;
    private int _ttlForSettlement=TTL_DEFAULT;
    private int _ttlForShipments=TTL_DEFAULT;
    private int _ttlForPayments=TTL_DEFAULT;
    private int _ttlForDeliveries=TTL_DEFAULT;
    private int _ttlForOrders=TTL_DEFAULT;
    private int _ttlForRouteItinerary=TTL_DEFAULT;
    private int _ttlForOnhands=TTL_DEFAULT;
    private int _ttlForDeliveryHistory=TTL_DEFAULT;

    // Replication
    private String _defaultReplicationMoveletKey="SETTLEMOVELT";
    /**
     * Of the three replication movelet keys, only _defaultReplicationMoveletKey is written by
     * toMap; the inventory adjustment and open item keys live in memory only.
     */
    private String _defaultReplicationInvAdjMoveletKey="INVENTORYADJUSTMENT";
    private String _defaultReplicationopenItemMoveletKey="OPENITEMS";

    /**
     * _defaultForecastMoveletKey travels under FORECAST_MOVELET_KEY_DEFAULT;
     * _defaultOpenItemsMoveletKey is kept in memory only.
     */
    private String _defaultForecastMoveletKey="FORECAST";
    private String _defaultOpenItemsMoveletKey="OPENITEMS";



    /**
     * Default replication target, carried in the map form under REPLICATION_DEVICE_ADDRESS_DEFAULT
     * and REPLICATION_USER_ID_DEFAULT.
     */
    private String _defaultReplicationAddress="dsd@company.example";
    private String _defaultReplicationUserId="1";

    //Pool Names
    private String _paymentName="PAYMENTS";
    /**
     * Replication pool names read through the getReplication*Name accessors; fromMap never sets
     * any of them, so a rebuilt instance always has these defaults.
     */
    private String _deliveryName="DELIVERIES";
    private String _checkinName    = "CHECKIN";
    private String _checkoutName    = "CHECKOUT";
    private String _settlementName="SETTLEMENT";
    private String _expensesName    = "EXPENSES";
    private String _inventoryAdjustmentsName    = "INVENTORYADJUSTMENTS";
    private String _onhandsName="ONHANDS";

    // Report data
    private String _netInvoiceScript="com.zenlaro.dsd.InvoiceNetScriptImpl";
    /**
     * Report script class names kept as strings plus report date and time patterns such as
     * "MM/dd/yyyy"; all six are written and read through the map form.
     */
    private String _splitInvoiceScript="com.zenlaro.dsd.InvoiceSplitScriptImpl";
    private String _reportScriptAccounting="com.zenlaro.dsd.AccountingScriptImpl";
    private String _reportDateFormatLong="EEEE MM/dd/yyyy";
    private String _reportDateFormatShort="MM/dd/yyyy";
    private String _reportTimeFormat="h:mm a";

    // Customer ID
    private String _customerID="0000099999";

    // Content
    private String _invoiceLogoFileID;

    // Date Format
    private String _dateFormatDataContainer = "yyyy-MM-dd";
    /**
     * Date pattern without separators, kept in memory only; toMap, fromMap and toString do not
     * include it.
     */
    private String _dateFormatWoMinus = "yyyyMMdd";

    // Account plan
    private Map<AccountType, String> _accountNames = new TreeMap<AccountType, String>();

    // Portal users
    private List<PortalUser> _portalUsers=new ArrayList<PortalUser>();
    /**
     * Recipient list held by reference: toMap puts this same list object into its result and
     * fromMap adopts the caller's list without copying it.
     */
    private List<String> _pinUsers= new ArrayList<>();


    public boolean getIncludeZeroValues() {
        return _includeZeroValues;
    }
    public void setIncludeZeroValues(boolean includeZeroValues) {
        _includeZeroValues = includeZeroValues;
    }
    public boolean getIncludeNegativeNumbers() {
        return _includeNegativeNumbers;
    }
    public void setIncludeNegativeNumbers(boolean includeNegativeNumbers) {
        _includeNegativeNumbers = includeNegativeNumbers;
    }
    public boolean getIncludeHolidaysOrEvents() {
        return _includeHolidaysOrEvents;
    }
    public void setIncludeHolidaysOrEvents(boolean includeHolidaysOrEvents) {
        _includeHolidaysOrEvents = includeHolidaysOrEvents;
    }
    public boolean getIncludeHighAndLowNumbers() {
        return _includeHighAndLowNumbers;
    }
    public void setIncludeHighAndLowNumbers(boolean includeHighAndLowNumbers) {
        _includeHighAndLowNumbers = includeHighAndLowNumbers;
    }
    public double getSettlementMaxMoneyDiff()
    {
        return _settlementMaxMoneyDiff;
    }
    public void setSettlementMaxMoneyDiff(double maxDiff)
    {
        _settlementMaxMoneyDiff = maxDiff;
    }
    public double getSettlementMaxMaterialDiff()
    {
        return _settlementMaxMaterialDiff;
    }
    public void setSettlementMaxMaterialDiff(double maxDiff)
    {
        _settlementMaxMaterialDiff = maxDiff;
    }
    public int getNumDiscounts()
    {
        return _numDiscounts;
    }
    public void setNumDiscounts(int numDiscounts)
    {
        _numDiscounts = numDiscounts;
    }
    /**
     * _numBaseprices has no map key, so a value set here is lost across a toMap/fromMap round
     * trip.
     */
    public int getNumBaseprices()
    {
        return _numBaseprices;
    }
    public void setNumBaseprices(int numBaseprices)
    {
        _numBaseprices = numBaseprices;
    }
    public int getNumSettlementHandlers()
    {
        return _numSettlementHandlers;
    }
    public void setNumSettlementHandlers(int numSettlementHandlers)
    {
        _numSettlementHandlers = numSettlementHandlers;
    }
    public int getNumTaxes()
    {
        return _numTaxes;
    }
    public void setNumTaxes(int numTaxes)
    {
        _numTaxes = numTaxes;
    }
    public long getReplicationSystem()
    {
        return _replicationSystem;
    }
    public void setReplicationSystem(long system)
    {
        _replicationSystem = system;
    }
    /**
     * Returns the live map, so puts and removes by the caller change this configuration and every
     * later pool query directly.
     */
    public Map<String, PoolConfiguration> getPoolsConfiguration() {
        return _poolsConfiguration;
    }
    /**
     * Adopts the given map without copying. It must not be null, since removePool, the assignment
     * queries and toMap all iterate over it.
     */
    public void setPoolsConfiguration(Map<String, PoolConfiguration> poolsConfiguration) {
        _poolsConfiguration = poolsConfiguration;
    }

    /**
     * Returns null both when the key is absent and when it maps to a null configuration.
     */
    public String getPoolName(String key)
    {
        PoolConfiguration config=_poolsConfiguration.get(key);
        return (config==null) ? null : config.getPoolName();
    }

    /**
     * Same lookup as getPoolName but yields the configuration's system ID, or null when the key
     * has no configuration.
     */
    public Long getPoolSystem(String key)
    {
        PoolConfiguration config=_poolsConfiguration.get(key);
        return (config==null) ? null : config.getSystemID();
    }

    /**
     * Matches on configuration contents rather than on the map key and removes only the first
     * entry, in iteration order, whose system ID and pool name both match, so later duplicates
     * stay. Because the condition checks the system ID before calling name.equals, name must be
     * non-null once any configuration's system ID matches.
     */
    public void removePool(String name, Long systemID)
    {
        // Removing through the iterator is the supported way to delete while walking the entry
        // set; a direct map.remove inside this loop would end the iteration with
        // ConcurrentModificationException.
        for (Iterator<Entry<String, PoolConfiguration>> it=_poolsConfiguration.entrySet().iterator(); it.hasNext();)
        {
            PoolConfiguration poolConfig=it.next().getValue();
            if (poolConfig!=null && systemID==poolConfig.getSystemID() && name.equals(poolConfig.getPoolName()))
            {
                it.remove();
                break;
            }
        }
    }

    /**
     * Removes by map key, without looking at the configuration; an absent key leaves the map
     * unchanged.
     */
    public void removePoolByKey(String key) {
        _poolsConfiguration.remove(key);
    }



    /**
     * Collects the keys of pools whose assignment has its driver flag set to TRUE;
     * Boolean.TRUE.equals treats a null flag as false, and pools without an assignment are
     * skipped.
     */
    public List<String> getDriverAssignmentPools() {
        List<String> pools=new ArrayList<String>();
        for (Entry<String, PoolConfiguration> entry : _poolsConfiguration.entrySet())
        {
            PoolConfiguration poolConfig=entry.getValue();
            PoolAssignment assignment = poolConfig.getAssignment();
            if (assignment!=null && Boolean.TRUE.equals(assignment.getDriver()))
                pools.add(entry.getKey());
        }
        return pools;
    }
    /**
     * An empty list comes back when the hierarchy is null or the level is past its last index. For
     * hierarchy [COUNTRY, REGION] and level 1, the level name is REGION, and the result holds the
     * keys of pools whose assignment region contains REGION.
     */
    public List<String> getRegionalAssignmentPools(int level) {
        List<String> pools=new ArrayList<String>();
        if (_hierarchy==null || _hierarchy.size()<=level)
            return pools;
        String hierarchyLevel = _hierarchy.get(level);
        for (Entry<String, PoolConfiguration> entry : _poolsConfiguration.entrySet()) {
            PoolConfiguration poolConfig = entry.getValue();
            PoolAssignment assignment = poolConfig.getAssignment();
            if (assignment!=null && assignment.getRegion().contains(hierarchyLevel))
                pools.add(entry.getKey());
        }
        return pools;
    }
    /**
     * Same walk as getDriverAssignmentPools, but selects pools whose assignment reports isDefault
     * as TRUE.
     */
    public List<String> getDefaultAssignmentPools() {
        List<String> pools=new ArrayList<String>();
        for (Entry<String, PoolConfiguration> entry : _poolsConfiguration.entrySet())
        {
            PoolConfiguration poolConfig=entry.getValue();
            PoolAssignment assignment = poolConfig.getAssignment();
            if (assignment!=null && Boolean.TRUE.equals(assignment.isDefault()))
                pools.add(entry.getKey());
        }
        return pools;
    }
    public String getForecastMAFEventScriptID() {
        return _forecastMAFEventScriptID;
    }
    public void setForecastMAFEventScriptID(String forecastMAFEventScriptID) {
        _forecastMAFEventScriptID = forecastMAFEventScriptID;
    }
    public String getForecastMAFScheduleID() {
        return _forecastMAFScheduleID;
    }
    public void setForecastMAFScheduleID(String forecastMAFScheduleID) {
        _forecastMAFScheduleID = forecastMAFScheduleID;
    }
    public int getForecastHistoryPeriod() {
        return _forecastHistoryPeriod;
    }
    public void setForecastHistoryPeriod(int forecastHistoryPeriod) {
        _forecastHistoryPeriod = forecastHistoryPeriod;
    }

    /**
     * Backs _forecatsDeliveryHistoryPeriod, which toMap does not write and fromMap does not read.
     */
    public int getForecastDeliveryHistoryPeriod() {
        return _forecatsDeliveryHistoryPeriod;
    }
    public void setForecastDeliveryHistoryPeriod(int deliveryHistoryPeriod) {
        _forecatsDeliveryHistoryPeriod = deliveryHistoryPeriod;
    }

    public int getForecastPlanningPeriod() {
        return _forecastPlanningPeriod;
    }
    public void setForecastPlanningPeriod(int forecastPlanningPeriod) {
        _forecastPlanningPeriod = forecastPlanningPeriod;
    }
    public boolean isForwardForecastOrders() {
        return _forwardForecastOrders;
    }
    public void setForwardForecastOrders(boolean forwardForecastOrders) {
        _forwardForecastOrders = forwardForecastOrders;
    }
    /**
     * The masterdata TTL has no map key, so fromMap leaves it at TTL_DEFAULT.
     */
    public int getTtlForMasterdata() {
        return _ttlForMasterdata;
    }
    public void setTtlForMasterdata(int masterdata) {
        _ttlForMasterdata = masterdata;
    }
    public int getTtlForEvents() {
        return _ttlForEvents;
    }
    public void setTtlForEvents(int events) {
        _ttlForEvents = events;
    }
    public int getTtlForInvestments() {
        return _ttlForInvestments;
    }
    public void setTtlForInvestments(int investments) {
        _ttlForInvestments = investments;
    }
    public int getTtlForPromotions() {
        return _ttlForPromotions;
    }
    public void setTtlForPromotions(int promotions) {
        _ttlForPromotions = promotions;
    }
    /**
     * The settlement TTL has no map key; after fromMap it is TTL_DEFAULT.
     */
    public int getTtlForSettlement() {
        return _ttlForSettlement;
    }
    public void setTtlForSettlement(int settlement) {
        _ttlForSettlement = settlement;
    }
    public int getTtlForShipments() {
        return _ttlForShipments;
    }
    public void setTtlForShipments(int shipments) {
        _ttlForShipments = shipments;
    }
    /**
     * The payments TTL has no map key; after fromMap it is TTL_DEFAULT.
     */
    public int getTtlForPayments() {
        return _ttlForPayments;
    }
    public void setTtlForPayments(int payments) {
        _ttlForPayments = payments;
    }
    public int getTtlForDeliveries() {
        return _ttlForDeliveries;
    }
    public void setTtlForDeliveries(int deliveries) {
        _ttlForDeliveries = deliveries;
    }

    /**
     * The delivery-history TTL has no map key and is not printed by toString.
     */
    public int getTtlForDeliveryHistory()
    {
     return this._ttlForDeliveryHistory;
    }


    public void setTtlForDeliveryHistory(int _ttlForDeliveryHistory)
    {
     this._ttlForDeliveryHistory = _ttlForDeliveryHistory;
    }

    /**
     * Unlike the delivery-history TTL, this one is written under TTL_FOR_ONHANDS and read back as
     * an Integer.
     */
    public int getTtlForOnhands()
    {
     return this._ttlForOnhands;
    }


    public void setTtlForOnhands(int _ttlForOnhands)
    {
     this._ttlForOnhands = _ttlForOnhands;
    }

    public int getTtlForOrders() {
        return _ttlForOrders;
    }

    public int getTtlForRouteItinerary() {
        return _ttlForRouteItinerary;
    }

    public void setTtlForRouteItinerary(int ttlForRouteItinerary) {
        _ttlForRouteItinerary = ttlForRouteItinerary;
    }

    public void setTtlForOrders(int orders) {
        _ttlForOrders = orders;
    }
    /**
     * Carried under the key DATE_FORMAT_DC and read back only when it is a String.
     */
    public String getDateFormatDataContainer()
    {
        return _dateFormatDataContainer;
    }
    public void setDateFormatDataContainer(String format)
    {
        _dateFormatDataContainer=format;
    }

    public String getDefaultReplicationMoveletKey() {
        return _defaultReplicationMoveletKey;
    }
    public void setDefaultReplicationMoveletKey(String moveletKey) {
        _defaultReplicationMoveletKey = moveletKey;
    }
    /**
     * Backs the field written under FORECAST_MOVELET_KEY_DEFAULT.
     */
    public String getForecastMoveletKey() {
        return _defaultForecastMoveletKey;
    }
    public void setForecastMoveletKey(String moveletKey) {
        _defaultForecastMoveletKey = moveletKey;
    }
    public String getDefaultReplicationDeviceAddress() {
        return _defaultReplicationAddress;
    }
    public void setDefaultReplicationDeviceAddress(String deviceAddress) {
        _defaultReplicationAddress = deviceAddress;
    }
    public String getDefaultReplicationUserId() {
        return _defaultReplicationUserId;
    }
    public void setDefaultReplicationUserId(String userId) {
        _defaultReplicationUserId = userId;
    }
    /**
     * The replication pool-name accessors from here on change in-memory values only; toMap writes
     * none of them.
     */
    public String getReplicationSettlementName()
    {
        return _settlementName;
    }
    public void setReplicationSettlementName(String name)
    {
        _settlementName = name;
    }

    public String getReplicationExpensesName()
    {
        return _expensesName;
    }


    public String getReplicationInventoryAdjustmentsName()
    {
     return _inventoryAdjustmentsName;
    }


    public void setReplicationInventoryAdjustmentsName(String _inventoryAdjustmentsName)
    {
     this._inventoryAdjustmentsName = _inventoryAdjustmentsName;
    }


    public String getReplicationOnhandsName()
    {
     return _onhandsName;
    }


    public void setReplicationOnhandsName(String onhandsName)
    {
     this._onhandsName = onhandsName;
    }

    public void setReplicationExpensesName(String _expensesName)
    {
        this._expensesName = _expensesName;
    }
    public String getReplicationPaymentName()
    {
        return _paymentName;
    }
    public void setReplicationPaymentName(String name)
    {
        _paymentName = name;
    }
    public String getReplicationDeliveryName()
    {
        return _deliveryName;
    }
    public void setReplicationDeliveryName(String name)
    {
        _deliveryName = name;
    }

    public String getReplicationCheckinName()
    {
        return _checkinName;
    }
    public void setReplicationCheckinName(String name)
    {
        _checkinName = name;
    }

    public String getReplicationCheckoutName()
    {
        return _checkoutName;
    }
    public void setReplicationCheckoutName(String name)
    {
        _checkoutName = name;
    }

    /** get a specific account name */
    public String getAccountNameForType(AccountType type) {
        // A null type yields null without touching the map. This lookup does not trigger the
        // default fill done in getAccountNames, so while the plan is empty it returns null for
        // every type.
        return type == null ? null : _accountNames.get(type);
    }

    /**
     * Adding one name makes the plan non-empty, after which getAccountNames no longer fills in the
     * remaining types.
     */
    public void setAccountNameForType(AccountType type, String name) {
        _accountNames.put(type, name);
    }

    /**
     * Adopts the given map by reference; if it is empty, the next getAccountNames call fills it.
     */
    public void setAccountNames(Map<AccountType, String> accountNames) {
        _accountNames = accountNames;
    }

    public Map<AccountType, String> getAccountNames() {
        // Lazy default that changes this instance: when the plan is empty, every AccountType is
        // mapped to its own toString text, so an enum with three constants yields three entries.
        if (_accountNames.isEmpty())  {
            for (AccountType at : AccountType.values()) {
                _accountNames.put(at, at.toString());
            }
        }
        return _accountNames;
    }


    /**
     * Returns the live list that getRegionalAssignmentPools indexes, so edits change which level
     * name each index refers to.
     */
    public List<String> getHierarchy() {
        return _hierarchy;
    }

    public void setHierarchy(List<String> hierarchy) {
        this._hierarchy = hierarchy;
    }
    /**
     * Returns the live list that toMap iterates, so it must stay non-null.
     */
    public List<PortalUser> getPortalUsers()
    {
        return _portalUsers;
    }
    /**
     * Stores the caller's list without copying; toMap needs it to be non-null.
     */
    public void setPortalUsers(List<PortalUser> users)
    {
        _portalUsers=users;
    }

    /**
     * Builds a fresh HashMap keyed by the constants; fields with no entry here, such as the
     * masterdata TTL or _numBaseprices, come back at their defaults after fromMap.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map=new HashMap<String, Object>();
        Map<String, Object> poolMap=new HashMap<String, Object>();
        // Each pool becomes its own map through PoolConfiguration.toMap, never a String, which is
        // what lets fromMap accept the pool section on the way back.
        for (Entry<String, PoolConfiguration> entry : _poolsConfiguration.entrySet())
             poolMap.put(entry.getKey(), entry.getValue().toMap());
        map.put(DSD_POOLS_CONFIGURATIONS, poolMap);
        map.put(FORECAST_MAF_EVENT_SCRIPT_ID, _forecastMAFEventScriptID);
        map.put(FORECAST_MAF_SCHEDULE_ID, _forecastMAFScheduleID);
        map.put(FORECAST_INCLUDE_ZERO_VALUES, _includeZeroValues);
        map.put(FORECAST_INCLUDE_NEGATIVE_NUMBERS, _includeNegativeNumbers);
        map.put(FORECAST_INCLUDE_HIGH_AND_LOW_NUMBERS, _includeHighAndLowNumbers);
        map.put(FORECAST_INCLUDE_HOLIDAYS_OR_EVENTS, _includeHolidaysOrEvents);
        map.put(FORECAST_MOVELET_KEY_DEFAULT, _defaultForecastMoveletKey);

        map.put(FORECAST_HISTORY_PERIOD, _forecastHistoryPeriod);
        map.put(FORECAST_PLANNING_PERIOD, _forecastPlanningPeriod);
        map.put(FORECAST_FORWARD_ORDERS, _forwardForecastOrders);
        map.put(FORECAST_MOVELET_KEY_DEFAULT, _defaultForecastMoveletKey);
        map.put(FORECAST_MOVELET_KEY_DEFAULT, _defaultForecastMoveletKey);


        // Each portal user is expanded with its own toMap, giving the list of maps that fromMap
        // hands to PortalUser.fromMap.
        List<Map<String, Object>> users=new ArrayList<Map<String, Object>>();
        for (PortalUser pu : _portalUsers)
            users.add(pu.toMap());
        map.put(PORTAL_USERS, users);
        map.put(TTL_FOR_EVENTS, _ttlForEvents);
        map.put(TTL_FOR_INVESTMENTS, _ttlForInvestments);
        map.put(TTL_FOR_PROMOTIONS, _ttlForPromotions);
        map.put(TTL_FOR_SHIPMENTS, _ttlForShipments);
        map.put(TTL_FOR_DELIVERIES, _ttlForDeliveries);
        map.put(TTL_FOR_ORDERS, _ttlForOrders);
        map.put(TTL_FOR_ROUTE_ITINERARY, _ttlForRouteItinerary);
        map.put(TTL_FOR_ONHANDS, _ttlForOnhands);



        // The double is boxed as Double here, which matches the instanceof Double check in
        // fromMap.
        map.put(SETTLEMENT_MAX_MONEY_DIFF, _settlementMaxMoneyDiff);
        map.put(SETTLEMENT_MAX_MATERIAL_DIFF, _settlementMaxMaterialDiff);
        map.put(SETTLEMENT_MAX_MATERIAL_DIFF, _settlementMaxMaterialDiff);
        map.put(SETTLEMENT_MAX_MATERIAL_DIFF, _settlementMaxMaterialDiff);
        map.put(SETTLEMENT_NUM_HANDLERS, _numSettlementHandlers);
        // _replicationSystem is boxed as Long, matching the Long check in fromMap.
        map.put(REPLICATION_SYSTEM, _replicationSystem);
        map.put(REPLICATION_MOVELET_KEY_DEFAULT, _defaultReplicationMoveletKey);
        map.put(REPLICATION_DEVICE_ADDRESS_DEFAULT, _defaultReplicationAddress);
        map.put(REPLICATION_USER_ID_DEFAULT, _defaultReplicationUserId);



        map.put(NUM_DISCOUNTS, _numDiscounts);
        map.put(NUM_TAXES, _numTaxes);
        map.put(DATE_FORMAT_DATA_CONTAINER, _dateFormatDataContainer);



        // Account types are written with name(), which AccountType.valueOf in fromMap turns back
        // into constants. The plan is written as it stands, so it is empty unless a setter,
        // fromMap or getAccountNames has filled it.
        Map<String, Object> accountPlanMap=new HashMap<String, Object>();
        for (Entry<AccountType, String> entry : _accountNames.entrySet())
            accountPlanMap.put(entry.getKey().name(), entry.getValue());
        map.put(ACCOUNT_PLAN, accountPlanMap);
        // The hierarchy list itself, not a copy, goes into the map.
        map.put(HIERARCHY, _hierarchy);


        map.put(REPORT_SCRIPT_INVOICE_NET, _netInvoiceScript);
        map.put(REPORT_SCRIPT_INVOICE_SPLIT, _splitInvoiceScript);
        map.put(REPORT_SCRIPT_ACCOUNTING, _reportScriptAccounting);

        map.put(REPORT_DATE_FORMAT_LONG, _reportDateFormatLong);
        map.put(REPORT_DATE_FORMAT_SHORT, _reportDateFormatShort);
        map.put(REPORT_TIME_FORMAT, _reportTimeFormat);
        // INVOICE_LOGO maps to null while no logo ID is set; fromMap skips the null, and the field
        // stays null.
        map.put(INVOICE_LOGO, _invoiceLogoFileID);

        map.put(CUSTOMER_ID, _customerID);
        map.put(PIN_RECIPIENTS, _pinUsers);


        return map;
    }

    /**
     * Returns null for a null map. Otherwise it starts from a default instance and, key by key,
     * overwrites a field only when the value is non-null and of the expected type, so absent or
     * differently typed entries keep their defaults; the pool, account plan and portal user
     * sections can still throw on malformed content.
     */
    public static DSDConfiguration fromMap(Map<String, Object> map) {
        if (map==null)
            return null;


        DSDConfiguration config=new DSDConfiguration();
        Object ob = map.get(DSD_POOLS_CONFIGURATIONS);
        if (ob!=null && (ob instanceof Map)) {


            // Pool configurations are only read when no entry holds a plain string value
            boolean flagForString=false;
            // Any value that is neither a String nor a Map throws ClassCastException from the cast
            // in the second loop, since only String values are screened out here.
            for (Entry<String,Object> entry : ((Map<String, Object>)ob).entrySet())
                if (entry.getValue() instanceof String)
                {
                    flagForString=true;
                    break;
                }
            if (!flagForString)
            {

                // Replaces the sorted TreeMap with a HashMap, so the assignment queries no longer
                // return keys in sorted order.
                Map<String, PoolConfiguration> poolMap=new HashMap<String, PoolConfiguration>();
                for (Entry<String,Object> entry : ((Map<String, Object>)ob).entrySet())
                    poolMap.put(entry.getKey(), PoolConfiguration.fromMap((Map<String, Object>)entry.getValue()));
                config._poolsConfiguration=poolMap;
            }

        }

        Object ob1 = map.get(FORECAST_MAF_EVENT_SCRIPT_ID);
        if (ob1 !=null && (ob1 instanceof String))
            config._forecastMAFEventScriptID=(String)ob1;

        Object ob2 = map.get(FORECAST_MAF_SCHEDULE_ID);
        if (ob2 !=null && (ob2 instanceof String))
            config._forecastMAFScheduleID=(String)ob2;
        Object ob3 = map.get(FORECAST_INCLUDE_ZERO_VALUES);
        if (ob3 !=null && (ob3 instanceof Boolean))
            config._includeZeroValues=(Boolean)ob3;
        Object ob4 = map.get(FORECAST_INCLUDE_NEGATIVE_NUMBERS);
        if (ob4 !=null && (ob4 instanceof Boolean))
            config._includeNegativeNumbers=(Boolean)ob4;
        Object ob5 = map.get(FORECAST_INCLUDE_HIGH_AND_LOW_NUMBERS);
        if (ob5 !=null && (ob5 instanceof Boolean))
            config._includeHighAndLowNumbers=(Boolean)ob5;
        Object ob6 = map.get(FORECAST_INCLUDE_HOLIDAYS_OR_EVENTS);
        if (ob6 !=null && (ob6 instanceof Boolean))
            config._includeHolidaysOrEvents=(Boolean)ob6;

        Object ob7 = map.get(FORECAST_MOVELET_KEY_DEFAULT);
        if (ob7 !=null && (ob7 instanceof String))
            config._defaultForecastMoveletKey=(String)ob7;

        // Integer only: a Long such as 28L is skipped and the default 28 stays.
        Object ob8 = map.get(FORECAST_HISTORY_PERIOD);
        if (ob8 !=null && (ob8 instanceof Integer))
            config._forecastHistoryPeriod=(Integer)ob8;


        Object ob9 = map.get(FORECAST_PLANNING_PERIOD);
        if (ob9 !=null && (ob9 instanceof Integer))
            config._forecastPlanningPeriod=(Integer)ob9;

        Object ob10 = map.get(FORECAST_FORWARD_ORDERS);
        if (ob10 !=null && (ob10 instanceof Boolean))
            config._forwardForecastOrders=(Boolean)ob10;

        // The TTL keys below are read only as Integer; a Long TTL leaves TTL_DEFAULT in place.
        Object ob11 = map.get(TTL_FOR_EVENTS);
        if (ob11 !=null && (ob11 instanceof Integer))
            config._ttlForEvents=(Integer)ob11;

        Object ob12 = map.get(TTL_FOR_INVESTMENTS);
        if (ob12 !=null && (ob12 instanceof Integer))
            config._ttlForInvestments=(Integer)ob12;



        Object ob13 = map.get(TTL_FOR_PROMOTIONS);
        if (ob13 !=null && (ob13 instanceof Integer))
            config._ttlForPromotions=(Integer)ob13;

        Object ob14 = map.get(TTL_FOR_SHIPMENTS);
        if (ob14 !=null && (ob14 instanceof Integer))
            config._ttlForShipments=(Integer)ob14;



        Object ob15 = map.get(TTL_FOR_DELIVERIES);
        if (ob15 !=null && (ob15 instanceof Integer))
            config._ttlForDeliveries=(Integer)ob15;

        Object ob16 = map.get(TTL_FOR_ORDERS);
        if (ob16 !=null && (ob16 instanceof Integer))
            config._ttlForOrders=(Integer)ob16;

        Object ob17 = map.get(TTL_FOR_ROUTE_ITINERARY);
        if (ob17 !=null && (ob17 instanceof Integer))
            config._ttlForRouteItinerary=(Integer)ob17;

        Object ob18 = map.get(TTL_FOR_ONHANDS);
        if (ob18 !=null && (ob18 instanceof Integer))
            config._ttlForOnhands=(Integer)ob18;



        // Double only: an Integer value such as 1 is skipped and 0.0 stays.
        Object ob19 = map.get(SETTLEMENT_MAX_MONEY_DIFF);
        if (ob19 !=null && (ob19 instanceof Double))
            config._settlementMaxMoneyDiff=(Double)ob19;


        Object ob20 = map.get(SETTLEMENT_MAX_MATERIAL_DIFF);
        if (ob20 !=null && (ob20 instanceof Double))
            config._settlementMaxMaterialDiff=(Double)ob20;


        Object ob21 = map.get(SETTLEMENT_NUM_HANDLERS);
        if (ob21 !=null && (ob21 instanceof Integer))
            config._numSettlementHandlers=(Integer)ob21;


        // Long only, matching how toMap boxes the field.
        Object ob22 = map.get(REPLICATION_SYSTEM);
        if (ob22 !=null && (ob22 instanceof Long))
            config._replicationSystem=(Long)ob22;


        Object ob23 = map.get(REPLICATION_MOVELET_KEY_DEFAULT);
        if (ob23 !=null && (ob23 instanceof String))
            config._defaultReplicationMoveletKey=(String)ob23;


        Object ob24 = map.get(REPLICATION_DEVICE_ADDRESS_DEFAULT);
        if (ob24 !=null && (ob24 instanceof String))
            config._defaultReplicationAddress=(String)ob24;


        Object ob25 = map.get(REPLICATION_USER_ID_DEFAULT);
        if (ob25 !=null && (ob25 instanceof String))
            config._defaultReplicationUserId=(String)ob25;


        Object ob26 = map.get(NUM_DISCOUNTS);
        if (ob26!=null && (ob26 instanceof Integer))
            config._numDiscounts=(Integer)ob26;

        Object ob27 = map.get(NUM_TAXES);
        if (ob27!=null && (ob27 instanceof Integer))
            config._numTaxes=(Integer)ob27;

        Object ob28 = map.get(DATE_FORMAT_DATA_CONTAINER);
        if (ob28!=null && (ob28 instanceof String))
            config._dateFormatDataContainer=(String)ob28;

        // AccountType.valueOf throws IllegalArgumentException for a key that is not an enum
        // constant name, and a non-String value throws ClassCastException.
        Object ob29 = map.get(ACCOUNT_PLAN);
        if (ob29!=null && (ob29 instanceof Map)) {
            config._accountNames.clear();
            for (Entry<String, Object> entry : ((Map<String, Object>)ob29).entrySet())
                config._accountNames.put(AccountType.valueOf(entry.getKey()), (String)entry.getValue());
        }

        // The list is adopted as is; its element types are not checked, so a non-String element
        // fails only when someone reads it.
        Object ob30= map.get(HIERARCHY);
        if (ob30!=null && (ob30 instanceof List))
            config._hierarchy=(List<String>)ob30;

        // A new list replaces the default. Each element is cast to a map, so a non-map element
        // throws ClassCastException, and users for which PortalUser.fromMap returns null are
        // dropped.
        Object ob31= map.get(PORTAL_USERS);
        if (ob31!=null && (ob31 instanceof List)) {
            List<Map<String, Object>> users = (List<Map<String, Object>>) ob31;
            config._portalUsers = new ArrayList<PortalUser>();
            for (Map<String, Object> userMap : users) {
                PortalUser user = PortalUser.fromMap(userMap);
                if (user != null)
                    config._portalUsers.add(user);
            }
        }

        Object ob32= map.get(REPORT_SCRIPT_INVOICE_NET);
        if (ob32!=null && (ob32 instanceof String))
            config._netInvoiceScript=(String)ob32;

        Object ob33= map.get(REPORT_SCRIPT_INVOICE_SPLIT);
        if (ob33!=null && (ob33 instanceof String))
            config._splitInvoiceScript=(String)ob33;

        Object ob34= map.get(REPORT_SCRIPT_ACCOUNTING);
        if (ob34!=null && (ob34 instanceof String))
            config._reportScriptAccounting=(String)ob34;

        Object ob35= map.get(REPORT_DATE_FORMAT_LONG);
        if (ob35!=null && (ob35 instanceof String))
            config._reportDateFormatLong=(String)ob35;


        Object ob36= map.get(REPORT_DATE_FORMAT_SHORT);
        if (ob36!=null && (ob36 instanceof String))
            config._reportDateFormatShort=(String)ob36;

        Object ob37= map.get(REPORT_TIME_FORMAT);
        if (ob37!=null && (ob37 instanceof String))
            config._reportTimeFormat=(String)ob37;

        Object ob38= map.get(INVOICE_LOGO);
        if (ob38!=null && (ob38 instanceof String))
            config._invoiceLogoFileID=(String)ob38;

        Object ob39= map.get(CUSTOMER_ID);
        if (ob39!=null && (ob39 instanceof String))
            config._customerID=(String)ob39;

        // Adopted by reference without checking element types, like HIERARCHY.
        Object ob40= map.get(PIN_RECIPIENTS);
        if (ob40!=null && (ob40 instanceof List))
            config._pinUsers=(List<String>)ob40;





        return config;
    }
    /**
     * Prefixes the pricing type with PRICINGCONDITION and VALUE_SEPARATOR, so "BASE" gives
     * "PRICINGCONDITION¤BASE"; a null type gives "PRICINGCONDITION¤null" through string
     * concatenation.
     */
    public static final String getPricingConditionPoolName(String pricingType)
    {   String poolname=PRICINGCONDITION + VALUE_SEPARATOR +pricingType ;
        return poolname;
    }

    public String getNetInvoiceScript() {
        return _netInvoiceScript;
    }

    public void setNetInvoiceScript(String netInvoiceScript) {
        _netInvoiceScript = netInvoiceScript;
    }

    public String getSplitInvoiceScript() {
        return _splitInvoiceScript;
    }

    public void setSplitInvoiceScript(String splitInvoiceScript) {
        _splitInvoiceScript = splitInvoiceScript;
    }

    public String getReportScriptAccounting() {
        return _reportScriptAccounting;
    }

    public void setReportScriptAccounting(String reportScriptAccounting) {
        _reportScriptAccounting = reportScriptAccounting;
    }

    public String getReportDateFormatLong() {
        return _reportDateFormatLong;
    }

    public void setReportDateFormatLong(String reportDateFormat) {
        _reportDateFormatLong = reportDateFormat;
    }

    public String getReportDateFormatShort() {
        return _reportDateFormatShort;
    }

    public void setReportDateFormatShort(String reportDateFormatShort) {
        _reportDateFormatShort = reportDateFormatShort;
    }

    public String getReportTimeFormat() {
        return _reportTimeFormat;
    }

    public void setReportTimeFormat(String reportTimeFormat) {
        _reportTimeFormat = reportTimeFormat;
    }

    public String getInvoiceLogoFileID() {
        return _invoiceLogoFileID;
    }

    public void setInvoiceLogoFileID(String invoiceLogoFileID) {
        _invoiceLogoFileID = invoiceLogoFileID;
    }

    /**
     * The customer ID default is replaced only by this setter or by a String under CUSTOMER_ID in
     * fromMap.
     */
    public void setCustomerID(String customerID)
    {
        this._customerID = customerID;
    }

    public String getCustomerID()
    {
        return _customerID;
    }

    /**
     * Returns the live list, the same object that toMap puts under PIN_RECIPIENTS.
     */
    public List<String> getPinUsers()
    {
        return _pinUsers;
    }
    
    public void setPinUsers(List<String> pinUsers){
        _pinUsers = pinUsers;
    }

    /**
     * Prints the pool map, account plan and portal users through their own toString methods; the
     * onhands and delivery-history TTLs, the separator-free date pattern and the open-item and
     * inventory-adjustment movelet keys are not included.
     */
    @Override
    public String toString() {
        return "DSDConfiguration [_poolsConfiguration=" + _poolsConfiguration + ", _hierarchy=" + _hierarchy + ", _forecastMAFEventScriptID=" + _forecastMAFEventScriptID + ", _forecastMAFScheduleID="
                + _forecastMAFScheduleID + ", _includeZeroValues=" + _includeZeroValues + ", _includeNegativeNumbers=" + _includeNegativeNumbers + ", _includeHolidaysOrEvents=" + _includeHolidaysOrEvents
                + ", _includeHighAndLowNumbers=" + _includeHighAndLowNumbers + ", _forecastHistoryPeriod=" + _forecastHistoryPeriod + ", _deliveryHistoryPeriod=" + _forecatsDeliveryHistoryPeriod
                + ", _forecastPlanningPeriod=" + _forecastPlanningPeriod + ", _forwardForecastOrders=" + _forwardForecastOrders + ", _settlementMaxMoneyDiff=" + _settlementMaxMoneyDiff
                + ", _settlementMaxMaterialDiff=" + _settlementMaxMaterialDiff + ", _numDiscounts=" + _numDiscounts + ", _numTaxes=" + _numTaxes + ", _numBaseprices=" + _numBaseprices + ", _numSettlementHandlers="
                + _numSettlementHandlers + ", _replicationSystem=" + _replicationSystem + ", _ttlForMasterdata=" + _ttlForMasterdata + ", _ttlForEvents=" + _ttlForEvents + ", _ttlForInvestments=" + _ttlForInvestments
                + ", _ttlForPromotions=" + _ttlForPromotions + ", _ttlForSettlement=" + _ttlForSettlement + ", _ttlForShipments=" + _ttlForShipments + ", _ttlForPayments=" + _ttlForPayments + ", _ttlForDeliveries=" + _ttlForDeliveries
                + ", _ttlForOrders=" + _ttlForOrders + ", _ttlForRouteItinerary=" + _ttlForRouteItinerary + ", _defaultReplicationMoveletKey=" + _defaultReplicationMoveletKey + ", _defaultForecastMoveletKey=" + _defaultForecastMoveletKey
                + ", _defaultReplicationAddress=" + _defaultReplicationAddress + ", _defaultReplicationUserId=" + _defaultReplicationUserId + ", _paymentName=" + _paymentName + ", _deliveryName=" + _deliveryName + ", _checkinName="
                + _checkinName + ", _checkoutName=" + _checkoutName + ", _settlementName=" + _settlementName + ", _netInvoiceScript=" + _netInvoiceScript + ", _splitInvoiceScript=" + _splitInvoiceScript + ", _reportScriptAccounting="
                + _reportScriptAccounting + ", _reportDateFormatLong=" + _reportDateFormatLong + ", _reportDateFormatShort=" + _reportDateFormatShort + ", _reportTimeFormat=" + _reportTimeFormat + ", _customerID=" + _customerID
                + ", _invoiceLogoFileID=" + _invoiceLogoFileID + ", _dateFormatDataContainer=" + _dateFormatDataContainer + ", _accountNames=" + _accountNames + ", _portalUsers=" + _portalUsers + ", _pinUsers="+_pinUsers+"]";
    }


    /**
     * Kept in memory only; neither toMap nor toString includes it.
     */
    public String getDateFormatWoMinus()
    {
     return _dateFormatWoMinus;
    }


    public void setDateFormatWoMinus(String _dateFormatWoMinus)
    {
     this._dateFormatWoMinus = _dateFormatWoMinus;
    }


    /**
     * Inventory adjustment movelet key, kept in memory only; toMap, fromMap and toString skip it.
     */
    public String getDefaultReplicationInvAdjMoveletKey()
    {
     return _defaultReplicationInvAdjMoveletKey;
    }


    public void setDefaultReplicationInvAdjMoveletKey(String _defaultReplicationInvAdjMoveletKey)
    {
     this._defaultReplicationInvAdjMoveletKey = _defaultReplicationInvAdjMoveletKey;
    }


    /**
     * Open item replication movelet key, kept in memory only and absent from the map form.
     */
    public String getDefaultReplicationopenItemMoveletKey()
    {
     return _defaultReplicationopenItemMoveletKey;
    }


    public void setDefaultReplicationopenItemMoveletKey(String _defaultReplicationopenItemMoveletKey)
    {
     this._defaultReplicationopenItemMoveletKey = _defaultReplicationopenItemMoveletKey;
    }


    /**
     * Default open items movelet key, kept in memory only; a rebuilt instance always has
     * "OPENITEMS".
     */
    public String getDefaultOpenItemsMoveletKey()
    {
     return _defaultOpenItemsMoveletKey;
    }


    public void setDefaultOpenItemsMoveletKey(String _defaultOpenItemsMoveletKey)
    {
     this._defaultOpenItemsMoveletKey = _defaultOpenItemsMoveletKey;
    }

}
