/*
 * Manages serial-number orders and the repository of generated UIDs through a MAF data gateway,
 * with every read and write scoped to the context's system ID. An order is stored as one data
 * entry that holds its fields and a nested config map. It also gets discrete index entries in the
 * "orders" partition and, when it has an organization, in an "orga" partition; each index entry
 * carries the status type as its value. processOrder moves a CREATED order through GENERATING to
 * FINISHED: it generates serials, drops any already in the repository, tops up until the requested
 * amount is reached, and writes one repository index entry per UID. Repository entries are spread
 * over 1000 hash buckets, so every UID lookup first recomputes the bucket from the UID string.
 */
package com.zenlaro.portal.scripting.se;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.scripting.access.MAFDataGateway;
import com.zenlaro.portal.scripting.SerialisationEngine;
import com.zenlaro.portal.scripting.se.entry.UIDEntry;
import com.zenlaro.portal.scripting.se.entry.UIDStatus;
import com.zenlaro.portal.scripting.se.generator.SerialConfig;
import com.zenlaro.portal.scripting.se.generator.SerialGenerator;
import com.zenlaro.portal.scripting.se.generator.SerialGeneratorFactory;
import com.zenlaro.portal.scripting.se.generator.SerialType;
import com.zenlaro.portal.scripting.se.order.SEOrder;
import com.zenlaro.portal.scripting.se.order.SEOrderStatus;
import com.zenlaro.portal.scripting.se.validator.SerialConfigValidator;
import com.zenlaro.portal.scripting.se.validator.SerialConfigValidatorFactory;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class AbstractSerialisationEngineManager implements SerialisationEngine {
    /**
     * Gateway taken from the context; every load, save and delete in this class goes through it.
     */
    protected MAFDataGateway _dataManager;
    protected MAFContext _context;
    /**
     * Murmur3 32-bit hash used only by getBucket; writes and lookups must use the same function,
     * or a UID would be searched for in a different bucket than the one it was stored in.
     */
    protected HashFunction _hashFunction;

    /**
     * Leaves all three fields null, so the methods here that reach the gateway, context or hash
     * need the other constructor or a subclass that sets them.
     */
    public AbstractSerialisationEngineManager() {
    }

    public AbstractSerialisationEngineManager(MAFContext context) {
        this._dataManager = context.getDataAccessManager();
        this._context = context;
        this._hashFunction = Hashing.murmur3_32();
    }

    @Override
    public SEOrder getOrder(UUID orderID) throws Exception {
        return loadOrder(orderID);
    }

    @Override
    public SEOrder updateOrder(SEOrder order) throws ZenlaroManagerException {
        // Validation runs before the try block, so an invalid config throws the plain "not valid"
        // exception and nothing is written.
        SerialConfigValidator serialConfigValidator = new SerialConfigValidatorFactory().getValidator(order.getConfig());
        if (!serialConfigValidator.isValid()) {
            throw new ZenlaroManagerException("Serial configuration is not valid.");
        }

        try {
            // A null ID marks a new order, which gets an ID, a creation time and CREATED status
            // from the context's random generator; existing orders keep those values and only the
            // update time changes.
            boolean createNew = order.getID() == null;
            if (createNew) {
                order.setID(_context.getRandomGenerator().getUUID());
                order.setTimeCreated(_context.getRandomGenerator().currentTime());
                order.setStatus(SEOrderStatus.CREATED);
            }
            order.setTimeLastUpdate(_context.getRandomGenerator().currentTime());
            MAFDataEntryBO mafOrder = toMAF(order);
            _dataManager.saveDataEntry(mafOrder, 0);
            // The index entry references the data entry by its ID bytes and stores the status type
            // as value; re-adding it on every update keeps that value equal to the order's current
            // status.
            MAFDiscreteIndexEntryBO indexEntry = createOrderIndexEntry(order, mafOrder);
            _dataManager.addDiscreteIndex(indexEntry, 0);

            // Only orders with an organization are also indexed under ("orga", organizationID),
            // which is the partition getOrdersByOrganization reads.
            if (order.getOrganizationID() != null){
                MAFDiscreteIndexEntryBO indexEntryOrga = createOrderOrganizationIndexEntry(order, mafOrder);
                _dataManager.addDiscreteIndex(indexEntryOrga, 0);
            }
            return order;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not store order.", e);
        }
    }

    /**
     * Keyed by the order ID string; deleteOrder rebuilds this same entry to remove it, so its key
     * and partition must match what updateOrder wrote.
     */
    public MAFDiscreteIndexEntryBO createOrderOrganizationIndexEntry(SEOrder order, MAFDataEntryBO mafOrder) {
        MAFDiscreteIndexEntryBO indexEntryOrga = new MAFDiscreteIndexEntryBO();
        indexEntryOrga.setKey(order.getID().toString());
        indexEntryOrga.setPartition(new PartitionKey("orga", order.getOrganizationID()));
        indexEntryOrga.setRef(mafOrder.getID());
        indexEntryOrga.setValue(order.getStatus().getType());
        indexEntryOrga.setSystemID(_context.getSystemID());
        return indexEntryOrga;
    }

    public MAFDiscreteIndexEntryBO createOrderIndexEntry(SEOrder order, MAFDataEntryBO mafOrder) {
        MAFDiscreteIndexEntryBO indexEntry = new MAFDiscreteIndexEntryBO();
        indexEntry.setKey(order.getID().toString());
        indexEntry.setPartition(new PartitionKey("orders"));
        indexEntry.setRef(mafOrder.getID());
        indexEntry.setValue(order.getStatus().getType());
        indexEntry.setSystemID(_context.getSystemID());
        return indexEntry;
    }

    @Override
    public List<SEOrder> getOrders() throws ZenlaroManagerException {
        try {
            // Each index entry is resolved through toList into an order head, which carries
            // neither config nor the generated ID list.
            return toList(_dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("orders")));
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    @Override
    public List<SEOrder> getOrdersByOrganization(UUID orgaID) throws ZenlaroManagerException {
        try {
            return toList(_dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("orga", orgaID)));
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    @Override
    public void cancelOrder(UUID orderID) throws ZenlaroManagerException {
        SEOrder order = loadOrder(orderID);
        // Cancelling goes through updateOrder, so the config is validated again and both index
        // values switch to the CANCELLED type.
        order.setStatus(SEOrderStatus.CANCELLED);
        updateOrder(order);
    }

    private SEOrder loadOrder(UUID id) throws ZenlaroManagerException {
        try {
            // The UUID is turned into bytes the same way toMAF builds the data entry ID; if the
            // gateway returns null, toOrder returns a null order instead of throwing.
            return toOrder(_dataManager.loadEntry(_context.getSystemID(), ByteConverter.toBytes(id)));
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not load order.", e);
        }
    }

    @Override
    public UIDEntry updateUIDStatus(String uid, UIDStatus uidStatus) throws Exception {
        return updateUIDStatus(uid, uidStatus, null);
    }

    @Override
    public UIDEntry updateUIDStatus(String uid, UIDStatus uidStatus, UUID organizationID) throws Exception {
        String bucket = getBucket(_hashFunction, uid);
        // With an organization the bucket partition becomes ("repo", organizationID, bucket); this
        // must match the partition createUIDIndexEntry used when the UID was stored.
        PartitionKey partitionKey = organizationID == null ? new PartitionKey("repo", bucket) : new PartitionKey("repo", organizationID, bucket);
        MAFDiscreteIndexEntryBO da = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), partitionKey, uid);
        // The loaded entry is changed in place and re-added, so its key, partition and order ref
        // stay as stored and only the status value changes.
        da.setValue(uidStatus.getType());
        _dataManager.addDiscreteIndex(da, 0);
        return toUIDEntry(da);
    }

    @Override
    public UIDEntry getUIDStatus(String uid) throws Exception {
        return getUIDStatus(uid, null);
    }

    @Override
    public UIDEntry getUIDStatus(String uid, UUID organizationID) throws Exception {
        String bucket = getBucket(_hashFunction, uid);
        PartitionKey partitionKey = organizationID == null ? new PartitionKey("repo", bucket) : new PartitionKey("repo", organizationID, bucket);
        // A UID with no stored entry comes back as an entry with UNKNOWN status rather than an
        // exception, because toUIDEntry handles null.
        MAFDiscreteIndexEntryBO da = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), partitionKey, uid);
        return toUIDEntry(da);
    }

    @Override
    public void processOrder(UUID orderID) throws Exception {
        SEOrder order = loadOrder(orderID);
        if (order == null) {
            throw new IllegalArgumentException("No valid order provided.");
        }
        // Only CREATED orders are processed; saving GENERATING before generation starts means a
        // repeated call for the same order sees a different status and is rejected.
        if (order.getStatus() != SEOrderStatus.CREATED) {
            throw new IllegalStateException("Order was already processed.");
        }
        order.setStatus(SEOrderStatus.GENERATING);
        updateOrder(order);

        SerialConfig serialConfig = order.getConfig();
        // The generator draws on the context's random generator and is built from the order's own
        // config object, which the loop below changes.
        SerialGeneratorFactory factory = new SerialGeneratorFactory(_context.getRandomGenerator());
        SerialGenerator serialGenerator = factory.getGenerator(serialConfig);
        Set<String> serials = serialGenerator.generate();
        Set<UIDEntry> entries = generateUIDEntries(order, serials);
        // Duplicates are serials whose key already has an entry in the repository partition of
        // this order's organization, or in the partition without one.
        List<UIDEntry> duplicates = validateEntries(entries, order.getOrganizationID());
        int amount = serialConfig.getAmount();
        // Replace serials already present in the repository with freshly generated ones
        entries.removeAll(duplicates);
        // The shared config's amount is lowered to the shortfall before each regeneration; for
        // example, with amount 100 and 3 duplicates removed, 97 remain and the next round asks for
        // 3.
        while (entries.size() < amount) {
            serialConfig.setAmount(amount - entries.size());
            Set<UIDEntry> newEntries = generateUIDEntries(order, serialGenerator.generate());
            Iterator<UIDEntry> iter = newEntries.iterator();
            while (iter.hasNext()) {
                UIDEntry entry = iter.next();
                // Candidates equal to an already accepted entry are dropped before the repository
                // check, so lookups run only for keys not yet accepted.
                if (entries.contains(entry)) {
                    iter.remove();
                }
            }
            duplicates = validateEntries(newEntries, order.getOrganizationID());
            newEntries.removeAll(duplicates);
            entries.addAll(newEntries);
        }
        // Restores the requested amount so the order saved afterwards records it, not the last
        // shortfall.
        serialConfig.setAmount(amount);
        // The returned keys are attached to the order, and the final updateOrder persists them
        // with FINISHED status and refreshes both index values.
        List<String> ids = storeUIDs(entries, order);
        order.setIDs(ids);
        order.setStatus(SEOrderStatus.FINISHED);
        updateOrder(order);
    }

    @Override
    public void deleteOrder(UUID orderID) throws ZenlaroManagerException {
        try {
            // The raw data entry is loaded here instead of through loadOrder because its ID is
            // needed as the ref of the rebuilt order index entries.
            MAFDataEntryBO mafOrder = _dataManager.loadEntry(_context.getSystemID(), ByteConverter.toBytes(orderID));
            SEOrder order = toOrder(mafOrder);
            if (order == null) {
                throw new IllegalArgumentException("No valid order provided.");
            }

            List<byte []> dataEntryIDs = new ArrayList<>();
            dataEntryIDs.add(ByteConverter.toBytes(orderID));
            List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();
            discreteEntries.add(createOrderIndexEntry(order, mafOrder));

            if (order.getOrganizationID() != null) {
                discreteEntries.add(createOrderOrganizationIndexEntry(order, mafOrder));
            }
            List<String> ids = order.getIDs();
            if (ids != null) {
                for (String id : ids) {
                    // Repository entries are rebuilt from the order's stored ID list with key and
                    // partition only; an order never processed has a null list, and only its own
                    // entries are removed.
                    discreteEntries.add(createUIDIndexEntry(id, order));
                }
            }

            // Orders and UIDs are written only as data and discrete index entries, so the other
            // two delete lists are empty.
            List<MAFUniqueSeriesIndexEntryBO> uniqueEntries = Collections.emptyList();
            List<MAFTimeseriesIndexEntryBO> timeseriesEntries = Collections.emptyList();

            _dataManager.batchDelete(_context.getSystemID(), dataEntryIDs, uniqueEntries, timeseriesEntries, discreteEntries);
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    private Set<UIDEntry> generateUIDEntries(SEOrder order, Set<String> serials) {
        Set<UIDEntry> entries = new HashSet<UIDEntry>();
        for (String serial : serials) {
            UIDEntry entry = new UIDEntry(serial, order);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * One gateway lookup runs per entry, in the same bucket partition used for storage; any
     * failure is wrapped as "Could not validate order."
     */
    private List<UIDEntry> validateEntries(Collection<UIDEntry> entries, UUID organizationID) throws ZenlaroManagerException {
        List<UIDEntry> duplicates = new ArrayList<UIDEntry>();
        try {
            for (UIDEntry entry : entries) {
                String bucket = getBucket(_hashFunction, entry.getKey());
                PartitionKey partitionKey = organizationID == null ? new PartitionKey("repo", bucket) : new PartitionKey("repo", organizationID, bucket);
                MAFDiscreteIndexEntryBO indexEntry = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), partitionKey, entry.getKey());
                if (indexEntry != null) {
                    duplicates.add(entry);
                }
            }
            return duplicates;
        } catch (Exception e) {
            throw new ZenlaroManagerException("Could not validate order.", e);
        }
    }

    private static final String getBucket(HashFunction hashFunction, String key) {
        // Guava's consistentHash maps the hash to a bucket from 0 to 999, returned as a decimal
        // string; a UID landing in bucket 42 is stored under ("repo", "42"), or under ("repo",
        // organizationID, "42") when an organization is set.
        int buckets = 1000;
        HashCode hashCode = hashFunction.hashString(key, Charset.forName("utf8"));
        int consistentHash = Hashing.consistentHash(hashCode, buckets);
        return String.valueOf(consistentHash);
    }

    private List<String> storeUIDs(Collection<UIDEntry> entries, SEOrder order) throws ZenlaroManagerException {
        // Keys are collected in iteration order of the given collection, which for processOrder's
        // HashSet has no defined order.
        List<String> ret = new ArrayList<>();
        List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<>();
        for (UIDEntry entry : entries) {
            ret.add(entry.getKey());
            // Each repository entry takes its status value from the UID entry and its ref from the
            // order ID bytes.
            discreteEntries.add(toMAF(entry, order));
        }
        List<MAFDataEntryBO> dataEntries = new ArrayList<>();
        // The order is marked FINISHED before it is serialised, so the data entry written with the
        // UIDs already has that status.
        order.setStatus(SEOrderStatus.FINISHED);
        dataEntries.add(toMAF(order));
        try {
            // One batchSave writes the order data entry and all repository entries together;
            // failures are wrapped in ZenlaroManagerException.
            _dataManager.batchSave(dataEntries, null, null, discreteEntries, 0);
            return ret;
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    private UIDEntry toUIDEntry(MAFDiscreteIndexEntryBO da) {
        UIDEntry uidEntry = new UIDEntry();
        // A missing index entry yields an entry with UNKNOWN status and no key or order.
        if (da == null) {
            uidEntry.setStatus(UIDStatus.UNKNOWN);
        } else {
            uidEntry.setKey(da.getKey());
            // The index value holds the status type written by toMAF; the ref bytes are turned
            // back into the order UUID.
            int status = (int) da.getValue();
            uidEntry.setStatus(UIDStatus.getType(status));
            uidEntry.setOrder((UUID) ByteConverter.toObject(da.getRef()));
        }
        return uidEntry;
    }

    private SEOrder toOrder(MAFDataEntryBO dataEntry) {
        if (dataEntry == null) {
            return null;
        }

        SEOrder order = new SEOrder();
        order.setID((UUID) ByteConverter.toObject(dataEntry.getID()));
        // The stored list is cast unchecked; it is null for orders saved before processing set
        // their IDs.
        order.setIDs((List) dataEntry.getList("ids"));
        order.setMessage(dataEntry.getString("message"));
        order.setStatus(SEOrderStatus.getType((int) dataEntry.getAttribute("status")));
        order.setTimeCreated(dataEntry.getLong("created"));
        order.setTimeLastUpdate(dataEntry.getLong("updated"));

        Object orgaID = dataEntry.getAttribute("orga");
        // toMAF writes the organization as a string, so any other stored type is ignored and the
        // organization stays unset.
        if (orgaID != null && orgaID instanceof String) {
            order.setOrganizationID(UUID.fromString((String) orgaID));
        }

        Map<String, Object> configMap = (Map<String, Object>) dataEntry.getMap("config");
        // The keys must match those written by toMAF; increment falls back to 1 when absent, while
        // the other numeric values are unboxed directly.
        SerialConfig config = new SerialConfig.Builder()
                .setAmount((int) configMap.get("amount"))
                .setChecksumLength((int) configMap.get("chksmlength"))
                .setChecksumPos((int) configMap.get("chksmpos"))
                .setChecksumType((byte) configMap.get("chksmtype"))
                .setLength((int) configMap.get("length"))
                .setOffset((String) configMap.get("offset"))
                .setPadding((String) configMap.get("padding"))
                .setPrefix((String) configMap.get("prefix"))
                .setSuffix((String) configMap.get("suffix"))
                .setSerialType(SerialType.getType((int) configMap.get("type")))
                .setIncrement(configMap.get("increment") == null ? 1 : (int) configMap.get("increment"))
                .build();
        order.setConfig(config);
        return order;
    }

    /**
     * Lighter conversion used for index listings: it reads the same head fields as toOrder but
     * skips the config map and ID list.
     */
    private SEOrder toOrderHead(MAFDataEntryBO dataEntry) {
        if (dataEntry == null) {
            return null;
        }

        SEOrder order = new SEOrder();
        order.setID((UUID) ByteConverter.toObject(dataEntry.getID()));
        order.setMessage(dataEntry.getString("message"));
        order.setStatus(SEOrderStatus.getType((int) dataEntry.getAttribute("status")));
        order.setTimeCreated(dataEntry.getLong("created"));
        order.setTimeLastUpdate(dataEntry.getLong("updated"));

        Object orgaID = dataEntry.getAttribute("orga");
        if (orgaID != null && orgaID instanceof String) {
            order.setOrganizationID(UUID.fromString((String) orgaID));
        }
        return order;
    }

    private SEOrder toOrder(MAFDiscreteIndexEntryBO indexEntry) throws ZenlaroManagerException {
        if (indexEntry == null) {
            return null;
        }
        try {
            // The data entry is loaded through the index entry's ref, using the system ID stored
            // on the index entry itself.
            return toOrderHead(_dataManager.loadEntry(indexEntry.getSystemID(), indexEntry.getRef()));
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    private MAFDiscreteIndexEntryBO toMAF(UIDEntry entry, SEOrder order) {
        if (entry == null) {
            return null;
        }
        // Reuses createUIDIndexEntry for key and bucket partition, then adds the status value and
        // the order ref.
        MAFDiscreteIndexEntryBO bo = createUIDIndexEntry(entry.getKey(), order);
        bo.setValue(entry.getStatus().getType());
        bo.setRef(order == null ? null : ByteConverter.toBytes(order.getID()));
        return bo;
    }

    /**
     * Builds only system ID, partition and key; deleteOrder uses it as is, while toMAF adds value
     * and ref before saving.
     */
    public MAFDiscreteIndexEntryBO createUIDIndexEntry(String key, SEOrder order) {
        String bucket = getBucket(_hashFunction, key);
        PartitionKey partitionKey;
        if (order.getOrganizationID() == null) {
            partitionKey = new PartitionKey("repo", bucket);
        } else {
            partitionKey = new PartitionKey("repo", order.getOrganizationID(), bucket);
        }
        MAFDiscreteIndexEntryBO bo = new MAFDiscreteIndexEntryBO();
        bo.setSystemID(_context.getSystemID());
        bo.setPartition(partitionKey);
        bo.setKey(key);
        return bo;
    }

    private MAFDataEntryBO toMAF(SEOrder order) {
        if (order == null) {
            return null;
        }
        MAFDataEntryBO bo = new MAFDataEntryBO();
        bo.setSystemID(_context.getSystemID());
        bo.setID(ByteConverter.toBytes(order.getID()));

        // The config is flattened into a map with short keys that toOrder reads back; changing a
        // key here requires the same change there.
        Map<String, Object> configMap = new HashMap<>();
        SerialConfig config = order.getConfig();
        configMap.put("amount", config.getAmount());
        configMap.put("chksmlength", config.getChecksumLength());
        configMap.put("chksmpos", config.getChecksumPos());
        configMap.put("chksmtype", config.getChecksumType());
        configMap.put("length", config.getLength());
        configMap.put("offset", config.getOffset());
        configMap.put("padding", config.getPadding());
        configMap.put("prefix", config.getPrefix());
        configMap.put("suffix", config.getSuffix());
        configMap.put("type", config.getSerialType().getType());
        configMap.put("increment", config.getIncrement());
        bo.setAttribute("config", configMap);

        // Stores the ID list as is, which is null until processOrder sets it.
        bo.setAttribute("ids", order.getIDs());
        bo.setAttribute("message", order.getMessage());
        bo.setAttribute("status", order.getStatus().getType());
        bo.setAttribute("created", order.getTimeCreated());
        bo.setAttribute("updated", order.getTimeLastUpdate());
        if (order.getOrganizationID() != null) {
            bo.setAttribute("orga", order.getOrganizationID().toString());
        }
        return bo;
    }

    private List<SEOrder> toList(MAFIndexIterator<MAFDiscreteIndexEntryBO> iter) throws ZenlaroManagerException {
        List<SEOrder> orders = new ArrayList<>();
        // Each index entry costs one more gateway load to fetch the order data entry it
        // references.
        for (MAFDiscreteIndexEntryBO entry : iter) {
            orders.add(toOrder(entry));
        }
        return orders;
    }
}
