package com.zenlaro.standin;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMasterdataUpdate;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMasterdataUpdateLanguage;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMovelet;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineCallbackRequest;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainerReply;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroReplyMovelet;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroUploadDataContainer;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.mappings.MAFObjectMapper;
import com.zenlaro.maf.bo.mappings.MAFParticipantConfiguration;
import com.zenlaro.maf.bo.mappings.MAFParticipantInfo;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletHeadUpdate;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;
import com.zenlaro.maf.callback.BusinessObjectManager;
import com.zenlaro.maf.callback.MDSCallbackManager;
import com.zenlaro.maf.system.MAFScriptExecutionManager;

/**
 * Stand-in for the MDS, the distribution server that hosts MAF: keeps in memory, per system, what scripts hand to the
 * host through {@link MDSCallbackManager} (locks, movelets and their assignments, participants, masterdata, data
 * containers, documents; mails, SMS and messages, each also printed on one line), and triggers scripts over HTTP
 * under its bean name <code>/mds</code>:
 * <ul>
 * <li><code>POST /mds/event</code>: runs the event script of a trigger with the given event object;</li>
 * <li><code>POST /mds/generic</code>: runs a generic script;</li>
 * <li><code>POST /mds/device/&lt;method&gt;</code>: calls a {@link BusinessObjectManager} method for a device;</li>
 * <li><code>GET /mds/state?systemId=N</code>: what scripts did to the host, and the recent monitoring.</li>
 * </ul>
 * Locks belong to the script run (thread) that took them and expire after the script timeout. A movelet that a script
 * creates triggers MOVELET_CREATED one recursion level deeper, as in the MDS.
 */
public class MDSStandIn implements MDSCallbackManager, HttpHandler {

	private final long _scriptTimeout;

	private MAFScriptExecutionManager _executionManager;
	private MAFScriptManager _scriptManager;
	private BusinessObjectManager _businessObjectManager;
	private MonitoringStandIn _monitoring;

	private final Map<Long, SystemState> _systems = new HashMap<Long, SystemState>();
	private final Map<String, Participant> _participants = new TreeMap<String, Participant>();
	private long _lastParticipantId;

	private final ObjectMapper _mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.setDefaultPropertyInclusion(JsonInclude.Value.construct(JsonInclude.Include.NON_NULL, JsonInclude.Include.ALWAYS));

	public MDSStandIn(long scriptTimeout) {
		_scriptTimeout = scriptTimeout;
	}

	@Autowired
	@Lazy
	public void setExecutionManager(MAFScriptExecutionManager executionManager) {
		_executionManager = executionManager;
	}

	@Autowired
	@Lazy
	public void setScriptManager(MAFScriptManager scriptManager) {
		_scriptManager = scriptManager;
	}

	@Autowired
	@Lazy
	public void setBusinessObjectManager(BusinessObjectManager businessObjectManager) {
		_businessObjectManager = businessObjectManager;
	}

	@Autowired
	public void setMonitoring(MonitoringStandIn monitoring) {
		_monitoring = monitoring;
	}

	/** What the host holds for one system. */
	private static class SystemState {
		final Map<String, Lock> locks = new TreeMap<String, Lock>();
		final Map<MAFMoveletKey, MAFMovelet> movelets = new LinkedHashMap<MAFMoveletKey, MAFMovelet>();
		final List<Assignment> assignments = new ArrayList<Assignment>();
		final Map<String, Long> pools = new TreeMap<String, Long>();
		// pool -> group -> key
		final Map<String, Map<String, Map<String, Masterdata>>> masterdata = new TreeMap<String, Map<String, Map<String, Masterdata>>>();
		final List<Map<String, Object>> references = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> containers = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> documents = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> mails = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> sms = new ArrayList<Map<String, Object>>();
	}

	private static class Lock {
		final Thread owner;
		final long expires;

		Lock(Thread owner, long expires) {
			this.owner = owner;
			this.expires = expires;
		}
	}

	public static class Assignment {
		public String moveletKey;
		public String moveletKeyExtension;
		public String deviceAddress;
		public String participantKey;
		public String participantName;
		public String queue;
		public boolean canceled;
	}

	public static class Participant {
		public long participantId;
		public long creatorSystemId;
		public String deviceAddress;
		public String name;
		public String language;
		public String alternativeDeploymentAddress;
		public Date validTill;
		public Integer idleTTL;
	}

	public static class Masterdata {
		public String pool;
		public long poolId;
		public Date validTill;
		public ZenlaroMasterdataUpdate entry;
	}

	private SystemState system(long systemID) {
		SystemState state = _systems.get(systemID);
		if (state == null) {
			state = new SystemState();
			_systems.put(systemID, state);
		}
		return state;
	}

	/** A record of named values, leaving out the empty ones. */
	private static Map<String, Object> record(Object... namesAndValues) {
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				ret.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		}
		return ret;
	}

	private static void print(long systemID, String kind, String text) {
		System.out.println("MDS system " + systemID + " " + kind + ": " + text);
	}

	@Override
	public long getScriptTimeout(long systemID) {
		return _scriptTimeout;
	}

	// locks: the gateways take null as "acquired" / "held by this script run"; anything else says why not

	/** The lock of that name unless it has expired. */
	private Lock lock(long systemID, String lockName) {
		Lock lock = system(systemID).locks.get(lockName);
		return lock == null || lock.expires < System.currentTimeMillis() ? null : lock;
	}

	private static String holder(Lock lock) {
		return "locked by " + lock.owner.getName() + " until " + new Date(lock.expires);
	}

	/** Waits up to timeout ms for a lock held by another script run; null once taken, else its holder. */
	private synchronized String takeLock(long systemID, String lockName, Long timeout) throws ZenlaroDataaccessException {
		long end = System.currentTimeMillis() + (timeout == null ? 0 : timeout);
		Lock lock = lock(systemID, lockName);
		while (lock != null && lock.owner != Thread.currentThread() && System.currentTimeMillis() < end) {
			try {
				wait(Math.max(1, Math.min(100, end - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ZenlaroDataaccessException("Interrupted while waiting for lock " + lockName, e);
			}
			lock = lock(systemID, lockName);
		}
		if (lock != null && lock.owner != Thread.currentThread()) {
			return holder(lock);
		}
		system(systemID).locks.put(lockName, new Lock(Thread.currentThread(), System.currentTimeMillis() + _scriptTimeout));
		return null;
	}

	@Override
	public void acquireLock(long systemID_, String lockName, String type_, Long id_, Long timeout_) throws ZenlaroDataaccessException {
		String holder = takeLock(systemID_, lockName, timeout_ == null ? _scriptTimeout : timeout_);
		if (holder != null) {
			throw new ZenlaroDataaccessException("Could not acquire lock " + lockName + " of system " + systemID_ + ": " + holder);
		}
	}

	@Override
	public String tryAcquireLock(long systemID_, String lockName, String type_, Long id_, Long timeout_) throws ZenlaroDataaccessException {
		return takeLock(systemID_, lockName, timeout_);
	}

	@Override
	public String tryAcquireLock(long systemID_, String lockName, String type_, Long id_) throws ZenlaroDataaccessException {
		return takeLock(systemID_, lockName, null);
	}

	@Override
	public void renewLock(long systemID_, String appSpace, String lockKey_, Long timeout_) {
		throw new UnsupportedOperationException("not used by MAF");
	}

	@Override
	public synchronized void releaseLock(long systemID_, String lockName) {
		system(systemID_).locks.remove(lockName);
		notifyAll();
	}

	@Override
	public synchronized String checkLock(long systemID_, String lockName) {
		Lock lock = lock(systemID_, lockName);
		return lock == null ? "not locked" : lock.owner == Thread.currentThread() ? null : holder(lock);
	}

	// notifications

	@Override
	public void sendMailNotification(long systemID_, List<String> to, List<String> cc, List<String> bcc, String subject, String body) {
		sendMailNotification(systemID_, to, cc, bcc, subject, body, null);
	}

	@Override
	public synchronized void sendMailNotification(long systemID_, List<String> to, List<String> cc, List<String> bcc, String subject,
			String body, Map<String, MAFFile> attachments) {
		List<String> names = new ArrayList<String>();
		if (attachments != null) {
			for (Map.Entry<String, MAFFile> attachment : attachments.entrySet()) {
				names.add(attachment.getValue() != null && attachment.getValue().getFilename() != null ? attachment.getValue().getFilename() : attachment.getKey());
			}
		}
		system(systemID_).mails.add(record("to", to, "cc", cc, "bcc", bcc, "subject", subject, "body", body, "attachments", names));
		print(systemID_, "MAIL", "to " + to + (cc != null ? " cc " + cc : "") + (bcc != null ? " bcc " + bcc : "") + " subject \"" + subject
				+ "\" attachments " + names);
	}

	@Override
	public synchronized void sendSMSNotification(long systemID_, String recipient, String sender, String message) {
		system(systemID_).sms.add(record("recipient", recipient, "sender", sender, "message", message));
		print(systemID_, "SMS", "to " + recipient + " from " + sender + ": " + message);
	}

	private synchronized void message(long systemID, String level, String message, Object data) {
		system(systemID).messages.add(record("level", level, "message", message, "data", data == null ? null : String.valueOf(data)));
		print(systemID, level, message + (data == null ? "" : " " + data));
	}

	@Override
	public void writeAppMessage(long systemID_, String message, Object data) {
		message(systemID_, "APP", message, data);
	}

	@Override
	public synchronized void writeAppMessage(long systemID_, String message, String deviceAddress, String moveletKey, String moveletKeyExtension,
			String pool, String group, String key, Exception ex, Object data) {
		system(systemID_).messages.add(record("level", "APP", "message", message, "deviceAddress", deviceAddress, "moveletKey", moveletKey,
				"moveletKeyExtension", moveletKeyExtension, "pool", pool, "group", group, "key", key, "exception", ex == null ? null : ex.toString(),
				"data", data == null ? null : String.valueOf(data)));
		print(systemID_, "APP", message + (deviceAddress == null ? "" : " device " + deviceAddress) + (moveletKey == null ? "" : " movelet " + moveletKey + "/"
				+ moveletKeyExtension) + (pool == null ? "" : " masterdata " + pool + "/" + group + "/" + key) + (ex == null ? "" : " " + ex)
				+ (data == null ? "" : " " + data));
	}

	@Override
	public void writeDebugMessage(long systemID_, String message, Object data) {
		message(systemID_, "DEBUG", message, data);
	}

	@Override
	public void writeInfoMessage(long systemID_, String message, Object data) {
		message(systemID_, "INFO", message, data);
	}

	@Override
	public void writeWarningMessage(long systemID_, String message, Object data) {
		message(systemID_, "WARNING", message, data);
	}

	@Override
	public void writeErrorMessage(long systemID_, String message, Object data) {
		message(systemID_, "ERROR", message, data);
	}

	// movelets and assignments

	private static MAFMoveletKey moveletKey(long systemID, String moveletKey, String moveletKeyExtension) {
		return new MAFMoveletKey(systemID, moveletKey, StringUtils.defaultString(moveletKeyExtension));
	}

	private static boolean expired(MAFMovelet movelet) {
		return movelet != null && movelet.getValidTillDate() != null && movelet.getValidTillDate().before(new Date());
	}

	private MAFMovelet movelet(long systemID, String moveletKey, String moveletKeyExtension) {
		MAFMovelet movelet = system(systemID).movelets.get(moveletKey(systemID, moveletKey, moveletKeyExtension));
		if (movelet == null) {
			throw new IllegalStateException("Unknown movelet " + moveletKey + "/" + moveletKeyExtension + " of system " + systemID);
		}
		return movelet;
	}

	@Override
	public synchronized MAFMovelet loadMovelet(MAFMoveletKey key) {
		return system(key.getSystemID()).movelets.get(moveletKey(key.getSystemID(), key.getMoveletKey(), key.getMoveletKeyExtension()));
	}

	/**
	 * A new movelet of an existing key replaces it as the next version. Then, as in the MDS, it triggers MOVELET_CREATED
	 * one recursion level deeper than the script that created it.
	 */
	@Override
	public void createMovelet(long systemID_, MAFMovelet movelet, short recursionDepth) throws Exception {
		MAFMoveletKey key = moveletKey(systemID_, movelet.getMoveletKey(), movelet.getMoveletKeyExtension());
		synchronized (this) {
			MAFMovelet previous = system(systemID_).movelets.remove(key);
			movelet.setMoveletVersion(previous == null || previous.getMoveletVersion() == null ? 1L : previous.getMoveletVersion() + 1);
			system(systemID_).movelets.put(key, movelet);
		}
		_executionManager.execute(movelet.getMafAppSpace(), ScriptTrigger.MOVELET_CREATED, null, null, systemID_, systemID_, (short) (recursionDepth + 1),
				key, null, 0, MAFObjectMapper.convert(movelet));
	}

	@Override
	public synchronized void updateMoveletHead(long systemID_, String moveletKey, String moveletKeyExtension, MAFMoveletHeadUpdate changes,
			short recursionDepth) {
		MAFMovelet movelet = movelet(systemID_, moveletKey, moveletKeyExtension);
		BeanWrapper from = new BeanWrapperImpl(changes);
		BeanWrapper to = new BeanWrapperImpl(movelet);
		for (PropertyDescriptor property : from.getPropertyDescriptors()) {
			Object value = from.isReadableProperty(property.getName()) ? from.getPropertyValue(property.getName()) : null;
			if (value != null && to.isWritableProperty(property.getName())) {
				to.setPropertyValue(property.getName(), value);
			}
		}
		if (changes.getValidFrom() != null) {
			movelet.setValidFromDate(new Date(changes.getValidFrom()));
		}
	}

	@Override
	public synchronized void assignMovelet(long systemID_, String moveletKey, String moveletKeyExtension, String deviceAddress, String participantKey,
			String participantName, String queue, short recursionDepth) {
		movelet(systemID_, moveletKey, moveletKeyExtension);
		getOrCreateParticipant(systemID_, deviceAddress, null, participantName, null);
		Assignment assignment = null;
		for (Assignment candidate : assignments(systemID_, moveletKey, moveletKeyExtension, deviceAddress)) {
			assignment = candidate;
		}
		if (assignment == null) {
			assignment = new Assignment();
			assignment.moveletKey = moveletKey;
			assignment.moveletKeyExtension = StringUtils.defaultString(moveletKeyExtension);
			assignment.deviceAddress = deviceAddress;
			system(systemID_).assignments.add(assignment);
		}
		assignment.participantKey = participantKey;
		assignment.participantName = participantName;
		assignment.queue = queue;
		assignment.canceled = false;
	}

	/** The assignments of a movelet, to one device or (deviceAddress null) to all. */
	private List<Assignment> assignments(long systemID, String moveletKey, String moveletKeyExtension, String deviceAddress) {
		List<Assignment> ret = new ArrayList<Assignment>();
		for (Assignment assignment : system(systemID).assignments) {
			if (assignment.moveletKey.equals(moveletKey) && assignment.moveletKeyExtension.equals(StringUtils.defaultString(moveletKeyExtension))
					&& (deviceAddress == null || deviceAddress.equals(assignment.deviceAddress))) {
				ret.add(assignment);
			}
		}
		return ret;
	}

	/** A soft unassignment keeps the assignment as canceled, a hard one removes it. */
	@Override
	public synchronized void unassignMovelet(long systemID_, String moveletKey, String moveletKeyExtension, String deviceAddress, boolean hardDelete,
			short recursionDepth) {
		for (Assignment assignment : assignments(systemID_, moveletKey, moveletKeyExtension, deviceAddress)) {
			if (hardDelete) {
				system(systemID_).assignments.remove(assignment);
			} else {
				assignment.canceled = true;
			}
		}
	}

	/** With filterOutdated the canceled assignments and expired movelets are left out. */
	@Override
	public synchronized List<MAFMoveletKey> getAssignedMovelets(long systemID_, String deviceAddress, boolean filterOutdated) {
		Set<MAFMoveletKey> ret = new LinkedHashSet<MAFMoveletKey>();
		for (Assignment assignment : system(systemID_).assignments) {
			MAFMoveletKey key = moveletKey(systemID_, assignment.moveletKey, assignment.moveletKeyExtension);
			if (assignment.deviceAddress.equals(deviceAddress)
					&& !(filterOutdated && (assignment.canceled || expired(system(systemID_).movelets.get(key))))) {
				ret.add(key);
			}
		}
		return new ArrayList<MAFMoveletKey>(ret);
	}

	/** Leaves out the movelets whose valid-till date has passed. */
	@Override
	public synchronized List<MAFMoveletKey> filterExpiredMoveletKeys(List<MAFMoveletKey> moveletKeys) {
		List<MAFMoveletKey> ret = new ArrayList<MAFMoveletKey>();
		for (MAFMoveletKey key : moveletKeys) {
			if (!expired(loadMovelet(key))) {
				ret.add(key);
			}
		}
		return ret;
	}

	/** Without extension: the movelet of this key created last. */
	@Override
	public synchronized MAFMoveletKey getLatestMoveletByKey(long systemID_, String moveletKey, String moveletKeyExtension) {
		MAFMoveletKey ret = null;
		for (MAFMoveletKey key : system(systemID_).movelets.keySet()) {
			if (key.getMoveletKey().equals(moveletKey) && (moveletKeyExtension == null || key.getMoveletKeyExtension().equals(moveletKeyExtension))) {
				ret = key;
			}
		}
		return ret;
	}

	@Override
	public byte[] loadMoveletXML(MAFMoveletKey key) throws Exception {
		MAFMovelet movelet = loadMovelet(key);
		return movelet == null ? null : xml("movelet", ZenlaroMovelet.class, MAFObjectMapper.convert(movelet));
	}

	private static <T> byte[] xml(String root, Class<T> type, T value) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Marshaller marshaller = JAXBContext.newInstance(type).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.marshal(new JAXBElement<T>(new QName(root), type, value), out);
		return out.toByteArray();
	}

	// masterdata

	@Override
	public synchronized long lookupMasterdataPoolObject(long systemID, String poolName, boolean createIfNotExists) {
		Map<String, Long> pools = system(systemID).pools;
		if (!pools.containsKey(poolName)) {
			if (!createIfNotExists) {
				return -1;
			}
			pools.put(poolName, pools.size() + 1L);
		}
		return pools.get(poolName);
	}

	private Map<String, Map<String, Masterdata>> pool(long systemID, String pool) {
		Map<String, Map<String, Masterdata>> groups = system(systemID).masterdata.get(pool);
		if (groups == null) {
			groups = new TreeMap<String, Map<String, Masterdata>>();
			system(systemID).masterdata.put(pool, groups);
		}
		return groups;
	}

	/** The entries of a pool not past their valid-till date, of one group or (group null) of all. */
	private List<Masterdata> entries(long systemID, String pool, String group) {
		List<Masterdata> ret = new ArrayList<Masterdata>();
		for (Map.Entry<String, Map<String, Masterdata>> entries : pool(systemID, pool).entrySet()) {
			if (group == null || group.equals(entries.getKey())) {
				for (Masterdata masterdata : entries.getValue().values()) {
					if (masterdata.validTill == null || masterdata.validTill.after(new Date())) {
						ret.add(masterdata);
					}
				}
			}
		}
		return ret;
	}

	/** Stores an entry under its pool, group and key; languages without data get an empty container. */
	private synchronized void storeMasterdata(long systemID, String pool, ZenlaroMasterdataUpdate entry, Date validTill) {
		for (ZenlaroMasterdataUpdateLanguage language : entry.getLanguageList()) {
			if (language.getData() == null) {
				language.setData(new ZenlaroGenericDataContainer());
			}
		}
		Masterdata masterdata = new Masterdata();
		masterdata.pool = pool;
		masterdata.poolId = lookupMasterdataPoolObject(systemID, pool, true);
		masterdata.validTill = validTill;
		masterdata.entry = entry;
		Map<String, Map<String, Masterdata>> groups = pool(systemID, pool);
		String group = StringUtils.defaultString(entry.getGroup());
		if (!groups.containsKey(group)) {
			groups.put(group, new TreeMap<String, Masterdata>());
		}
		groups.get(group).put(entry.getKey(), masterdata);
	}

	private Masterdata masterdata(long systemID, String pool, String group, String key) {
		Map<String, Masterdata> entries = pool(systemID, pool).get(StringUtils.defaultString(group));
		return entries == null ? null : entries.get(key);
	}

	/** Replaces the entry; the languages sent before are kept. */
	@Override
	public synchronized void sendMasterdata(long systemID_, String pool, String group, String key, String description, String filter1, String filter2,
			String filter3, Long filter4, Long filter5, Long filter6, ZenlaroGenericDataContainer data, short recursionDepth, Date validTill) {
		ZenlaroMasterdataUpdate entry = new ZenlaroMasterdataUpdate();
		entry.setGroup(group);
		entry.setKey(key);
		entry.setDescription(description);
		entry.setFilter1(filter1);
		entry.setFilter2(filter2);
		entry.setFilter3(filter3);
		entry.setFilter4(filter4);
		entry.setFilter5(filter5);
		entry.setFilter6(filter6);
		entry.setData(data);
		Masterdata previous = masterdata(systemID_, pool, group, key);
		if (previous != null) {
			entry.setLanguageList(previous.entry.getLanguageList());
		}
		storeMasterdata(systemID_, pool, entry, validTill);
	}

	/** Adds or replaces the languages of an entry; an unknown entry is stored as sent. */
	@Override
	public synchronized void sendMasterDataLanguage(Long systemID_, String pool, String group, String key, String modCounter, ZenlaroMasterdataUpdate update) {
		Masterdata masterdata = masterdata(systemID_, pool, group, key);
		if (masterdata == null) {
			update.setGroup(group);
			update.setKey(key);
			storeMasterdata(systemID_, pool, update, null);
			return;
		}
		List<ZenlaroMasterdataUpdateLanguage> languages = masterdata.entry.getLanguageList();
		for (ZenlaroMasterdataUpdateLanguage language : update.getLanguageList()) {
			ZenlaroMasterdataUpdateLanguage known = null;
			for (ZenlaroMasterdataUpdateLanguage candidate : languages) {
				if (StringUtils.equals(candidate.getLanguage(), language.getLanguage())) {
					known = candidate;
				}
			}
			if (known == null) {
				languages.add(language);
			} else if (language.getData() != null) {
				languages.set(languages.indexOf(known), language);
			}
		}
		storeMasterdata(systemID_, pool, masterdata.entry, masterdata.validTill);
	}

	@Override
	public synchronized void createMasterdataReference(long systemID, String pool, String group, String key, String targetKey, Date validTill,
			short recursionDepth) {
		system(systemID).references.add(record("pool", pool, "groups", Collections.singleton(group), "keys", Collections.singleton(key), "target",
				targetKey, "validTill", validTill));
	}

	@Override
	public synchronized void createMasterdataReferenceForKeys(long systemID, String pool, String group, Set<String> keys, String targetKey,
			Date validTill, short recursionDepth) {
		system(systemID).references.add(record("pool", pool, "groups", Collections.singleton(group), "keys", new TreeSet<String>(keys), "target",
				targetKey, "validTill", validTill));
	}

	@Override
	public synchronized void createMasterdataReferenceForGroups(long systemID, String pool, Set<String> groups, String key, String targetKey,
			Date validTill, short recursionDepth) {
		system(systemID).references.add(record("pool", pool, "groups", new TreeSet<String>(groups), "keys", Collections.singleton(key), "target",
				targetKey, "validTill", validTill));
	}

	@Override
	public synchronized void deleteMasterdata(long systemID, String pool, String group, short recursionDepth) {
		pool(systemID, pool).remove(StringUtils.defaultString(group));
	}

	@Override
	public synchronized void deleteMasterdata(long systemID, String pool, String group, String key, short recursionDepth) {
		Map<String, Masterdata> entries = pool(systemID, pool).get(StringUtils.defaultString(group));
		if (entries != null) {
			entries.remove(key);
		}
	}

	@Override
	public synchronized Set<String> listMasterdataGroups(long systemID_, String pool) {
		Set<String> ret = new TreeSet<String>();
		for (Masterdata masterdata : entries(systemID_, pool, null)) {
			ret.add(StringUtils.defaultString(masterdata.entry.getGroup()));
		}
		return ret;
	}

	@Override
	public synchronized Iterator<MAFMasterdataKey> listMasterdataKeys(long systemID_, String pool) {
		List<MAFMasterdataKey> ret = new ArrayList<MAFMasterdataKey>();
		for (Masterdata masterdata : entries(systemID_, pool, null)) {
			MAFMasterdataKey key = new MAFMasterdataKey(systemID_, pool, masterdata.entry.getKey(), masterdata.entry.getGroup());
			key.setPoolID(masterdata.poolId);
			ret.add(key);
		}
		return ret.iterator();
	}

	@Override
	public synchronized Iterator<MAFMasterdataEntry> listMasterdataEntries(long systemID_, String pool, String group) {
		List<MAFMasterdataEntry> ret = new ArrayList<MAFMasterdataEntry>();
		for (Masterdata masterdata : entries(systemID_, pool, group)) {
			ret.add(MAFObjectMapper.convert(masterdata.entry, pool));
		}
		return ret.iterator();
	}

	/** The entry of the key's pool (by name, or by id), group (any group if none given) and key; null if unknown. */
	private Masterdata masterdata(MAFMasterdataKey key) {
		String pool = key.getPoolName();
		for (Map.Entry<String, Long> known : system(key.getSystemId()).pools.entrySet()) {
			if (pool == null && known.getValue() == key.getPoolID()) {
				pool = known.getKey();
			}
		}
		if (pool == null) {
			return null;
		}
		for (Masterdata masterdata : entries(key.getSystemId(), pool, key.getGroup())) {
			if (masterdata.entry.getKey().equals(key.getKey())) {
				return masterdata;
			}
		}
		return null;
	}

	@Override
	public synchronized MAFMasterdataEntry loadMasterdata(MAFMasterdataKey key) {
		Masterdata masterdata = masterdata(key);
		return masterdata == null ? null : MAFObjectMapper.convert(masterdata.entry, masterdata.pool);
	}

	@Override
	public synchronized byte[] loadMasterdataXML(MAFMasterdataKey key) throws Exception {
		Masterdata masterdata = masterdata(key);
		return masterdata == null ? null : xml("masterdata", ZenlaroMasterdataUpdate.class, masterdata.entry);
	}

	// participants

	@Override
	public synchronized List<MAFParticipantKey> getAssignedParticipants(MAFMoveletKey key, boolean includingCanceled) {
		List<MAFParticipantKey> ret = new ArrayList<MAFParticipantKey>();
		for (Assignment assignment : assignments(key.getSystemID(), key.getMoveletKey(), key.getMoveletKeyExtension(), null)) {
			if (includingCanceled || !assignment.canceled) {
				Participant participant = _participants.get(assignment.deviceAddress);
				ret.add(new MAFParticipantKey(participant != null ? participant.creatorSystemId : key.getSystemID(), assignment.deviceAddress));
			}
		}
		return ret;
	}

	/** A participant is known by its device address. */
	@Override
	public synchronized boolean authenticateParticipant(long systemID_, String deviceAddress, String credentials) {
		return _participants.containsKey(deviceAddress);
	}

	@Override
	public synchronized MAFParticipantKey getOrCreateParticipant(long systemID_, String deviceAddress, String alternativeDeploymentAddress,
			String name, String language) {
		Participant participant = _participants.get(deviceAddress);
		if (participant == null) {
			participant = new Participant();
			participant.participantId = ++_lastParticipantId;
			participant.creatorSystemId = systemID_;
			participant.deviceAddress = deviceAddress;
			participant.alternativeDeploymentAddress = alternativeDeploymentAddress;
			participant.name = name;
			participant.language = language;
			_participants.put(deviceAddress, participant);
		}
		return new MAFParticipantKey(participant.creatorSystemId, deviceAddress);
	}

	@Override
	public synchronized void participantConfiguration(long systemID_, MAFParticipantConfiguration configuration, short recursionDepth) {
		getOrCreateParticipant(systemID_, configuration.getDeviceAddress(), null, null, null);
		Participant participant = _participants.get(configuration.getDeviceAddress());
		participant.name = StringUtils.defaultIfEmpty(configuration.getName(), participant.name);
		participant.language = StringUtils.defaultIfEmpty(configuration.getLanguage(), participant.language);
		participant.alternativeDeploymentAddress = StringUtils.defaultIfEmpty(configuration.getAlternativeDeploymentAddress(),
				participant.alternativeDeploymentAddress);
		if (configuration.getValidTillDate() != null) {
			participant.validTill = configuration.getValidTillDate();
		}
		if (configuration.getIdleTTL() != null) {
			participant.idleTTL = configuration.getIdleTTL();
		}
	}

	@Override
	public synchronized MAFParticipantInfo getParticipantInfo(String deviceAddress) {
		Participant participant = _participants.get(deviceAddress);
		if (participant == null) {
			return null;
		}
		MAFParticipantInfo info = new MAFParticipantInfo();
		info.setParticipantID(participant.participantId);
		info.setDeviceAddress(participant.deviceAddress);
		info.setName(participant.name);
		info.setCreatorSystemID(participant.creatorSystemId);
		info.setValidTill(participant.validTill == null ? null : participant.validTill.getTime());
		info.setTtl(participant.idleTTL == null ? null : participant.idleTTL.longValue());
		return info;
	}

	// data containers and documents

	@Override
	public synchronized void createDatacontainer(long systemID_, String key, String moveletKey, String moveletKeyExtension, Long moveletVersion,
			String participantKey, String deviceAddress, ZenlaroGenericDataContainer data, String queue, short recursionDepth) {
		system(systemID_).containers.add(record("key", key, "moveletKey", moveletKey, "moveletKeyExtension", moveletKeyExtension, "moveletVersion",
				moveletVersion, "participantKey", participantKey, "deviceAddress", deviceAddress, "queue", queue, "data", data));
	}

	@Override
	public synchronized void deleteDocument(long systemID_, String pool, String key) {
		system(systemID_).documents.add(record("action", "deleted", "pool", pool, "key", key));
	}

	@Override
	public synchronized void updateDocument(long systemID_, String pool, String key, String language, String fileSuffix, byte[] content) {
		system(systemID_).documents.add(record("action", "updated", "pool", pool, "key", key, "language", language, "fileSuffix", fileSuffix, "size",
				content == null ? 0 : content.length));
	}

	// HTTP

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
		String method = exchange.getRequestMethod();
		Object answer;
		int status = 200;
		try (InputStream in = exchange.getRequestBody()) {
			if ("POST".equals(method) && "/event".equals(path)) {
				answer = event(_mapper.readTree(in));
			} else if ("POST".equals(method) && "/generic".equals(path)) {
				answer = generic(_mapper.readTree(in));
			} else if ("POST".equals(method) && path.startsWith("/device/")) {
				answer = device(path.substring("/device/".length()), _mapper.readTree(in));
			} else if ("GET".equals(method) && "/state".equals(path)) {
				String systemId = StringUtils.substringBefore(StringUtils.substringAfter("&" + exchange.getRequestURI().getQuery(), "&systemId="), "&");
				if (!StringUtils.isNumeric(systemId) || systemId.isEmpty()) {
					throw new IllegalArgumentException("No systemId given");
				}
				answer = state(Long.parseLong(systemId));
			} else {
				throw new NoSuchElementException("Unknown call: " + method + " " + exchange.getRequestURI().getPath());
			}
		} catch (NoSuchElementException e) {
			status = 404;
			answer = record("error", e.getMessage());
		} catch (IOException | IllegalArgumentException e) {
			status = 400;
			answer = record("error", e.getMessage() != null ? e.getMessage() : e.toString());
		} catch (InvocationTargetException e) {
			status = 500;
			answer = record("error", e.getCause().getMessage() != null ? e.getCause().getMessage() : e.getCause().toString());
		} catch (Exception e) {
			status = 500;
			answer = record("error", e.getMessage() != null ? e.getMessage() : e.toString());
		}
		byte[] body = _mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String text(JsonNode node, String name) {
		JsonNode value = node.get(name);
		return value == null || value.isNull() ? null : value.asText();
	}

	private static long systemId(JsonNode request) {
		long systemId = request.path("systemId").asLong();
		if (systemId == 0) {
			throw new IllegalArgumentException("No systemId given");
		}
		return systemId;
	}

	private <T> T read(JsonNode request, String name, Class<T> type) throws IOException {
		JsonNode value = request.get(name);
		return value == null || value.isNull() ? null : _mapper.treeToValue(value, type);
	}

	/**
	 * Runs the event script of the trigger. A masterdata update is first stored as received; an online request gets a
	 * reply container for the script to fill, which then joins the request's replies. The request names systemId, trigger
	 * (a ScriptTrigger name), appSpace, moveletKey, moveletKeyExtension, deviceAddress, participantId, originalSystemId,
	 * timeDiff, masterdataKey {pool, group, key} and the event objects, each with the fields of its v15 class:
	 * replyMovelet, uploadContainer, movelet, masterdataUpdate, onlineRequest. Answers {executed, replies}.
	 */
	private Map<String, Object> event(JsonNode request) throws Exception {
		long systemId = systemId(request);
		long originalSystemId = request.hasNonNull("originalSystemId") ? request.get("originalSystemId").asLong() : systemId;
		String trigger = text(request, "trigger");
		if (trigger == null) {
			throw new IllegalArgumentException("No trigger given");
		}
		String moveletKey = text(request, "moveletKey");
		MAFMoveletKey mafMoveletKey = StringUtils.isEmpty(moveletKey) ? null : new MAFMoveletKey(systemId, moveletKey, text(request, "moveletKeyExtension"));
		Long participantId = request.hasNonNull("participantId") ? request.get("participantId").asLong() : null;

		List<Object> eventObjects = new ArrayList<Object>();
		ZenlaroReplyMovelet replyMovelet = read(request, "replyMovelet", ZenlaroReplyMovelet.class);
		ZenlaroUploadDataContainer uploadContainer = read(request, "uploadContainer", ZenlaroUploadDataContainer.class);
		ZenlaroMovelet movelet = read(request, "movelet", ZenlaroMovelet.class);
		ZenlaroMasterdataUpdate masterdataUpdate = read(request, "masterdataUpdate", ZenlaroMasterdataUpdate.class);
		ZenlaroOnlineCallbackRequest onlineRequest = read(request, "onlineRequest", ZenlaroOnlineCallbackRequest.class);
		ZenlaroOnlineDataContainerReply reply = new ZenlaroOnlineDataContainerReply();
		for (Object eventObject : new Object[] { replyMovelet, uploadContainer, movelet, masterdataUpdate, onlineRequest }) {
			if (eventObject != null) {
				eventObjects.add(eventObject);
			}
		}

		JsonNode key = request.path("masterdataKey");
		String pool = text(key, "pool");
		String group = text(key, "group");
		String masterdataKeyName = text(key, "key");
		if (masterdataUpdate != null) {
			masterdataUpdate.setGroup(StringUtils.defaultIfEmpty(masterdataUpdate.getGroup(), group));
			masterdataUpdate.setKey(StringUtils.defaultIfEmpty(masterdataUpdate.getKey(), masterdataKeyName));
			if (pool == null || masterdataUpdate.getKey() == null) {
				throw new IllegalArgumentException("A masterdataUpdate needs masterdataKey.pool and a key");
			}
			storeMasterdata(systemId, pool, masterdataUpdate, null);
			group = masterdataUpdate.getGroup();
			masterdataKeyName = masterdataUpdate.getKey();
		}
		MAFMasterdataKey masterdataKey = null;
		if (pool != null) {
			masterdataKey = new MAFMasterdataKey(systemId, pool, masterdataKeyName, group);
			masterdataKey.setPoolID(lookupMasterdataPoolObject(systemId, pool, true));
		}
		if (onlineRequest != null) {
			eventObjects.add(reply);
		}

		boolean executed = _executionManager.execute(text(request, "appSpace"), ScriptTrigger.valueOf(trigger), text(request, "deviceAddress"),
				participantId, systemId, originalSystemId, (short) 0, mafMoveletKey, masterdataKey, request.path("timeDiff").asInt(),
				eventObjects.toArray());

		List<ZenlaroOnlineDataContainerReply> replies = new ArrayList<ZenlaroOnlineDataContainerReply>();
		if (onlineRequest != null) {
			if (reply.getKey() != null || reply.getData() != null) {
				onlineRequest.getOnlineContainerReplyList().add(reply);
			}
			replies = onlineRequest.getOnlineContainerReplyList();
		}
		return record("executed", executed, "replies", replies);
	}

	/** Runs a generic script of the system, named by its id (scriptId) or its name. */
	private Map<String, Object> generic(JsonNode request) throws Exception {
		long systemId = systemId(request);
		String scriptId = text(request, "scriptId");
		String name = text(request, "name");
		MAFGenericScriptBO script = null;
		if (scriptId != null) {
			script = _scriptManager.loadGenericScript(UUID.fromString(scriptId));
		} else if (name != null) {
			for (MAFGenericScriptBO candidate : _scriptManager.loadGenericScripts(systemId)) {
				if (name.equals(candidate.getName())) {
					script = candidate;
				}
			}
		} else {
			throw new IllegalArgumentException("Neither scriptId nor name given");
		}
		if (script == null || script.getSystemID() == null || script.getSystemID() != systemId) {
			throw new NoSuchElementException("No generic script " + (scriptId != null ? scriptId : name) + " in system " + systemId);
		}
		return record("executed", _executionManager.execute(script, systemId, (short) 0, 0));
	}

	/** Calls the business object manager's method of that name and number of arguments. */
	private Map<String, Object> device(String name, JsonNode arguments) throws Exception {
		if (!arguments.isArray()) {
			throw new IllegalArgumentException("The arguments must be a JSON array");
		}
		for (Method method : BusinessObjectManager.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == arguments.size()) {
				Object[] values = new Object[arguments.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = _mapper.convertValue(arguments.get(i), _mapper.constructType(method.getGenericParameterTypes()[i]));
				}
				Map<String, Object> ret = new LinkedHashMap<String, Object>();
				ret.put("result", method.invoke(_businessObjectManager, values));
				return ret;
			}
		}
		throw new NoSuchElementException("No device method " + name + " with " + arguments.size() + " arguments");
	}

	private Map<String, Object> state(long systemId) {
		Map<String, Object> ret = new LinkedHashMap<String, Object>();
		synchronized (this) {
			SystemState state = system(systemId);
			ret.put("messages", _mapper.valueToTree(state.messages));
			ret.put("mails", _mapper.valueToTree(state.mails));
			ret.put("sms", _mapper.valueToTree(state.sms));
			List<Map<String, Object>> movelets = new ArrayList<Map<String, Object>>();
			for (MAFMovelet movelet : state.movelets.values()) {
				movelets.add(record("moveletKey", movelet.getMoveletKey(), "moveletKeyExtension", movelet.getMoveletKeyExtension(), "version",
						movelet.getMoveletVersion(), "appSpace", movelet.getMafAppSpace(), "name", movelet.getName(), "validFrom", movelet.getValidFromDate(),
						"validTill", movelet.getValidTillDate(), "questions", movelet.getQuestionList().size()));
			}
			ret.put("movelets", _mapper.valueToTree(movelets));
			ret.put("assignments", _mapper.valueToTree(state.assignments));
			List<Participant> participants = new ArrayList<Participant>();
			for (Participant participant : _participants.values()) {
				boolean assigned = false;
				for (Assignment assignment : state.assignments) {
					assigned |= assignment.deviceAddress.equals(participant.deviceAddress);
				}
				if (assigned || participant.creatorSystemId == systemId) {
					participants.add(participant);
				}
			}
			ret.put("participants", _mapper.valueToTree(participants));
			ret.put("pools", _mapper.valueToTree(state.pools));
			List<Masterdata> masterdata = new ArrayList<Masterdata>();
			for (Map<String, Map<String, Masterdata>> groups : state.masterdata.values()) {
				for (Map<String, Masterdata> entries : groups.values()) {
					masterdata.addAll(entries.values());
				}
			}
			ret.put("masterdata", _mapper.valueToTree(masterdata));
			ret.put("references", _mapper.valueToTree(state.references));
			ret.put("containers", _mapper.valueToTree(state.containers));
			ret.put("documents", _mapper.valueToTree(state.documents));
			List<Map<String, Object>> locks = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Lock> lock : state.locks.entrySet()) {
				if (lock.getValue().expires >= System.currentTimeMillis()) {
					locks.add(record("name", lock.getKey(), "owner", lock.getValue().owner.getName(), "expires", new Date(lock.getValue().expires)));
				}
			}
			ret.put("locks", _mapper.valueToTree(locks));
		}
		ret.put("monitoringMessages", _monitoring.getMessages(systemId));
		ret.put("statistics", _monitoring.getStatistics(systemId));
		return ret;
	}
}
