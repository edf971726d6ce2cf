/*
 * Stores, indexes, loads and deletes three calendar-bound kinds of object (promotions, investments
 * and events) through the inherited data manager, and also publishes promotions and investments to
 * masterdata. Each save writes one data object under DSD/<kind>/<key>, one key index entry holding
 * the validity dates, and one search index entry per day from start to end keyed date_region_key.
 * For promotions and investments it also writes one material reference per day, and all of these
 * go out in a single batchSave whose TTL runs a configured time past the end date plus 48 hours.
 * Because the per-day keys depend on dates, region and material, saving first loads the stored
 * version and removes its per-day entries, and deletion rebuilds every key from the loaded object.
 * Range queries read the search index between two day keys and filter by region, while material
 * queries read one material-and-day partition and follow each reference to its data object.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.scripting.dsd.CalendarEntry;
import com.zenlaro.maf.bo.scripting.dsd.Event;
import com.zenlaro.maf.bo.scripting.dsd.Investment;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.Promotion;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.EventsManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All interface operations are final, so subclasses can change the container import only through
 * the updatePromotion, updateInvestment and updateEvent hooks, which run after the standard fields
 * are set and before the object is saved.
 */
public class GenericEventsManager extends AbstractDSDManager implements EventsManager {

    /**
     * Empty Constructor.
     */
    public GenericEventsManager()
    {
    }

    /**
     * Passes the scripting context up to the base class; the methods below read the system ID and
     * the masterdata lifecycle manager from the inherited _context.
     */
    public GenericEventsManager(MAFContext context)
    {
        super(context);
    }

    @Override
    public final List<Promotion> savePromotions(MAFGenericDataContainer dc) throws ZenlaroManagerException {

        // The result always holds exactly one promotion, the one built from this container. Any
        // failure is logged and rethrown wrapped in a new ZenlaroManagerException, including the
        // IllegalArgumentException from savePromotion for an object that is not fully loaded and a
        // ZenlaroManagerException from storage.
        List<Promotion> ret = new ArrayList<Promotion>();
        try
        {
            Promotion promo = new Promotion(dc.getKey());
            // The dates arrive as strings and are parsed by the inherited parseInputDate; a field
            // holding another type fails the cast, which the catch below also wraps.
            promo.setDateStart(parseInputDate((String)dc.getObject("VALIDFROM")));
            promo.setDateEnd(parseInputDate((String)dc.getObject("VALIDTILL")));
            promo.setDescription((String)dc.getObject("DESCRIPTION"));

            RegionInfo ri = new RegionInfo();
            // Only the single REGION level is set, and a null REGION value is passed on as it
            // stands, whereas saveEvents skips the level when it is missing.
            ri.addLevel("REGION", (String)dc.getObject("REGION"));

            promo.setRegion(ri);
            promo.setMaterial((String)dc.getObject("MATERIAL"));
            // The hook runs after the container fields are copied and before saving, so an
            // override can overwrite them or fill values such as amount and type, which this
            // method does not set but savePromotion sends to masterdata.
            updatePromotion(promo, dc);
            savePromotion(promo);
            ret.add(promo);
            return ret;
        }
        catch (Exception e)
        {
            logError(e);
            throw new ZenlaroManagerException("Could not save promotion data.", e);
        }

    }



    /**
     * Writes the promotion to the data store and then to masterdata. The promotion must report
     * isLoaded(); otherwise IllegalArgumentException is thrown before anything is read or written.
     */
    @Override
    public final Promotion savePromotion(Promotion promotion) throws ZenlaroManagerException
    {
        // check if object ok
        if (!promotion.isLoaded())
            throw new IllegalArgumentException("Saving not allowed since object is not fully loaded");

        // define partition key for search index
        PartitionKey pkSearch = new PartitionKey(new String[]{"DSD_IDX_PROMOTION_SEARCH"});

        // if it exists already, delete its old index entries
        Promotion oldPromotion = loadPromotion(promotion.getKey());
        // The old per-day search and material entries are keyed by the stored dates, region and
        // material. If any of these changed, entries built from the new object would have other
        // keys and leave the old ones behind, so they are removed using the old object. The key
        // index entry depends only on the promotion key and is not deleted here.
        if (oldPromotion != null)
        {
            deleteSearchIndex(pkSearch, oldPromotion);
            deleteMaterialReference(new PartitionKey(new String[]{"DSD_IDX_MATERIAL_PROMO", oldPromotion.getMaterial()}), oldPromotion);
        }

        PartitionKey pkKey = new PartitionKey(new String[]{"DSD_IDX_PROMOTION_KEY"});
        // createMaterialReference appends the day to this partition for each entry. That gives
        // DSD_IDX_MATERIAL_PROMO, material and day, the same three parts that getPromotions(Date,
        // String) builds for its lookup.
        PartitionKey pkMatRef = new PartitionKey(new String[]{"DSD_IDX_MATERIAL_PROMO", promotion.getMaterial() });

        // save object in table Objects
        byte[] objectId = new PartitionKey(new String[]{"DSD","PROMOTIONS",promotion.getKey()}).toBytes();
        // Data and index entries are only collected here; nothing is written until the single
        // batchSave call below.
        List<MAFDataEntryBO> de = createDataObject(objectId, promotion.toMap());
        List<MAFDiscreteIndexEntryBO> di = createDataIndex( objectId, pkKey, pkSearch, promotion);
        // For a promotion covering three days, di ends up with one key entry, three search entries
        // and three material references.
        di.addAll(createMaterialReference(pkMatRef, promotion, objectId));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(promotion.getDateEnd());
        calendar.add(Calendar.HOUR, 48);   // two days past the end date

        // The TTL is the number of seconds from now until 48 hours after the end date, plus the
        // configured promotion TTL. For example, an end date exactly 10 days from now gives
        // secondsDiff = 864000 + 172800 = 1036800. If the end date lies more than 48 hours in the
        // past, secondsDiff is negative and shortens the configured TTL.
        int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000L);
        int calSeconds = (int) (calendar.getTimeInMillis() / 1000L);
        int secondsDiff = calSeconds - currentTimeSeconds;

        int ttl = secondsDiff + _configuration.getTtlForPromotions();
        // Data entries and discrete index entries are written with the same TTL, so they expire
        // together.
        _dataManager.batchSave(de, null, null, di, ttl);


        // Save promotion also in MDS
        PoolConfiguration pc = (PoolConfiguration) _configuration.getPoolsConfiguration().get("PROMOTIONS");
        long systemID = pc.getSystemID();
        String pool = pc.getPoolName();
        // The masterdata group is the region's short form; the key is the promotion key, so a
        // later save of the same promotion targets the same key.
        String group = promotion.getRegion().toShortString();
        String key = promotion.getKey();
        String description = "";
        String filter1 = "FG-PL";
        String filter2 = "";
        String filter3 = "";
        Long filter4 = null;
        Long filter5 = null;
        Long filter6 = null;
        // Masterdata validity runs 4 days past the end date: 4*24*60*60*1000 = 345600000 ms, which
        // fits in int before it is added to the long timestamp.
        Date validTill = new Date(promotion.getDateEnd().getTime()+(4*24*60*60*1000)); ///4 days

        // The container sends discount, promotion type, both validity dates and the description;
        // the region travels only as the group and the material is not sent.
        List<MAFGenericDataContainerEntry> entries = new ArrayList<MAFGenericDataContainerEntry>();

        MAFGenericDataContainerEntry discountEntry = new MAFGenericDataContainerEntry();
        discountEntry.setName("DISCOUNT");
        discountEntry.setValstr(promotion.getAmount());
        entries.add(discountEntry);

        MAFGenericDataContainerEntry typeEntry = new MAFGenericDataContainerEntry();
        typeEntry.setName("PROMOTIONTYPE");
        typeEntry.setValstr(promotion.getType());
        entries.add(typeEntry);

        MAFGenericDataContainerEntry validFromEntry = new MAFGenericDataContainerEntry();
        validFromEntry.setName("VALIDFROM");
        // Dates are rendered with formatDCDate for the container, not with formatDBDate, which
        // builds the index keys.
        validFromEntry.setValstr(formatDCDate(promotion.getDateStart()));
        entries.add(validFromEntry);

        MAFGenericDataContainerEntry validTilEntry = new MAFGenericDataContainerEntry();
        validTilEntry.setName("VALIDTILL");
        validTilEntry.setValstr(formatDCDate(promotion.getDateEnd()));
        entries.add(validTilEntry);

        MAFGenericDataContainerEntry descEntry = new MAFGenericDataContainerEntry();
        descEntry.setName("DESCRIPTION");
        descEntry.setValstr(promotion.getDescription());
        entries.add(descEntry);

        MAFGenericDataContainer container = new MAFGenericDataContainer(key, entries);

        // batchSave has already run at this point, so a failure here leaves the stored object and
        // its indexes in place while the caller receives the exception.
        try
        {
            _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, description, filter1, filter2,filter3,
                                    filter4, filter5, filter6, validTill, container);
        }
        catch (Exception e)
        {
            throw new ZenlaroManagerException("Promotion cannot be stored in masterdata", e);
        }

        return promotion;
    }

    /**
     * Removes the material references, then the key entry, the search entries and the data object.
     * The promotion must exist in the store, because its stored dates, region and material are
     * needed to rebuild every per-day key.
     */
    @Override
    public final void deletePromotion(String promoID) throws ZenlaroManagerException
    {
        Promotion promo = loadPromotion(promoID);

        PartitionKey partitionKeyKey = new PartitionKey(new String[]{"DSD_IDX_PROMOTION_KEY"});
        PartitionKey partitionKeySearch = new PartitionKey(new String[]{"DSD_IDX_PROMOTION_SEARCH"});

        // delete entry itself in data table
        byte[] objectId = new PartitionKey(new String[]{"DSD","PROMOTIONS",promo.getKey()}).toBytes();
        deleteMaterialReference(new PartitionKey(new String[]{"DSD_IDX_MATERIAL_PROMO", promo.getMaterial()}), promo);
        deleteObjectAndIndex(objectId, partitionKeyKey, partitionKeySearch, promo);

    }

    /**
     * Returns one list element per matching search entry, that is per day and not per promotion. A
     * promotion covering three of the queried days therefore appears three times, each copy with
     * its own entry date parsed from the key.
     */
    @Override
    public final List<Promotion> getPromotions(Date from, Date till, RegionInfo region) throws ZenlaroManagerException
    {
        // define partition keys for index search
        PartitionKey partitionKeySearch = new PartitionKey(new String[]{"DSD_IDX_PROMOTION_SEARCH"});

        // load all entries from - till
        List<Promotion> matchingPromotionList = new ArrayList<Promotion>();
        // The index value is the header map written by createDataIndex, including that day's
        // DSD_OBJECT_CALENTRY_DATE, so each promotion is rebuilt from the index alone without
        // reading its data object.
        MAFIndexIterator<MAFDiscreteIndexEntryBO> eventObjectIterator = loadIndex(partitionKeySearch, new CalendarEntry(from, till, region));
        while (eventObjectIterator.hasNext())
        {
            MAFDiscreteIndexEntryBO mafEventObject = eventObjectIterator.next();
            if (!isOfRegion(mafEventObject.getKey(), region))
                continue;
            Map<String, Object> eventAttributes = (Map<String, Object>) mafEventObject.getValue();

            Promotion promo = Promotion.fromIndexMap(eventAttributes);
            // getDateFromKey parses the leading day of the date_region_key search key and yields
            // null if the key starts with '_' or the day part does not parse.
            promo.setEntryDate(getDateFromKey(mafEventObject.getKey()));

            matchingPromotionList.add(promo);
        }

        return matchingPromotionList;
    }

    /**
     * Finds the promotions that cover a material on one day by reading that day's material
     * reference partition. Each reference is followed to its data object, and the entry date is
     * set to the queried date rather than parsed from a key.
     */
    @Override
    public final List<Promotion> getPromotions(Date date, String material) throws ZenlaroManagerException
    {
        // The day string must equal the one createMaterialReference produced with formatDBDate, or
        // the partition holds nothing for this query.
        String formattedDate = formatDBDate(date);
        PartitionKey pk = new PartitionKey(new String[]{"DSD_IDX_MATERIAL_PROMO", material, formattedDate});
        MAFIndexIterator<MAFDiscreteIndexEntryBO> index = _dataManager.loadDiscreteIndex(_context.getSystemID(), pk);

        List<Promotion> ret = new ArrayList<Promotion>();

        while (index.hasNext())
        {
            MAFDiscreteIndexEntryBO ie = index.next();
            // References are written with a null value, so the data object has to be loaded to get
            // the promotion's attributes.
            MAFDataEntryBO data = loadLinkedDataEntry(ie);
            Promotion promo = Promotion.fromIndexMap(data.getAttributes());
            promo.setEntryDate(date);
            ret.add(promo);
        }

        return ret;

    }

    /**
     * Returns null when no data object exists under DSD/PROMOTIONS/<id>; savePromotion relies on
     * this to recognise a first save.
     */
    @Override
    public final Promotion loadPromotion(String promotionID) throws ZenlaroManagerException
    {
        byte[] objectId = new PartitionKey(new String[]{"DSD","PROMOTIONS",promotionID}).toBytes();
        MAFDataEntryBO dataEntry = getDataManager().loadEntry(_context.getSystemID(), objectId );
        if (dataEntry == null)
            return null;

        return Promotion.fromMap(dataEntry.getAttributes());
    }

    /**
     * Overwrite this method in order to load addidional data from container
     * @param promotion Promotion object to be populated additionally
     * @param dc Data container
     */
    public void updatePromotion(Promotion promotion, MAFGenericDataContainer dc)
    {
        // default does nothing
    }

    /**
     * Builds an investment from VALIDFROM, VALIDTILL, DESCRIPTION, REGION, MATERIAL and TYPE, runs
     * the updateInvestment hook and saves it. The result is a one-element list; any failure is
     * printed, logged and wrapped in a ZenlaroManagerException.
     */
    @Override
    public final List<Investment> saveInvestments(MAFGenericDataContainer dc) throws ZenlaroManagerException {

        List<Investment> ret = new ArrayList<Investment>();
        try
        {
            Investment investment = new Investment(dc.getKey());
            investment.setDateStart(parseInputDate((String)dc.getObject("VALIDFROM")));
            investment.setDateEnd(parseInputDate((String)dc.getObject("VALIDTILL")));
            investment.setDescription((String)dc.getObject("DESCRIPTION"));

            RegionInfo ri = new RegionInfo();
            ri.addLevel("REGION", (String)dc.getObject("REGION"));

            investment.setRegion(ri);
            investment.setMaterial((String)dc.getObject("MATERIAL"));
            investment.setType((String)dc.getObject("TYPE"));

            updateInvestment(investment, dc);
            saveInvestment(investment);
            ret.add(investment);
            return ret;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logError(e);
            throw new ZenlaroManagerException("Could not process investment data.", e);
        }

    }



    /**
     * Follows the savePromotion flow with the INVESTMENT data path, the investment index
     * partitions, the investment TTL and the INVESTMENT pool. The investment must report
     * isLoaded() or IllegalArgumentException is thrown.
     */
    @Override
    public final Investment saveInvestment(Investment investment) throws ZenlaroManagerException {
        // check if object ok
        if (!investment.isLoaded())
            throw new IllegalArgumentException("Saving not allowed since object is not fully loaded");

        // define partition key for search index
        PartitionKey pkSearch = new PartitionKey(new String[]{"DSD_IDX_INVESTMENT_SEARCH"});

        // if it exists already, delete its old index entries
        Investment oldInvestment = loadInvestment(investment.getKey());
        // Removes the stored version's per-day search and material entries, whose keys depend on
        // the old dates, region and material.
        if (oldInvestment != null)
        {
            deleteSearchIndex(pkSearch, oldInvestment);
            deleteMaterialReference(new PartitionKey(new String[]{"DSD_IDX_MATERIAL_INVESTMENT", oldInvestment.getMaterial()}), oldInvestment);
        }

        PartitionKey pkKey = new PartitionKey(new String[]{"DSD_IDX_INVESTMENT_KEY"});
        PartitionKey pkMatRef = new PartitionKey(new String[]{"DSD_IDX_MATERIAL_INVESTMENT", investment.getMaterial() });

        // save object in table Objects
        byte[] objectId = new PartitionKey(new String[]{"DSD","INVESTMENT",investment.getKey()}).toBytes();
        List<MAFDataEntryBO> de = createDataObject(objectId, investment.toMap());
        List<MAFDiscreteIndexEntryBO> di = createDataIndex( objectId, pkKey, pkSearch, investment);
        di.addAll(createMaterialReference(pkMatRef, investment, objectId));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(investment.getDateEnd());
        calendar.add(Calendar.HOUR, 48);   // two days past the end date

        // For example, an end date exactly one day ago gives secondsDiff = 172800 - 86400 = 86400
        // seconds, to which the configured investment TTL is added.
        int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000L);
        int calSeconds = (int) (calendar.getTimeInMillis() / 1000L);
        int secondsDiff = calSeconds - currentTimeSeconds;

        int ttl = secondsDiff + _configuration.getTtlForInvestments();
        _dataManager.batchSave(de, null, null, di, ttl);


        // Save investment also in MDS
        PoolConfiguration pc = (PoolConfiguration) _configuration.getPoolsConfiguration().get("INVESTMENT");
        long systemID = pc.getSystemID();
        String pool = pc.getPoolName();
        String group = investment.getRegion().toShortString();
        String key = investment.getKey();
        String description = "";
        String filter1 = "FG-PL";
        String filter2 = "";
        String filter3 = "";
        Long filter4 = null;
        Long filter5 = null;
        Long filter6 = null;
        Date validTill = new Date(investment.getDateEnd().getTime()+(4*24*60*60*1000)); ///4 days

        List<MAFGenericDataContainerEntry> entries = new ArrayList<MAFGenericDataContainerEntry>();

        // Unlike the promotion container, this one sends the material, the type and the invest
        // amount alongside the validity dates and the description.
        MAFGenericDataContainerEntry discountEntry = new MAFGenericDataContainerEntry();
        discountEntry.setName("MATERIAL");
        discountEntry.setValstr(investment.getMaterial());
        entries.add(discountEntry);

        MAFGenericDataContainerEntry typeEntry = new MAFGenericDataContainerEntry();
        typeEntry.setName("TYPE");
        typeEntry.setValstr(investment.getType());
        entries.add(typeEntry);

        MAFGenericDataContainerEntry investEntry = new MAFGenericDataContainerEntry();
        investEntry.setName("INVEST");
        investEntry.setValstr(investment.getInvest());
        entries.add(investEntry);

        MAFGenericDataContainerEntry validFromEntry = new MAFGenericDataContainerEntry();
        validFromEntry.setName("VALIDFROM");
        validFromEntry.setValstr(formatDCDate(investment.getDateStart()));
        entries.add(validFromEntry);

        MAFGenericDataContainerEntry validTilEntry = new MAFGenericDataContainerEntry();
        validTilEntry.setName("VALIDTILL");
        validTilEntry.setValstr(formatDCDate(investment.getDateEnd()));
        entries.add(validTilEntry);

        MAFGenericDataContainerEntry descEntry = new MAFGenericDataContainerEntry();
        descEntry.setName("DESCRIPTION");
        descEntry.setValstr(investment.getDescription());
        entries.add(descEntry);

        MAFGenericDataContainer container = new MAFGenericDataContainer(key, entries);

        try
        {
            // The store write has already happened, so a masterdata failure leaves the saved
            // investment and its indexes in place.
            _context.getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, description, filter1, filter2,filter3,
                    filter4, filter5, filter6, validTill, container);
        }
        catch (Exception e)
        {
            throw new ZenlaroManagerException("Promotion cannot be stored in masterdata", e);
        }

        return investment;
    }

    /**
     * Loads the stored investment first, because every per-day search key and material reference
     * key is rebuilt from its dates, region and material; the investment must exist.
     */
    @Override
    public final void deleteInvestment(String investmentID) throws ZenlaroManagerException {
        Investment promo = loadInvestment(investmentID);

        PartitionKey partitionKeyKey = new PartitionKey(new String[]{"DSD_IDX_INVESTMENT_KEY"});
        PartitionKey partitionKeySearch = new PartitionKey(new String[]{"DSD_IDX_INVESTMENT_SEARCH"});

        // delete entry itself in data table
        byte[] objectId = new PartitionKey(new String[]{"DSD","INVESTMENT",promo.getKey()}).toBytes();
        deleteMaterialReference(new PartitionKey(new String[]{"DSD_IDX_MATERIAL_INVESTMENT", promo.getMaterial()}), promo);
        deleteObjectAndIndex(objectId, partitionKeyKey, partitionKeySearch, promo);

    }

    /**
     * Yields one element per matching day entry, so an investment spanning several queried days
     * appears once per day, each copy with its entry date parsed from the key.
     */
    @Override
    public final List<Investment> getInvestments(Date from, Date till, RegionInfo region) throws ZenlaroManagerException {
        // define partition keys for index search
        PartitionKey partitionKeySearch = new PartitionKey(new String[]{"DSD_IDX_INVESTMENT_SEARCH"});

        // load all entries from - till
        List<Investment> matchinEventList = new ArrayList<Investment>();
        MAFIndexIterator<MAFDiscreteIndexEntryBO> eventObjectIterator = loadIndex(partitionKeySearch, new CalendarEntry(from, till, region));
        while (eventObjectIterator.hasNext())
        {
            MAFDiscreteIndexEntryBO mafEventObject = eventObjectIterator.next();
            if (!isOfRegion(mafEventObject.getKey(), region))
                continue;
            Map<String, Object> eventAttributes = (Map<String, Object>) mafEventObject.getValue();

            Investment investment = Investment.fromIndexMap(eventAttributes);
            investment.setEntryDate(getDateFromKey(mafEventObject.getKey()));

            matchinEventList.add(investment);
        }

        return matchinEventList;
    }

    /**
     * Reads only the partition for this material and the formatted day, then loads each referenced
     * data object to build the investment; the entry date is the queried date.
     */
    @Override
    public final List<Investment> getInvestments(Date date, String material) throws ZenlaroManagerException {
        String formattedDate = formatDBDate(date);
        PartitionKey pk = new PartitionKey(new String[]{"DSD_IDX_MATERIAL_INVESTMENT", material, formattedDate});
        MAFIndexIterator<MAFDiscreteIndexEntryBO> index = _dataManager.loadDiscreteIndex(_context.getSystemID(), pk);

        List<Investment> ret = new ArrayList<Investment>();

        while (index.hasNext())
        {
            MAFDiscreteIndexEntryBO ie = index.next();
            MAFDataEntryBO data = loadLinkedDataEntry(ie);
            Investment investment = Investment.fromIndexMap(data.getAttributes());
            investment.setEntryDate(date);
            ret.add(investment);
        }

        return ret;
    }

    /**
     * Returns null when no data object exists under DSD/INVESTMENT/<id>.
     */
    @Override
    public final Investment loadInvestment(String investmentID) throws ZenlaroManagerException {
        byte[] objectId = new PartitionKey(new String[]{"DSD","INVESTMENT",investmentID}).toBytes();
        MAFDataEntryBO dataEntry = getDataManager().loadEntry(_context.getSystemID(), objectId );
        if (dataEntry == null)
            return null;

        return Investment.fromMap(dataEntry.getAttributes());
    }

    /**
     * Overwrite this method in order to load addidional data from container
     * @param investment Investment object to be populated additionally
     * @param dc Data container
     */
    public void updateInvestment(Investment investment, MAFGenericDataContainer dc)
    {
        // default does nothing
    }

    /**
     * Builds an event from VALIDFROM, VALIDTILL, DESCRIPTION and, when present, REGION. Events
     * have no material, so no material reference is written. The result is a one-element list, and
     * failures are logged and wrapped.
     */
    @Override
    public final List<Event> saveEvents(MAFGenericDataContainer dc) throws ZenlaroManagerException {

        List<Event> ret = new ArrayList<Event>();
        try
        {
            Event event = new Event(dc.getKey());
            event.setDateStart(parseInputDate((String)dc.getObject("VALIDFROM")));
            event.setDateEnd(parseInputDate((String)dc.getObject("VALIDTILL")));
            event.setDescription((String)dc.getObject("DESCRIPTION"));

            RegionInfo ri = new RegionInfo();
            String region = (String)dc.getObject("REGION");
            // The region is set only when the container has one; otherwise the event keeps the
            // region it was constructed with, and that value's string form goes into every search
            // key.
            if (region != null)
            {
                ri.addLevel("REGION", region);

                event.setRegion(ri);
            }

            updateEvent(event, dc);
            saveEvent(event);
            ret.add(event);
            return ret;
        }
        catch (Exception e)
        {
            logError(e);
            throw new ZenlaroManagerException("Could not save promotion data.", e);
        }

    }



    /**
     * Events get only the data object, the key entry and the per-day search entries, all written
     * with the event TTL; nothing is sent to masterdata.
     */
    @Override
    public final Event saveEvent(Event event) throws ZenlaroManagerException
    {
        // check if object ok
        if (!event.isLoaded())
            throw new IllegalArgumentException("Saving not allowed since object is not fully loaded");

        // define partition key for search index
        PartitionKey pkSearch = new PartitionKey(new String[]{"DSD_IDX_EVENT_SEARCH"});

        // if it exists already, delete its old search index entries
        Event oldEvent = loadEvent(event.getKey());
        // Only the search entries need removing, since events have no material references and the
        // key entry depends on the key alone.
        if (oldEvent != null)
        {
            deleteSearchIndex(pkSearch, oldEvent);
        }

        PartitionKey pkKey = new PartitionKey(new String[]{"DSD_IDX_EVENT_KEY"});

        // save object in table Objects
        byte[] objectId = new PartitionKey(new String[]{"DSD","EVENTS",event.getKey()}).toBytes();
        List<MAFDataEntryBO> de = createDataObject(objectId, event.toMap());
        List<MAFDiscreteIndexEntryBO> di = createDataIndex( objectId, pkKey, pkSearch, event);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(event.getDateEnd());
        calendar.add(Calendar.HOUR, 48);   // two days past the end date

        // The same TTL rule applies as for promotions: seconds until 48 hours past the end date,
        // plus the configured event TTL.
        int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000L);
        int calSeconds = (int) (calendar.getTimeInMillis() / 1000L);
        int secondsDiff = calSeconds - currentTimeSeconds;

        int ttl = secondsDiff + _configuration.getTtlForEvents();
        _dataManager.batchSave(de, null, null, di, ttl);

        return event;
    }

    /**
     * The event must exist, because its stored dates and region are needed to rebuild the search
     * keys that are deleted.
     */
    @Override
    public final void deleteEvent(String eventID) throws ZenlaroManagerException
    {
        Event event = loadEvent(eventID);

        PartitionKey partitionKeyKey = new PartitionKey(new String[]{"DSD_IDX_EVENT_KEY"});
        PartitionKey partitionKeySearch = new PartitionKey(new String[]{"DSD_IDX_EVENT_SEARCH"});

        // delete entry itself in data table
        byte[] objectId = new PartitionKey(new String[]{"DSD","EVENTS",event.getKey()}).toBytes();
        deleteObjectAndIndex(objectId, partitionKeyKey, partitionKeySearch, event);
    }

    /**
     * Returns one element per matching day entry in the region, each with the entry date taken
     * from its key.
     */
    @Override
    public final List<Event> getEvents(Date from, Date till, RegionInfo region) throws ZenlaroManagerException
    {
        // define partition keys for index search
        PartitionKey partitionKeySearch = new PartitionKey(new String[]{"DSD_IDX_EVENT_SEARCH"});

        // load all entries from - till
        List<Event> matchinEventList = new ArrayList<Event>();
        MAFIndexIterator<MAFDiscreteIndexEntryBO> eventObjectIterator = loadIndex(partitionKeySearch, new CalendarEntry(from, till, region));
        while (eventObjectIterator.hasNext())
        {
            MAFDiscreteIndexEntryBO mafEventObject = eventObjectIterator.next();
            if (!isOfRegion(mafEventObject.getKey(), region))
                continue;
            Map<String, Object> eventAttributes = (Map<String, Object>) mafEventObject.getValue();

            Event event = Event.fromIndexMap(eventAttributes);
            event.setEntryDate(getDateFromKey(mafEventObject.getKey()));

            matchinEventList.add(event);
        }

        return matchinEventList;
    }

    /**
     * Returns null when no data object exists under DSD/EVENTS/<id>.
     */
    @Override
    public final Event loadEvent(String eventID) throws ZenlaroManagerException {
        byte[] objectId = new PartitionKey(new String[]{"DSD","EVENTS",eventID}).toBytes();
        MAFDataEntryBO dataEntry = getDataManager().loadEntry(_context.getSystemID(), objectId );
        if (dataEntry == null)
            return null;

        return Event.fromMap(dataEntry.getAttributes());
    }

    /**
     * Overwrite this method in order to load addidional data from container
     * @param event Event object to be populated additionally
     * @param dc Data container
     */
    public void updateEvent(Event event, MAFGenericDataContainer dc)
    {
        // default does nothing
    }



    /**
     * Builds the key entry plus one search entry per day. The loop steps from the start instant in
     * whole days while it is not after the end instant, so both ends are inclusive. For example, a
     * start at midnight on day 1 and an end at midnight on day 3 give three search entries, and
     * equal start and end give one.
     */
    private List<MAFDiscreteIndexEntryBO> createDataIndex(byte[] ref, PartitionKey pkObjectIndex, PartitionKey pkSearchIndex,
                                    CalendarEntry entry) throws ZenlaroManagerException
    {
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<MAFDiscreteIndexEntryBO>();

        // The key entry's value holds only the two validity dates; its key is the object key,
        // stored in the key partition.
        Map<String, Object> dateMap = new HashMap<String, Object>();
        dateMap.put("DSD_OBJECT_CALENTRY_VALID_FROM", entry.getDateStart());
        dateMap.put("DSD_OBJECT_CALENTRY_VALID_TILL", entry.getDateEnd());

        MAFDiscreteIndexEntryBO eventsIndexKey = createDiscreteIndex(entry.getKey(), pkObjectIndex, dateMap, ref);
        discreteEntries.add(eventsIndexKey);

        Calendar cal = Calendar.getInstance();
        cal.setTime(entry.getDateStart());
        // Every search entry starts from the object's header map, and each pass puts the day's
        // timestamp in milliseconds into it.
        Map<String, Object> indexMap = entry.toHeaderMap();

        while (cal.getTime().getTime() <= entry.getDateEnd().getTime())
        {
            indexMap.put("DSD_OBJECT_CALENTRY_DATE", cal.getTime().getTime());

            String dateIdentifier = formatDBDate(cal.getTime());

            // one search entry per day, keyed date_region_key
            String adminKey = dateIdentifier + "_" + entry.getRegion() + "_" + entry.getKey();

            MAFDiscreteIndexEntryBO eventsIndex = createDiscreteIndex(adminKey, pkSearchIndex, indexMap, ref);
            discreteEntries.add(eventsIndex);

            // add(DAY_OF_MONTH, 1) carries over month and year ends and keeps the time of day.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return discreteEntries;
    }

    /**
     * The entry must carry the key, dates and region it was saved with, since the search keys are
     * recomputed rather than looked up. Days outside its current range are not touched.
     */
    private void deleteObjectAndIndex(byte[] objectId, PartitionKey idPartition, PartitionKey searchPartition,
                                      CalendarEntry entry) throws ZenlaroManagerException
    {
        // first delete key entry
        _dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), idPartition, entry.getKey());

        // then delete all search entries
        deleteSearchIndex(searchPartition, entry);

        _dataManager.deleteDataEntry(_context.getSystemID(), objectId);

    }

    /**
     * Recomputes the same date_region_key keys that createDataIndex wrote, using the same
     * inclusive day loop and formatDBDate, and deletes each one by key in the given partition.
     */
    private void deleteSearchIndex(PartitionKey partition, CalendarEntry entry) throws ZenlaroManagerException
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(entry.getDateStart());

        while (cal.getTime().getTime() <= entry.getDateEnd().getTime())
        {
            String dateIdentifier = formatDBDate(cal.getTime());

            // one search entry per day, keyed date_region_key
            String searchKey = dateIdentifier + "_" + entry.getRegion() + "_" + entry.getKey();

            _dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), partition, searchKey);

            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Writes one reference per day into a partition made of pk plus the day string, keyed by the
     * object key, with a null value and ref pointing at the data object. getPromotions(Date,
     * String) and getInvestments(Date, String) read these references.
     */
    private List<MAFDiscreteIndexEntryBO> createMaterialReference(PartitionKey pk, CalendarEntry entry, byte[] ref)
            throws ZenlaroManagerException
    {
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<MAFDiscreteIndexEntryBO>();

        Calendar cal = Calendar.getInstance();
        cal.setTime(entry.getDateStart());

        while (cal.getTime().getTime() <= entry.getDateEnd().getTime())
        {
            String dateIdentifier = formatDBDate(cal.getTime());

            MAFDiscreteIndexEntryBO promotionsIndex = createDiscreteIndex(entry.getKey(),
                    new PartitionKey(pk, new Object[]{dateIdentifier}), null, ref);
            discreteEntries.add(promotionsIndex);

            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return discreteEntries;
    }

    /**
     * Deletes the references createMaterialReference wrote for each day from start to end. pk must
     * contain the material the entry was saved with.
     */
    private void  deleteMaterialReference(PartitionKey pk, CalendarEntry entry) throws ZenlaroManagerException
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(entry.getDateStart());

        while (cal.getTime().getTime() <= entry.getDateEnd().getTime())
        {
            String dateIdentifier = formatDBDate(cal.getTime());

            _dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), new PartitionKey(pk, new Object[]{dateIdentifier}), entry.getKey());

            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Turns the date range into a key range over the search partition. For region R, the bounds
     * run from day1_R to dayN_R_~; with a null region they run from day1_ to dayN_~. In ASCII, '~'
     * is above digits, letters and '_', so the upper bound sorts after keys that continue the
     * prefix with such characters.
     */
    private MAFIndexIterator<MAFDiscreteIndexEntryBO> loadIndex(PartitionKey searchPartition, CalendarEntry entry)
        throws ZenlaroManagerException
    {
        String dateIdentifierFrom = formatDBDate(entry.getDateStart());
        String dateIdentifierTill = formatDBDate(entry.getDateEnd());

        // key range from date_region to the last key of date_region on the last day
        String keyRangeFrom = dateIdentifierFrom + "_" + ((entry.getRegion()!=null)?entry.getRegion():"");
        String keyRangeTill = dateIdentifierTill + "_" + ((entry.getRegion()!=null)?entry.getRegion() + "_":"") + "~";

        MAFIndexIterator<MAFDiscreteIndexEntryBO> eventObjectIterator = getDataManager().loadDiscreteIndexRange(_context.getSystemID(),
                searchPartition, keyRangeFrom, keyRangeTill);

        return eventObjectIterator;
    }

    // the range holds the other regions' entries of the days between its first and last
    private boolean isOfRegion(String key, RegionInfo region)
    {
        // Cuts the key at its first '_' and checks that the rest begins with _region_. For
        // example, key D_R1_K passes for region R1, while key D_R10_K fails for R1 because of the
        // trailing underscore. A null region accepts every key.
        return region == null || key.substring(key.indexOf('_')).startsWith("_" + region + "_");
    }

    /**
     * Parses the leading day component of a date_region_key search key.
     */
    private Date getDateFromKey(String key)
    {
        if (key == null)
            return null;

        // A key that starts with '_' has an empty day part, so there is nothing to parse.
        if (key.indexOf('_') == 0)
            return null;

        String[] components = key.split("_");
        try
        {
            // Any parse failure, including a day part that parseDBDate rejects, yields null
            // instead of an exception, so one bad key does not abort a whole query.
            return parseDBDate(components[0]);
        }
        catch (Exception e)
        {
            return null;
        }
    }

}
