package com.zenlaro.portal.scripting.impl.dsd;

import com.datastax.driver.core.PagingState;
import com.movilitas.serverutils.util.collections.PagingList;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.MAFPagingIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;
import com.zenlaro.maf.bo.data.MAFUniqueSeriesIndexEntryBO;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.DataContainerConverter;
import com.zenlaro.maf.bo.scripting.dsd.Message;
import com.zenlaro.maf.bo.scripting.dsd.PoolConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.bo.scripting.dsd.RegionLevel;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.maf.util.MAFRequest;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.MessageManager;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class GenericMessageManager extends AbstractDSDManager implements MessageManager {

	
	// This key triggers messages which are just stored in the backend
	// they can be loaded but are not (usually) filtered by region or DSD properties
	private static final PartitionKey PK_OBJECT = new PartitionKey("DSD_IDX_MESSAGE");
	
	private static final int WEEK_SECONDS = 604800;
	private static final int DAY_MILLIS = 86400000; 	// 24 * 60 * 60 * 1000
	
	private static final String MD_DRIVER_DELIM = "_D_";
	private static final String MD_CUSTOMER_DELIM = "_C_";
	
	private static final String MD_TO = "TO";
	private static final String MD_FROM = "FROM";
	private static final String MD_MESSAGE = "MESSAGE";
	private static final String MD_SUBJECT = "SUBJECT";
	private static final String MD_EOD = "EOD";
	private static final String MD_MOD = "MOD";
	private static final String MD_BOD = "BOD";
	private static final String MD_TRLR = "TRLR";
	
	private static final String REGION_GLOBAL = "GLOBAL";
	
	
	/** default constructor */
	public GenericMessageManager() {};
	
	public GenericMessageManager(MAFContext context) {
		super(context);
	}

	@Override
	public Message saveMessage(Message message) throws ZenlaroManagerException {
		if (StringUtils.isBlank(message.getId())) {
			// set message ID
    		message.setId(_context.getRandomGenerator().getUUID().toString());
    	}
    	else {
    		// an id is given by caller.
    		// this can happen for messages which are saved with status 'pending' first,
    		// and finally are saved again with status 'success'
    		// in this case, all indexes are already there and we need to check properties
    		// which are relevant for the indexes
    		Message oldMessage = loadMessage(message.getId());
    		if (oldMessage != null) {
    			// remove old indexes
    			deleteMessage(oldMessage);
    		}
    		// set persistence backend flag
    		message.setBackend((oldMessage == null) ? false : oldMessage.isBackend());
    	}

    	saveMAFDataAndIndex(message);

    	saveMasterdata(message);

		return message;
	}
	
	@Override
	public void deleteMessage(String id) throws ZenlaroManagerException {
		Message message = loadMessage(id);
		if (message == null)
			throw new ZenlaroManagerException("Message does not exist, id=" + id);
		deleteMessage(message);
	}
	
	@Override
    public List<Message> loadMessages(MAFRequest request, RegionInfo region, Byte area, 
    		Long dateFrom, Long dateTill) throws ZenlaroManagerException {

    	String dateIdFrom = formatDBTimestamp(dateFrom);
    	// add one day, BETWEEN is including left value as well (>=), but not right value (<=)
    	String dateIdTill = formatDBTimestamp(dateTill + DAY_MILLIS);
    	
    	Integer fetchSize = null;
    	PagingState pagingState = null;    	
    	if (request.getLimit() > 0) {
    		fetchSize = request.getLimit();
    	}
    	
    	// continue from paging state of a previous request
    	if (request.getPagingState() != null && request.getPagingStates().size() > 0) {
    		byte[] pagingBytes = request.getPagingState("GLOBAL_MESSAGES");
            if (pagingBytes != null) {
            	pagingState = PagingState.fromBytes(pagingBytes);
            }
    	}
    	
    	MAFIndexIterator<MAFDiscreteIndexEntryBO> indexEntries;
    	
    	if ( ( (region != null && !region.isEmpty() ) || area != null) ) {
    		
    		// area is overruling any drill down within regions
    		if (area == null) {
    			
    			byte[] pagingBytes = request.getPagingState("GLOBAL_MESSAGES");
    	        if (pagingBytes != null) {
    	        	pagingState = PagingState.fromBytes(pagingBytes);
    	        }
    			indexEntries = loadRegionIndex(region, dateIdFrom, dateIdTill, pagingState, fetchSize);
    		}
    		// for (legacy) drivers, region is 'empty' to load all messages for this driver, but results are filtered
    		else if (region == null || region.isEmpty()) {

    			// this is using the *global* area index, but filtered by driver/customer
    			// TODO: this does not filter by region! This will probably filter out messages for all drivers and
    			// customers...
    			indexEntries = _dataManager.loadDiscreteIndexRange(_context.getSystemID(), 
        				new PartitionKey("DSD_IDX_MESSAGE_AREA", area), dateIdFrom, dateIdTill, 
        				pagingState, fetchSize);
    		}
    		else {

    			byte[] pagingBytes = request.getPagingState("GLOBAL_MESSAGES");
    	        if (pagingBytes != null) {
    	        	pagingState = PagingState.fromBytes(pagingBytes);
    	        }
    			indexEntries = loadRegionAreaIndex(region, area.byteValue(), dateIdFrom, dateIdTill, pagingState, fetchSize);
    		}
    	}
    	else {
    		indexEntries = _dataManager.loadDiscreteIndexRange(_context.getSystemID(), 
    				new PartitionKey("DSD_IDX_MESSAGE_DATE"), dateIdFrom, dateIdTill, pagingState, fetchSize);

    	}
        
        Set<Message> messages = new HashSet<Message>();
        
        int currentFetchSize = 0;
        if (indexEntries instanceof MAFPagingIndexIterator) {
        	currentFetchSize = ((MAFPagingIndexIterator<?>) indexEntries).getFetchedResults();
        }
        for (MAFDiscreteIndexEntryBO indexEntry : indexEntries) {
        	Message message = new Message((Map<String, Object>) indexEntry.getValue());
        	// double check, sometimes do not provide proper filtering,
    		// especially when falling back to global region
    		if (region != null && !region.isRecursive()
    			&& !StringUtils.equals(message.getRegion(), region.toShortString())) {
    			continue;
    		}
    		messages.add(message);
        	// do not continue with next page if we already fetched enough results
        	// TODO: find cleaner way to handle those limits
        	// TODO: these messages will *not* be included in global messages for next page anymore...
            if (--currentFetchSize == 0) {
            	break;
            }
        }

        // also include global messages (only once for the first region in range!)
        byte[] globalPagingState = null;
    	if ((region != null && !region.isEmpty())) {
			byte[] pagingBytes = request.getPagingState("GLOBAL_MESSAGES");
	        if (pagingBytes != null) {
	        	pagingState = PagingState.fromBytes(pagingBytes);
	        }
    		List<Message> globalMessages = loadGlobalMessages(request, area, dateFrom, dateTill);
    		if (globalMessages instanceof PagingList) {
    			globalPagingState = ((PagingList<?>) globalMessages).getPagingState("GLOBAL_MESSAGES");
    		}
    		messages.addAll(globalMessages);
    	}
        
        // wrap list of messages with paging state
        List<Message> result = new PagingList<Message>(messages);
        if (globalPagingState != null) {
        	((PagingList<?>) result).addPagingState("GLOBAL_MESSAGES", globalPagingState);
        }
        if (indexEntries instanceof MAFPagingIndexIterator
        		&& ((MAFPagingIndexIterator<?>) indexEntries).getPagingState() != null) {
        	((PagingList<?>) result).addPagingState("GLOBAL_MESSAGES", 
        			((MAFPagingIndexIterator<?>) indexEntries).getPagingState().toBytes());
        }
        return result;
	}
	
	@Override
    public Message loadMessage(String id) throws ZenlaroManagerException {
    	
    	MAFDataEntryBO dataEntry = this.getDataManager().loadEntry(_context.getSystemID(), id.getBytes());
    	if (dataEntry == null) {
    		return null;
    	}
    	Message message = new Message(dataEntry.getAttributes());
    	return message;
    }
	
	@Override
	public void importMessages(MAFMasterdataEntry md) throws ZenlaroManagerException {
		String originalKey = md.getKey();
		Message message = loadMessageByOriginalKey(originalKey);
		// if message exists update it
		if (message != null) {
			// remove old index entries
			deleteSearchIndexes(message);
		}
		else {
			message = new Message();
			message.setId(_context.getRandomGenerator().getUUID().toString());
			message.setOriginalKey(originalKey);
		}
		// map from masterdata to message
		byte area = mapArea(md.getFilter1());
		String driverOrCustomer = md.getFilter2();
		boolean mandatory = com.movilitas.util.StringUtils.toBoolean(md.getFilter3());
		Long dateStart = md.getFilter4();
		if(dateStart == null){
			logWarning("Start date can not be null. Filter4 not set properly", originalKey);
			return;
		}
		Long dateEnd = md.getFilter5();
		if(dateEnd == null){
			logWarning("End date can not be null. Filter5 not set properly", originalKey);
			return;
		}
		// if end-date is already in the past the message can be skipped as this message isn't needed anymore
		if(dateEnd < System.currentTimeMillis()){
			logWarning("End date must be in future. Please validate Filter5", originalKey);
			return;
		}
		
		String regionOrDriver = md.getGroup();
		MAFGenericDataContainer data = md.getData();
		String from = (String)data.getObject(MD_FROM);
		String subject = (String)data.getObject(MD_SUBJECT);
		String text = (String)data.getObject(MD_MESSAGE);
		String to = (String)data.getObject(MD_TO);
		
		boolean isDriver = !StringUtils.isBlank(md.getFilter2()) && StringUtils.equals(md.getFilter2(), md.getGroup());

		// update the message for saving
		message.setArea(area);
		message.setDateEnd(dateEnd);
		message.setDateStart(dateStart);
		message.setFrom(from);
		message.setMandatory(mandatory);			
		message.setOriginalKey(originalKey);
		message.setRegion(isDriver ? null : regionOrDriver);			
		message.setSubject(subject);
		message.setText(text);
		message.setTo(to);
		message.setBackend(true);
				
		mapDriverOrCustomer(driverOrCustomer, regionOrDriver, message, isDriver);
		
		// finally save message and search indexes
		saveMAFDataAndIndex(message);

	}
		
	private List<Message> loadGlobalMessages(MAFRequest request, Byte area, Long dateFrom, Long dateTill) throws ZenlaroManagerException {
	
     	String dateIdFrom = formatDBTimestamp(dateFrom);
    	String dateIdTill = formatDBTimestamp(dateTill + DAY_MILLIS);
    	Integer fetchSize = null;
    	PagingState pagingState = null;
    	
    	if (request.getLimit() > 0) {
    		fetchSize = request.getLimit();
    	}
    	
    	// include paging state of *regional* fetch
    	if (request.getPagingState() != null && request.getPagingState().length > 0) {
    		byte[] pagingBytes = request.getPagingState("GLOBAL_MESSAGES");
            if (pagingBytes != null) {
            	pagingState = PagingState.fromBytes(pagingBytes);
            }
    	}
    	// area is overruling any drill down within regions
    	MAFIndexIterator<MAFDiscreteIndexEntryBO> indexEntries;
    	if (area == null) {
    		indexEntries = loadRegionIndex(null, dateIdFrom, dateIdTill, pagingState, fetchSize);
    	}
    	else {
    		indexEntries = loadRegionAreaIndex(null, area.byteValue(), dateIdFrom, dateIdTill, pagingState, fetchSize);
    	}
    	List<Message> messages = new PagingList<Message>();
    	
        int currentFetchSize = 0;
        if (indexEntries instanceof MAFPagingIndexIterator) {
        	currentFetchSize = ((MAFPagingIndexIterator<?>) indexEntries).getFetchedResults();
        }
        for (MAFDiscreteIndexEntryBO indexEntry : indexEntries) {
        	Map<String, Object> map = (Map<String, Object>) indexEntry.getValue();
           	Message message = new Message(map);
           	messages.add(message);
        	// do not continue with next page if we already fetched enough results
        	// TODO: find cleaner way to handle those limits
            if (--currentFetchSize == 0) {
            	break;
            }
        }
        if (indexEntries instanceof MAFPagingIndexIterator
        		&& ((MAFPagingIndexIterator<?>) indexEntries).getPagingState() != null) {
        	byte[] globalPagingState = ((MAFPagingIndexIterator<?>) indexEntries).getPagingState().toBytes();
			((PagingList<?>) messages).addPagingState("GLOBAL_MESSAGES", globalPagingState); 
        }
		return messages;
	}
	
	// DATA
	
	private List<MAFDataEntryBO> createDataEntry(Message message) {
		
		List<MAFDataEntryBO> list = new ArrayList<MAFDataEntryBO>();	
		
		// MESSAGE
		MAFDataEntryBO entry = new MAFDataEntryBO();
		entry.setID(message.getId().getBytes());
		entry.setSystemID(_context.getSystemID());
		entry.setAttributes(message.toMap());
	
    	list.add(entry);

    	return list;
	}	

	// SEARCH INDEXES
	
	/** index entries for search */
	private List<MAFDiscreteIndexEntryBO> createIndexEntries(Message message) throws ZenlaroManagerException {
		
		String key = message.getId();
		byte[] ref = key.getBytes();

		String day = formatDBTimestamp(message.getDateStart());
		String dayKey = day + "_" + key;
		
		Map<String, Object> value = message.toHeaderMap();
		
		List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<MAFDiscreteIndexEntryBO>();
		
		// this triggers index for messages *with* persistence backend (and no regional structure)
		discreteEntries.add(createDiscreteIndex(key, PK_OBJECT, null, ref));			
		
		// this triggers indexes for messages *without* persistence backend
		discreteEntries.add(createDiscreteIndex(dayKey, new PartitionKey("DSD_IDX_MESSAGE_DATE"), value, ref));
		
		discreteEntries.add(createDiscreteIndex(dayKey, new PartitionKey("DSD_IDX_MESSAGE_AREA", message.getArea()), value, ref));

		// create regional part of general index
		discreteEntries.addAll(createRegionIndexes(dayKey, message.getRegion(), value, ref));
		// create regional part of area index
		discreteEntries.addAll(createRegionAreaIndexes(dayKey, message.getRegion(), message.getArea(), value, ref));
	
		if (!StringUtils.isBlank(message.getOriginalKey())) {
			discreteEntries.add(createDiscreteIndex(message.getOriginalKey(), new PartitionKey("DSD_IDX_MESSAGE_ORIGINAL_KEY"), value, ref));
		}
		
		return discreteEntries;
	}

	private Collection<? extends MAFDiscreteIndexEntryBO> createRegionIndexes(String key, String region, Map<String, Object> value,
			byte[] ref) {

		List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<MAFDiscreteIndexEntryBO>();
		
		if (StringUtils.isBlank(region)) {
			discreteEntries.add(createDiscreteIndex(key, 
					new PartitionKey("DSD_IDX_MESSAGE_REGION", REGION_GLOBAL), value, ref));
		}
		else {
			
			for (RegionLevel regionLevel : DataContainerConverter.toRegionInfo(region, _configuration)) {
				
				discreteEntries.add(createDiscreteIndex(key, 
						new PartitionKey("DSD_IDX_MESSAGE_REGION", regionLevel.getShortPath()), value, ref));
			}
		}
		return discreteEntries;
	}
	
	private Collection<? extends MAFDiscreteIndexEntryBO> createRegionAreaIndexes(String key, String region, byte area, 
			Map<String, Object> value, byte[] ref) {

		List<MAFDiscreteIndexEntryBO> discreteEntries = new ArrayList<MAFDiscreteIndexEntryBO>();
		
		if (StringUtils.isBlank(region)) {
			// empty region will be always stored with GLOBAL level
			discreteEntries.add(createDiscreteIndex(key, 
					new PartitionKey("DSD_IDX_MESSAGE_REGION_AREA", REGION_GLOBAL, area), value, ref));
		}
		else {
			
			for (RegionLevel regionLevel : DataContainerConverter.toRegionInfo(region, _configuration)) {
					
				discreteEntries.add(createDiscreteIndex(key, 
						new PartitionKey("DSD_IDX_MESSAGE_REGION_AREA", regionLevel.getShortPath(), area), value, ref));
			}
		}
		return discreteEntries;
	}

	// DATA MANAGER
	
    private void saveMAFDataAndIndex(Message message) throws ZenlaroManagerException {
    	
    	List<MAFDataEntryBO> dataEntries = createDataEntry(message);
    	List<MAFDiscreteIndexEntryBO> indexEntries = createIndexEntries(message);
    	
    	// set ttl now or end date
    	int ttl = (int) ((message.getDateEnd() - System.currentTimeMillis()) / 1000); 
    	
    	_dataManager.batchSave(dataEntries, null, null, indexEntries, (ttl > 0) ? ttl : WEEK_SECONDS);
    }
    
    public void deleteMessage(Message message) throws ZenlaroManagerException {
    	
    	// delete search indexes
    	deleteSearchIndexes(message);
    	
    	// delete index in object bucket
    	deleteObjectIndex(message);
    	
    	// delete (control) masterdata entries
    	deleteMasterdata(message);
	}
	
	// delete only search indexes
	// used when updating message to prevent premature masterdata deletion
	private void deleteSearchIndexes(Message message) throws ZenlaroManagerException {
		
		String key = message.getId();
		String day = formatDBTimestamp(message.getDateStart());
		String dayKey = day + "_" + key;
		long systemId = _context.getSystemID();
		
		List<MAFDiscreteIndexEntryBO> discreteEntries =  new ArrayList<MAFDiscreteIndexEntryBO>();

		discreteEntries.add(createDiscreteIndex(dayKey, new PartitionKey("DSD_IDX_MESSAGE_DATE"), null, null));
		
		discreteEntries.add(createDiscreteIndex(dayKey, new PartitionKey("DSD_IDX_MESSAGE_AREA", message.getArea()), null, null));

		// create regional part of general index
		discreteEntries.addAll(createRegionIndexes(dayKey, message.getRegion(), null, null));
		
		// create regional part of area index
		discreteEntries.addAll(createRegionAreaIndexes(dayKey, message.getRegion(), message.getArea(), null, null));
		
		if (!StringUtils.isBlank(message.getOriginalKey())) {
			discreteEntries.add(createDiscreteIndex(message.getOriginalKey(), new PartitionKey("DSD_IDX_MESSAGE_ORIGINAL_KEY"), null, null));
		}

		List<byte[]> dataEntryIDs = Collections.emptyList();
    	List<MAFUniqueSeriesIndexEntryBO> uniqueEntries = Collections.emptyList();
    	List<MAFTimeseriesIndexEntryBO> timeseriesEntries = Collections.emptyList();
		
		_dataManager.batchDelete(systemId, dataEntryIDs, uniqueEntries, timeseriesEntries, discreteEntries);
	}
	
    private void deleteObjectIndex(Message message) throws ZenlaroManagerException {
    	_dataManager.deleteDiscreteIndexEntry(_context.getSystemID(), PK_OBJECT, message.getId());
	}

	// MASTERDATA
    
    private void deleteMasterdata(Message message) throws ZenlaroManagerException {
		String region = StringUtils.isBlank(message.getRegion()) ? REGION_GLOBAL: message.getRegion();
		// don't refer on driver or customer
		// so set key to message id, to be sure deleting has worked
		if (!StringUtils.isBlank(message.getOriginalKey())) {
			deleteMasterdata(region, message.getOriginalKey());
		}
		if (!StringUtils.equals(message.getId(), message.getOriginalKey())) {
			deleteMasterdata(region, message.getId());
		}
		// delete all master data entries associated with this message
		deleteMasterdataDriversCustomers(message, true);
	}
    
    /** send message master data objects to MDS
     * @throws ZenlaroManagerException */
    private void saveMasterdata(Message message) throws ZenlaroManagerException {
    	
    	// some fine tuning to prevent transient state
    	// - message.getRegion() might be null, -> set to REGION_GLOBAL
    	// - message.getOriginalKey() might not be set yet -> set to id (should be unique)
    	
		String region = StringUtils.isBlank(message.getRegion()) ? REGION_GLOBAL: message.getRegion();
		String key = StringUtils.isBlank(message.getOriginalKey()) ? message.getId() : message.getOriginalKey();
		
		String filter1 ;
		switch(message.getArea()){
		case 1: filter1 = MD_BOD; break;
		case 2: filter1 = MD_MOD; break;
		case 3: filter1 = MD_EOD; break;
		case 4: filter1 = MD_TRLR; break;			
		default:	filter1 = ""; 
		}
		String filter2 = "";	// driver or customer id
		String filter3 = message.isMandatory() ? "1" : "0";
		Long filter4 = message.getDateStart();
		Long filter5 = message.getDateEnd() + DAY_MILLIS;	// workabout: add one day
		Long filter6 = null;
		Date validTill = new Date(filter5);
		Map<String, String> messageMap = new HashMap<String, String>();
		messageMap.put(MD_SUBJECT, message.getSubject());
		messageMap.put(MD_MESSAGE,	message.getText());
		messageMap.put(MD_FROM, message.getFrom());
		messageMap.put(MD_TO, message.getTo());
		
		if (!message.getDrivers().isEmpty() && ( 1 == message.getArea() || 3 == message.getArea() || 4 == message.getArea())) {
			// create one message per driver in drivers array
			for (String driver : message.getDrivers()) {
				String keyDriver = message.getId() + MD_DRIVER_DELIM + driver;
				filter2 = StringUtils.leftPad(driver, 10, '0');
				saveMasterdata(driver, keyDriver, filter1, filter2, filter3, filter4, filter5, filter6, validTill, messageMap);
			}
			deleteMasterdata(region, key);
		}
		if (!message.getCustomers().isEmpty() && (2 == message.getArea() || 4 == message.getArea())) {				
			// create one message per customer in customers array
			for (String customer : message.getCustomers()) {
				String keyCustomer = message.getId() + MD_CUSTOMER_DELIM + customer;
				filter2 = StringUtils.leftPad(customer, 10, '0');
				saveMasterdata(region, keyCustomer, filter1, filter2, filter3, filter4, filter5, filter6, validTill, messageMap);
			}
			deleteMasterdata(region, key);
		}
		// if no driver and no customer, create one
		if ( message.getDrivers().isEmpty() && message.getCustomers().isEmpty()) {
					saveMasterdata(region, key, filter1, filter2, filter3, filter4, filter5, filter6, validTill, messageMap);
		}
		
		// if only customer is present, delete old masterdata entries for drivers and vice versa
		deleteMasterdataDriversCustomers(message, false);
	}

	private void saveMasterdata(String group, String key, String filter1, String filter2, String filter3, Long filter4, 
			Long filter5, Long filter6, Date validTill, Map<String, String> messageData) throws ZenlaroManagerException {
		
		try {
			MAFGenericDataContainer container = new MAFGenericDataContainer();
			for( Map.Entry<String, String> mapEntry : messageData.entrySet()){
				MAFGenericDataContainerEntry dataEntry = new MAFGenericDataContainerEntry();
				dataEntry.setName(mapEntry.getKey());
				dataEntry.setValstr(mapEntry.getValue());
				container.addEntry(dataEntry);
			}
			PoolConfiguration pc = getPool("MESSAGE");			
			Long systemID = pc.getSystemID();
			String pool = pc.getPoolName();			
			String description = "";
			getContext().getMDSLifecycleManager().sendMasterdata(systemID, pool, group, key, description, 
					filter1, filter2, filter3, filter4, filter5, filter6, validTill, container);			
			
			_context.getNotificationManager().writeInfo("Message master data sent.", container);
		} catch (Exception e) {
			logError(e);
			throw new ZenlaroManagerException("Could not send message master data.", e);
		} 
	}
	
	private void deleteMasterdataDriversCustomers(Message message, boolean deleteAll) throws ZenlaroManagerException {
		// send delete master data objects for customers
		deleteMasterdataCustomers(message.getCustomersToDelete(), message.getId());
		// send delete master data objects for drivers
		deleteMasterdataDrivers(message.getDriversToDelete(), message.getId());
		// delete all master data entries associated with this message
		if (deleteAll) {
			// delete masterdata for all customers
			deleteMasterdataCustomers(message.getCustomers(), message.getId());
			// delete masterdata for all drivers
			deleteMasterdataDrivers(message.getDrivers(), message.getId());
		}
	}

	private void deleteMasterdataDrivers(List<String> drivers, String messageId) throws ZenlaroManagerException {
		for (String driver : drivers) {
			String key = messageId + MD_DRIVER_DELIM + driver;
			deleteMasterdata(driver, key);
		}
	}

	private void deleteMasterdataCustomers(List<String> customers, String messageId) throws ZenlaroManagerException {
		for (String customer : customers) {
			String key = messageId + MD_CUSTOMER_DELIM + customer;
			deleteMasterdata(customer, key);
		}
	}
	
	// send message master data objects for deletion to MDS
	private void deleteMasterdata(String group, String key) throws ZenlaroManagerException {
		try {
			PoolConfiguration pc = getPool("MESSAGE");			
			Long systemID = pc.getSystemID();
			String pool = pc.getPoolName();
			getContext().getMDSLifecycleManager().deleteMasterdata(systemID, pool, key);
			_context.getNotificationManager().writeInfo("Message master data deleted, group=" + group + ", key=" + key, null);
		} catch (Exception e) {
			logError(e);
			throw new ZenlaroManagerException("Could not delete message master data.", e);
		} 
	}

	
	// DB lookups
	
	private Message loadMessageByOriginalKey(String originalKey) throws ZenlaroManagerException {
		MAFDiscreteIndexEntryBO indexEntry = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(),
				new PartitionKey("DSD_IDX_MESSAGE_ORIGINAL_KEY"), originalKey);
		if (indexEntry == null) {
			return null;
		}

		MAFDataEntryBO dataEntry = _dataManager.loadReferencedEntry(indexEntry);
		if (dataEntry == null) {
			throw new ZenlaroManagerException("Could not load message for original key index: " + originalKey);
		}
		return new Message(dataEntry.getAttributes());
	}
	
	private MAFIndexIterator<MAFDiscreteIndexEntryBO> loadRegionIndex(RegionInfo region, String dateIdFrom, String dateIdTill) 
			throws ZenlaroManagerException {

		// create paritition key for index value
		PartitionKey pk = new PartitionKey("DSD_IDX_MESSAGE_REGION", 
				(region == null) ? REGION_GLOBAL : region.toShortString());
    	
		return _dataManager.loadDiscreteIndexRange(_context.getSystemID(), pk, dateIdFrom, dateIdTill);
	}	

	private MAFIndexIterator<MAFDiscreteIndexEntryBO> loadRegionIndex(RegionInfo region, String dateIdFrom, String dateIdTill,
			PagingState pagingState, Integer fetchSize) throws ZenlaroManagerException {

		// create paritition key for index value
		PartitionKey pk = new PartitionKey("DSD_IDX_MESSAGE_REGION", 
				(region == null) ? REGION_GLOBAL : region.toShortString());
    	
		return _dataManager.loadDiscreteIndexRange(_context.getSystemID(), pk, dateIdFrom, dateIdTill, pagingState, fetchSize);
	}	

	private MAFIndexIterator<MAFDiscreteIndexEntryBO> loadRegionAreaIndex(RegionInfo region, byte area, 
			String dateIdFrom, String dateIdTill) throws ZenlaroManagerException {
		// create paritition key for index value
		PartitionKey pk = new PartitionKey("DSD_IDX_MESSAGE_REGION_AREA", 
				(region == null) ? REGION_GLOBAL : region.toShortString(), area);
    	
		return _dataManager.loadDiscreteIndexRange(_context.getSystemID(), pk, dateIdFrom, dateIdTill);
	}	

	private MAFIndexIterator<MAFDiscreteIndexEntryBO> loadRegionAreaIndex(RegionInfo region, byte area, 
			String dateIdFrom, String dateIdTill, PagingState pagingState, Integer fetchSize) throws ZenlaroManagerException {
		// create paritition key for index value
		PartitionKey pk = new PartitionKey("DSD_IDX_MESSAGE_REGION_AREA", 
				(region == null) ? REGION_GLOBAL : region.toShortString(), area);
    	
		return _dataManager.loadDiscreteIndexRange(_context.getSystemID(), pk, dateIdFrom, dateIdTill, pagingState, fetchSize);
	}	
	
	// MAPPING
	
	private byte mapArea(String area) {
		if (StringUtils.isBlank(area)) {
			return 0;
		}
		switch (area) {
			case MD_BOD: return 1;
			case MD_MOD: return 2;
			case MD_EOD: return 3;
			case MD_TRLR: return 4;
		}
		// fallback: unknown
		return 0;
	}

	private void mapDriverOrCustomer(String driverOrCustomer, String regionOrDriver , Message message, boolean isDriver) {
		
		switch (message.getArea()) {
			case 1:
			case 3:
				if (!StringUtils.isBlank(driverOrCustomer)) {
					message.addDriver(driverOrCustomer);
				}
				break;
			case 2:	
			case 4:
				if (isDriver && !StringUtils.isBlank(regionOrDriver)) {
					message.addDriver(regionOrDriver);
				}
				else if (!StringUtils.isBlank(driverOrCustomer)) {
					message.addCustomer(driverOrCustomer);
				}
				break;
		}
	}

	
}
