/*
 * Persists and queries three kinds of scripts in Cassandra through named statements: event scripts
 * in 'scripts' with the lookup table 'script_index', library scripts in 'library_scripts' with
 * 'library_index', and generic scripts in 'generic_scripts'. The constructor registers every
 * statement under a short key, and each method then fetches its statement by key, binds named
 * markers, executes it and hands the rows to ObjectAssembler. Saves and deletes of event and
 * library scripts put the data row and its index row into one BatchStatement, so both rows are
 * sent in a single request. Several reads go through an index table first and then load each full
 * script by key, one query per hit. Index rows store blank strings for unset event-script keys,
 * which getMatchingEventScriptID uses as wildcards, and library index rows carry an MD5 hex digest
 * of the script text in 'value'.
 */
package com.zenlaro.maf.dao;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.movilitas.serverutils.util.ExceptionUtil;
import com.movilitas.serverutils.util.TestModeUtils;
import com.movilitas.spring3utils.dataaccess.cassandra.AbstractCQLDAO;
import com.movilitas.spring3utils.dataaccess.cassandra.CassandraCQLCluster;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.movilitas.util.StringUtils;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * Spring repository built with the cluster qualified as MAF; every short key used by the methods
 * below is registered in registerStatements.
 */
@Repository
public class MAFScriptCQLDAO extends AbstractCQLDAO implements MAFScriptDAO {
	
	/**
	 * Used only by migrateLibraryIndex, to report a failed migration as a warning.
	 */
	private static final Logger _log = Logger.getLogger(MAFScriptCQLDAO.class.getName());

	/** Script creation from a MAFEventScriptBO for the table 'scripts' */
	private static final short Q_SAVE_EVENT_SCRIPT = 10;
	
	/** Script creation from a MAFEventScriptBO for the table 'script_index'. */
	private static final short Q_SAVE_EVENT_INDEX = 11;
	
	/** Script creation from a MAFGenericScriptBO for the table 'generic_scripts'. */
	private static final short Q_SAVE_GENERIC_SCRIPT = 12;
	
	/** Script creation from a MAFLibraryScript for the table 'library_scripts'. */
	private static final short Q_SAVE_LIB_SCRIPT = 13;
	
	/** Script creation from a MAFLibraryScript for the table 'library_index'. */
	private static final short Q_SAVE_LIB_INDEX = 14;
	
	/** Load a script by ID */
	private static final short Q_LOAD_EVENT_SCRIPT = 20;	

	/** Load script index entries by system id and trigger */
	private static final short Q_LOAD_FOR_SYSTEM = 21;
	
	/** Load generic script by id. */
	private static final short Q_LOAD_GENERIC_SCRIPT = 22;
	
	/** Load generic scripts by system id. */
	private static final short Q_LOAD_GENERIC_SCRIPTS = 23;
	
	/** Load library script by name and system id. */
	private static final short Q_LOAD_LIB_SCRIPT = 24;
	
	/** Load library scripts for system. */
	private static final short Q_LOAD_LIB_FOR_SYSTEM = 25;
	
	/** Load scripts matching a set of criteria */
	private static final short Q_LOAD_MATCHING = 26;
	
	/** Load library index entries by 'public' flag and system id. */
	private static final short Q_LOAD_PRIVATE_LIB_SCRIPT = 27;
	
	/** Load library index entries by 'public' flag. */
	private static final short Q_LOAD_PUBLIC_LIB_SCRIPT_INDEX = 28;
	
	/** Load names, digests and system ids from library_index by 'public' flag. */
	private static final short Q_LOAD_PUB_LIB_SCRIPT_NAMES = 29;
	
	/** Load library script names for system from library_index 'public'=FALSE. */
	private static final short Q_LOAD_PRIV_LIB_SCRIPT_NAMES = 30;
	
	/** Load all scripts in the system. */
    private static final short Q_LOAD_ALL_SCRIPTS = 31;
	
	/** Delete a script by ID */
	private static final short Q_DELETE_EVENT_SCRIPT = 40;

	/** Delete script from index */
	private static final short Q_DELETE_EVENT_INDEX = 41;
	
	/** Delete a generic script. */
	private static final short Q_DELETE_GENERIC_SCRIPT = 42;
	
	/** Delete a library script */
	private static final short Q_DELETE_LIB_SCRIPT = 43;
	
	/** Delete a library script from index */
	private static final short Q_DELETE_LIB_INDEX = 44;
	
	/**
	 * Order matters: registerStatements must run before migrateLibraryIndex, because the migration
	 * binds Q_LOAD_PUB_LIB_SCRIPT_NAMES and calls loadLibraryScript and saveLibraryScript, which
	 * all fetch registered statements. LOCAL_QUORUM is handed to the base class together with the
	 * cluster.
	 */
	@Autowired
	public MAFScriptCQLDAO(@Qualifier("MAF") CassandraCQLCluster cqlCluster){
		super(cqlCluster, ConsistencyLevel.LOCAL_QUORUM);
		registerStatements();

		// In test mode the migration is skipped, so index rows with an empty digest stay as they
		// are.
		if (!TestModeUtils.isTestMode()) {
			// fill in missing MD5 digests in the library index
			migrateLibraryIndex();
		}
	}
	
	/**
	 * Back-fills the MD5 digest in library_index: for each index row whose 'value'
	 * StringUtils.isEmptyString reports as empty, the full script is reloaded from library_scripts
	 * and saved again, and saveLibraryScript rewrites the index row with md5Hex of the text.
	 * Public rows are handled first, then private rows. Any Throwable is logged and swallowed, so
	 * a failed migration never stops the constructor; rows saved before the failure keep their new
	 * digest.
	 */
	private void migrateLibraryIndex() {
		try {
			Set<String> names = new HashSet<>();
			// This query filters only on 'public', so with true it returns name, value and
			// systemid of the public entries of every system.
			BoundStatement stmt = getAndBind(Q_LOAD_PUB_LIB_SCRIPT_NAMES);
			stmt.setBool("public", true);
			ResultSet res = execute(stmt);
			Iterator<Row> iter = res.iterator();
			Row row = null;
			while (iter.hasNext()){
				row = iter.next();
				String value = row.getString("value");
				if (StringUtils.isEmptyString(value)) {
					// The index row supplies the key (systemid, name) of library_scripts; if the
					// load yields null, the entry is skipped rather than saved.
					MAFLibraryScriptBO libScript = loadLibraryScript(row.getLong("systemid"), row.getString("name"));
					if (libScript == null) {
						continue;
					}
					// Saving rewrites both the library_scripts row and the library_index row, the
					// latter now holding the computed digest.
					saveLibraryScript(libScript);
				}
			}
			
			// The same bound statement is reused with 'public' rebound to false; since it has no
			// systemid restriction, this second pass covers the private entries of all systems.
			stmt.setBool("public", false);
			res = execute(stmt);
			iter = res.iterator();
			row = null;
			while (iter.hasNext()){
				row = iter.next();
				String value = row.getString("value");
				if (StringUtils.isEmptyString(value)) {
					MAFLibraryScriptBO libScript = loadLibraryScript(row.getLong("systemid"), row.getString("name"));
					if (libScript == null) {
						continue;
					}
					saveLibraryScript(libScript);
				}
			}
		}
		catch (Throwable e) {
			_log.warning("Cannot migrate library_index with MD5 Digests: " + ExceptionUtil.generateStacktrace(e));			
		}
	}

	/**
	 * res.one() returns the first row, or null when no script has this id;
	 * ObjectAssembler.assembleScript turns that row into the BO. Any failure, including one raised
	 * by the assembler, is rethrown as ZenlaroDataaccessException carrying the id.
	 */
	@Override
    public MAFEventScriptBO loadEventScript(UUID id) throws ZenlaroDataaccessException {
    	try {
            BoundStatement stmt = getAndBind(Q_LOAD_EVENT_SCRIPT);
            stmt.setUUID("id", id);
            
            ResultSet res = execute(stmt);
            return ObjectAssembler.assembleScript(res.one());
    		
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not load script for id " + id, e);
    	}
    	
    }
    
	/**
	 * Looks up by name plus systemid, the full key used for library_scripts everywhere in this
	 * class, and assembles only the first row. migrateLibraryIndex, loadPublicLibraryScripts,
	 * loadPublicLibraryScript and loadLibraryScripts call this once per index hit.
	 */
	@Override
    public MAFLibraryScriptBO loadLibraryScript(Long systemID, String name) throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_LIB_SCRIPT);
			stmt.setString("name", name);
			// setLong takes a primitive long, so a null systemID fails on unboxing with a
			// NullPointerException, which the catch wraps.
			stmt.setLong("systemid", systemID);
			
			ResultSet res = execute(stmt);
			return ObjectAssembler.assembleLibraryScript(res.one());
		}
		catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load library script for name '" + name + "' and systemID '" + systemID + "'", e);
		}
    }

    /**
     * Reads every row of 'scripts' with no WHERE clause and leaves all filtering to
     * ObjectAssembler.assembleScripts, so the cost grows with the whole table rather than with the
     * number of matches.
     */
    @Override
    public List<MAFEventScriptBO> loadEventScripts(MAFEventScriptBO filter) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind(Q_LOAD_ALL_SCRIPTS);
            ResultSet res = execute(stmt);

            return ObjectAssembler.assembleScripts(res.iterator(), filter);
        }
        catch (Exception e) {
            throw new ZenlaroDataaccessException("Could not load script for filter " + filter, e);
        }
    }

    /**
     * Queries script_index once per ScriptTrigger value, because the registered index query needs
     * both systemid and trigger; each index row that passes rowMatchesFilter then costs one more
     * loadEventScript by id. With k trigger values and m matching rows, k + m queries are sent,
     * e.g. 3 and 2 give 5.
     */
    @Override
    public List<MAFEventScriptBO>  loadEventScripts(long systemID, MAFEventScriptBO filter) throws ZenlaroDataaccessException {
        try {
           List<MAFEventScriptBO> ret = new ArrayList<>();
            
            
            for (ScriptTrigger trigger : ScriptTrigger.values()) {
                BoundStatement stmt = getAndBind(Q_LOAD_FOR_SYSTEM);
                stmt.setLong("systemid", systemID);
                stmt.setInt("trigger", trigger.getIntValue());
                ResultSet res = execute(stmt);
                Iterator<Row> iter = res.iterator();
                while (iter.hasNext()) {
                    Row row = iter.next();
                    // rowMatchesFilter sees the script_index row, so only the columns of the index
                    // table can decide whether a script is included.
                    if (row != null   &&  ObjectAssembler.rowMatchesFilter(row, filter)) {
                        UUID id = row.getUUID("id");
                        // A ZenlaroDataaccessException from loadEventScript falls into the catch
                        // below and is wrapped again with the system id, so one failing script
                        // aborts the whole list.
                        ret.add(loadEventScript(id));                       
                    }
                }
            }
    		return ret;
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not load scripts for system ID " + systemID, e);
    	}
    }

	/**
	 * Returns the id of the index entry that best fits the request, or null if none matches. The
	 * query accepts exact values or blank strings for moveletkey, moveletkeyext and deviceaddress,
	 * while systemid, trigger and appspace must match exactly.
	 */
	@Override
	public UUID getMatchingEventScriptID(long systemID, ScriptTrigger trigger, String mafAppSpace, String moveletKey,
			String moveletKeyExtension, String deviceAddress) throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_MATCHING);
			stmt.setLong("systemid", systemID);
			stmt.setInt("trigger", trigger.getIntValue());
			// appspace is bound as given; the query tries no blank fallback for it, unlike the
			// three fields below.
			stmt.setString("appspace", mafAppSpace);
			stmt.setString("moveletkey", moveletKey);
			stmt.setString("moveletkeyext", moveletKeyExtension);
			// Each of these markers occurs several times in the IN list of Q_LOAD_MATCHING;
			// setting a named marker in the driver sets every occurrence of that name.
			stmt.setString("deviceaddress", deviceAddress);

			ResultSet res = execute(stmt);
			List<Row> rows = res.all();
			// Empty means that neither an exact entry nor any blank-wildcard entry exists for this
			// system, trigger and appspace.
			if (rows.isEmpty()) {
				return null;
			}
			
			Row ret = null;
			if (rows.size() == 1) {
				ret = rows.get(0);
			}
			else {
				// find most precise result
				int max = -1;
				// Scores each candidate by which keys it fills: deviceaddress weighs 4, moveletkey
				// 2, moveletkeyext 1, and since these are distinct bits the OR equals their sum, 0
				// to 7. A device-specific entry therefore beats any entry without a device
				// address: ('','','d1') scores 4, ('k','x','') scores 3. With '>=' a later row
				// wins a tie, so equal scores are settled by the order in which the rows come
				// back.
				for (Row row : rows) {
					String devAddr = row.getString("deviceaddress");
					String movKey = row.getString("moveletkey");
					String movKeyExt = row.getString("moveletkeyext");
					int score = (org.apache.commons.lang3.StringUtils.isNotEmpty(devAddr) ? 4 : 0) |
							(org.apache.commons.lang3.StringUtils.isNotEmpty(movKey) ? 2 : 0) |
							(org.apache.commons.lang3.StringUtils.isNotEmpty(movKeyExt) ? 1 : 0);
					if (score >= max) {
						max = score;
						ret = row;
					}
				}
			}
			
			// ret is non-null here: the list is not empty, and max starts at -1, so the first row
			// always satisfies score >= max.
			return ret.getUUID("id");
		}
		catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load script for criteria:" + systemID + ", " + trigger + ", " + moveletKey + ", " + moveletKeyExtension + ", " + deviceAddress, e);
		}
	}
	
	/**
	 * Lists the public library scripts of all systems: the public index is read first, then each
	 * entry is loaded in full by its systemid and name, one query per entry.
	 */
	@Override
	public List<MAFLibraryScriptBO> loadPublicLibraryScripts() throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_PUBLIC_LIB_SCRIPT_INDEX);
			stmt.setBool("public", true);
			ResultSet res = execute(stmt);

			List<MAFLibraryScriptBO> result = new ArrayList<>();

			Iterator<Row> iter = res.iterator();
            while (iter.hasNext()){
            	Row thisRow = iter.next();
            	Long sysID = thisRow.getLong("systemid");
            	String name = thisRow.getString("name");

            	result.add(loadLibraryScript(sysID, name)); // load each script separately
            }
            
			return result;
		} catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load all public script.", e);
		}
	}
	
	/**
	 * Builds entries of the form name;digest, where digest is the MD5 hex 'value' from
	 * library_index, for every public script of any system plus the private scripts of systemID.
	 * Because the result is a set, identical pairs collapse: two systems publishing 'util' with
	 * the same text give one entry, with different text two entries.
	 */
	@Override
	public Set<String> loadLibraryScriptNames(long systemID) throws ZenlaroDataaccessException {
		try {
			Set<String> result = new HashSet<>();

			BoundStatement stmt = getAndBind(Q_LOAD_PUB_LIB_SCRIPT_NAMES);
			stmt.setBool("public", true);
			ResultSet res = execute(stmt);
			Iterator<Row> iter = res.iterator();
			while (iter.hasNext()){
				result.add(getScriptNameAndValue(iter.next()));
			}

			BoundStatement privateStmt = getAndBind(Q_LOAD_PRIV_LIB_SCRIPT_NAMES);
			// The private query restricts on both public=false and systemid, so private scripts of
			// other systems are left out.
			privateStmt.setBool("public", false);
			privateStmt.setLong("systemid", systemID);
			ResultSet privateRes = execute(privateStmt);
			Iterator<Row> privateIter = privateRes.iterator();
			while (privateIter.hasNext()){
				result.add(getScriptNameAndValue(privateIter.next()));
			}

            return result;
		} catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load library script names.", e);
		}
	}

	/**
	 * A null name or value is rendered as the text null by Java string concatenation, e.g.
	 * util;null for a row whose digest was never filled in.
	 */
	private static String getScriptNameAndValue(Row thisRow) {
		return thisRow.getString("name")+";"+thisRow.getString("value");
	}
	
	/**
	 * Scans the whole public index in client code and returns the first entry whose name equals
	 * the argument, loaded in full from its owning system; null if none matches. Public names from
	 * different systems are not told apart, so the first matching row the driver returns decides
	 * which system's script is loaded. name must be non-null, since equals is called on it.
	 */
	@Override
	public MAFLibraryScriptBO loadPublicLibraryScript(String name) throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_PUBLIC_LIB_SCRIPT_INDEX);
			stmt.setBool("public", true);
			ResultSet res = execute(stmt);

			Iterator<Row> iter = res.iterator();
            while (iter.hasNext()){
            	Row thisRow = iter.next();
            	if (name.equals(thisRow.getString("name"))) {
            		Long sysID = thisRow.getLong("systemid");
            		return loadLibraryScript(sysID, name); // load the script
            	}
            }
            
			return null;
		} catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load public script " + name);
		}
	}

	/**
	 * Collects the public index of all systems and the private index of systemid, turns the rows
	 * into BOs, then keeps only those whose whole name matches '.*' + name + '.*'. name is
	 * inserted as a regular expression, not a literal: plain text gives a case-sensitive substring
	 * test, so 'log' keeps 'datalogger' but drops 'Log', 'a.c' also keeps 'abc', and a null name
	 * becomes the text null.
	 */
	@Override
	public List<MAFLibraryScriptBO> findMatchingLibraryScripts(Long systemid, String name)
			throws ZenlaroDataaccessException {
		try {			
			List<MAFLibraryScriptBO> ret = new ArrayList<>();
			
            BoundStatement stmt = getAndBind(Q_LOAD_PUBLIC_LIB_SCRIPT_INDEX);
            stmt.setBool("public", true);
            ResultSet res = execute(stmt);
            // These BOs are assembled from library_index rows, not from library_scripts.
            ret.addAll(ObjectAssembler.assembleLibraryScripts(res.iterator()));
            	
			
            BoundStatement privateStmt = getAndBind(Q_LOAD_PRIVATE_LIB_SCRIPT);            
            privateStmt.setLong("systemid", systemid);
            privateStmt.setBool("public", false);
            ResultSet privateRes = execute(privateStmt);
            ret.addAll(ObjectAssembler.assembleLibraryScripts(privateRes.iterator()));

            Pattern pat = Pattern.compile(".*" + name+ ".*");
			// Iterator.remove lets entries be dropped while walking the list without a
			// ConcurrentModificationException.
			Iterator<MAFLibraryScriptBO> iter = ret.iterator();
			while (iter.hasNext()) {
				MAFLibraryScriptBO scriptBO = iter.next();
				Matcher m = pat.matcher(scriptBO.getName());
				if (!m.matches()) {
					iter.remove();
				}
			}

            return ret;
		}
		catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load library scripts.", e);
		}
	}

	/**
	 * Reads the names from library_scripts for the system and then reloads each script by name and
	 * systemID, one extra query per row.
	 */
	@Override
    public List<MAFLibraryScriptBO> loadLibraryScripts(long systemID) throws ZenlaroDataaccessException {
		try {			
			List<MAFLibraryScriptBO> ret = new ArrayList<>();
			
			BoundStatement stmt = getAndBind(Q_LOAD_LIB_FOR_SYSTEM);
			stmt.setLong("systemid", systemID);
			ResultSet res = execute(stmt);
            Iterator<Row> iter = res.iterator();
            while (iter.hasNext()) {
            	Row row = iter.next();
            	if (row != null) {
            		String name = row.getString("name");
            		ret.add(loadLibraryScript(Long.valueOf(systemID), name));	
            	}            		            	
            }
            
            return ret;
		} catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not load library scripts for system " + systemID, e);
    	}
	}

	/**
	 * res.one() yields null when no generic script has this id; the row is passed to
	 * ObjectAssembler.assembleGenericScript as is.
	 */
	@Override
	public MAFGenericScriptBO loadGenericScript(UUID id) throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_GENERIC_SCRIPT);
			stmt.setUUID("id", id);
			ResultSet res = execute(stmt);
			return ObjectAssembler.assembleGenericScript(res.one());
		} catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load generic script.", e);
		}
	}

	/**
	 * One query on generic_scripts by systemid; turning the rows into BOs is left to
	 * ObjectAssembler.
	 */
	@Override
	public List<MAFGenericScriptBO> loadGenericScripts(long systemID)
			throws ZenlaroDataaccessException {
		try {
			BoundStatement stmt = getAndBind(Q_LOAD_GENERIC_SCRIPTS);
			stmt.setLong("systemid", systemID);
			
			ResultSet res = execute(stmt);
			return ObjectAssembler.assembleGenericScripts(res.iterator());
		} catch (Exception e) {
			throw new ZenlaroDataaccessException("Could not load generic scripts.", e);
		}
	}

	/**
     * Stores an event script. Stores the event script in the scripts table and the index table.
     * @param script The event script data together with the MAF app space and the Device Address
     * @throws ZenlaroDataaccessException on database errors
     */
    @Override
    public void saveEventScript(MAFEventScriptBO script) throws ZenlaroDataaccessException {
    	try {
    		// Both inserts go into one BatchStatement created with the driver's default batch
    		// type, so the script row and its index row are sent in a single request.
    		BatchStatement batch = new BatchStatement();
    		
    		// Script 
    		BoundStatement stmt = getAndBind(Q_SAVE_EVENT_SCRIPT);
    		stmt.setUUID("id", 					script.getID());
    		stmt.setLong("systemid", 			script.getSystemID());
    		stmt.setInt("trigger", 				script.getTrigger().getIntValue());
    		// Null key fields are stored as empty strings: Q_LOAD_MATCHING treats '' as the
    		// wildcard, so an unset moveletkey, extension or device address must be written as ''
    		// to be found.
    		stmt.setString("appspace", 			org.apache.commons.lang3.StringUtils.defaultString(script.getAppSpace()));
    		stmt.setString("deviceaddress", 	org.apache.commons.lang3.StringUtils.defaultString(script.getDeviceAddress()));
    		stmt.setString("moveletkey", 		org.apache.commons.lang3.StringUtils.defaultString(script.getMoveletKey()));
    		stmt.setString("moveletkeyext", 	org.apache.commons.lang3.StringUtils.defaultString(script.getMoveletKeyExtension()));
    		stmt.setString("description", 		script.getDescription());
    		stmt.setString("script", 			script.getScript());
    		
    		batch.add(stmt);
    		
    		// Index stmts
    		BoundStatement indexStmt = getAndBind(Q_SAVE_EVENT_INDEX);
    		indexStmt.setLong("systemid", 			script.getSystemID());
    		indexStmt.setInt("trigger", 				script.getTrigger().getIntValue());
    		// Unlike the scripts row and the other key columns, appspace is bound here without
    		// defaultString, so a null appspace reaches the index unchanged.
    		indexStmt.setString("appspace", 			script.getAppSpace());
    		indexStmt.setString("deviceaddress", 	org.apache.commons.lang3.StringUtils.defaultString(script.getDeviceAddress()));
    		indexStmt.setString("moveletkey", 		org.apache.commons.lang3.StringUtils.defaultString(script.getMoveletKey()));
    		indexStmt.setString("moveletkeyext", 	org.apache.commons.lang3.StringUtils.defaultString(script.getMoveletKeyExtension()));
    		indexStmt.setUUID("id", 				script.getID());
            // The index 'value' column is written empty for every event script.
            indexStmt.setString("value", 			""); 
    		
            batch.add(indexStmt);

    		execute(batch);
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not save MAF script " + script, e);
    	}
    }

	/**
	 * A single insert into generic_scripts; generic scripts have no index table to maintain.
	 */
	@Override
	public void saveGenericScript(MAFGenericScriptBO script) throws ZenlaroDataaccessException {
		try {
    		BoundStatement stmt = getAndBind(Q_SAVE_GENERIC_SCRIPT);
    		stmt.setUUID("id", 							script.getID());
    		stmt.setLong("systemid", 					script.getSystemID());
    		stmt.setString("name", 						script.getName());
    		stmt.setString("description", 				script.getDescription());
    		stmt.setString("script", 					script.getScript());

    		execute(stmt);
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not persist generic script", e);
    	}
	}

	@Override
	public void saveLibraryScript(MAFLibraryScriptBO script) throws ZenlaroDataaccessException {
		try {
    		// Writes the script row and its index row in one batch; the index 'value' is md5Hex of
    		// the stored text, which is what loadLibraryScriptNames reports and what
    		// migrateLibraryIndex fills in.
    		BatchStatement batch = new BatchStatement();
    		
    		// Script 
    		BoundStatement stmt = getAndBind(Q_SAVE_LIB_SCRIPT);
    		stmt.setString("name", 					script.getName());
    		stmt.setLong("systemid", 				script.getSystemID());
    		stmt.setBool("public", 					script.isPublic());
    		stmt.setString("description", 			script.getDescription());
    		// Null text is stored as an empty string.
    		stmt.setString("script", 				script.getScript()==null?"":script.getScript());
    		
    		batch.add(stmt);
    		
    		// Index stmts
    		BoundStatement indexStmt = getAndBind(Q_SAVE_LIB_INDEX);
    		// public, systemid and name are the key columns that Q_DELETE_LIB_INDEX later binds to
    		// find this row.
    		indexStmt.setBool("public", 			script.isPublic());
    		indexStmt.setLong("systemid", 			script.getSystemID());
    		indexStmt.setString("name", 			script.getName());
    		// Null text is digested as the empty string, so the digest matches the '' stored in
    		// library_scripts above.
    		if (script.getScript() == null) {
    			indexStmt.setString("value",		DigestUtils.md5Hex(""));
    		}
    		else {
        		indexStmt.setString("value",		DigestUtils.md5Hex(script.getScript()));
    		}

            batch.add(indexStmt);

    		execute(batch);
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not save MAF library script " + script, e);
    	}
	}

	@Override
	public void deleteEventScript(MAFEventScriptBO script) throws ZenlaroDataaccessException {
		try {
    		// Removes the scripts row by id and the matching script_index row in one batch.
    		BatchStatement batch = new BatchStatement();
    		
    		BoundStatement stmt = getAndBind(Q_DELETE_EVENT_SCRIPT);
    		stmt.setUUID("id", script.getID());
    		
    		batch.add(stmt);
    		
    		// Index stmts
    		BoundStatement indexStmt = getAndBind(Q_DELETE_EVENT_INDEX);
    		indexStmt.setLong("systemid", 			script.getSystemID());
    		// The index entry is keyed by the original values of the script
    		indexStmt.setInt("trigger", 				script.getOriginalTrigger().getIntValue());
    		indexStmt.setString("appspace", 			script.getOriginalAppSpace());
    		// defaultString mirrors saveEventScript, which wrote blanks for null keys, so the
    		// bound values equal the stored ones; appspace is passed unchanged in both places.
    		// Binding current values instead of original ones would miss the index row after an
    		// edit of any key field.
    		indexStmt.setString("deviceaddress", 	org.apache.commons.lang3.StringUtils.defaultString(script.getOriginalDeviceAddress()));
    		indexStmt.setString("moveletkey", 		org.apache.commons.lang3.StringUtils.defaultString(script.getOriginalMoveletKey()));
    		indexStmt.setString("moveletkeyext", 	org.apache.commons.lang3.StringUtils.defaultString(script.getOriginalMoveletKeyExtension()));
    		indexStmt.setUUID("id", 				script.getID());

    		batch.add(indexStmt);
    		
    		execute(batch);
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not delete MAF script " + script.toString(), e);
    	}
	}    

	@Override
	public void deleteGenericScript(UUID scriptID)
			throws ZenlaroDataaccessException {
		try {
    		// Deletes by id only; there is no index row for generic scripts to remove.
    		BoundStatement stmt = getAndBind(Q_DELETE_GENERIC_SCRIPT);
    		stmt.setUUID("id", scriptID);
    		
    		execute(stmt);
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not delete generic script.", e);
    	}
	}

	@Override
	public void deleteLibraryScript(MAFLibraryScriptBO script)
			throws ZenlaroDataaccessException {
		try {
    		// Deletes the library_scripts row keyed by name and systemid and the library_index row
    		// keyed by public, systemid and name in one batch; the index row is hit only when
    		// script.isPublic() equals the flag it was saved with.
    		BatchStatement batch = new BatchStatement();
    		
    		BoundStatement stmt = getAndBind(Q_DELETE_LIB_SCRIPT);
    		stmt.setString("name", script.getName());
    		stmt.setLong("systemid", script.getSystemID());
    		
    		batch.add(stmt);
    		
    		// Index stmts
    		BoundStatement indexStmt = getAndBind(Q_DELETE_LIB_INDEX);
    		indexStmt.setBool("public", 			script.isPublic());
    		indexStmt.setLong("systemid", 			script.getSystemID());
    		indexStmt.setString("name", 			script.getName());
    		
    		batch.add(indexStmt);
    		
    		execute(batch);
    	}
    	catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not delete library script " + script, e);
    	}
	}

//-------------------------------------------------------
//
//	For Tests only.
//	
//-------------------------------------------------------
	
	@Deprecated
	public List<MAFGenericScriptBO> loadAllGenericScriptsForTests() throws ZenlaroDataaccessException {
		// Full-table read built ad hoc with QueryBuilder instead of a registered statement.
		try {						
			List<MAFGenericScriptBO> ret = new ArrayList<>();
			
			BuiltStatement stmt = QueryBuilder.select().all().from("generic_scripts");
			ResultSet res = execute(stmt);
			ret.addAll(ObjectAssembler.assembleGenericScripts(res.iterator()));
            
            return ret;
		} catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not load scripts", e);
    	}	
	}

	/**
	 * Reads the whole scripts table with a statement built on the spot, not a registered one.
	 */
	@Deprecated
	public List<MAFEventScriptBO> loadAllScriptsForTests() throws ZenlaroDataaccessException {
	    try {						
	        List<MAFEventScriptBO> ret = new ArrayList<>();
	        
	        BuiltStatement stmt = QueryBuilder.select().all().from("scripts");
	        
	        ResultSet res = execute(stmt);
	        // assembleScripts is called here without a filter, unlike in loadEventScripts(filter).
	        ret.addAll(ObjectAssembler.assembleScripts(res.iterator()));
	        
	        return ret;
	    } catch (Exception e) {
	        throw new ZenlaroDataaccessException("Could not load scripts", e);
	    }	
	}
	
	/**
	 * Reads the whole library_scripts table with a statement built on the spot.
	 */
	@Deprecated
	public List<MAFLibraryScriptBO> loadAllLibraryScriptsForTests() throws ZenlaroDataaccessException {
		try {						
			List<MAFLibraryScriptBO> ret = new ArrayList<>();
			
	        BuiltStatement stmt = QueryBuilder.select().all().from("library_scripts");
			
			ResultSet res = execute(stmt);
			ret.addAll(ObjectAssembler.assembleLibraryScripts(res.iterator()));
            
            return ret;
		} catch (Exception e) {
    		throw new ZenlaroDataaccessException("Could not load scripts", e);
    	}	
	}

//==============================================================
//
//	REGISTER STATEMENTS
//
//==============================================================

	private void registerStatements() {		
		// ===================
		// Inserts
		// ===================
		// Event Scripts
		BuiltStatement insertScript = QueryBuilder.insertInto("scripts")
				.value("id", QueryBuilder.bindMarker("id"))
				.value("systemid", QueryBuilder.bindMarker("systemid"))
				.value("trigger", QueryBuilder.bindMarker("trigger"))
				.value("appspace", QueryBuilder.bindMarker("appspace"))
				.value("deviceaddress", QueryBuilder.bindMarker("deviceaddress"))
				.value("moveletkey", QueryBuilder.bindMarker("moveletkey"))
				.value("moveletkeyext", QueryBuilder.bindMarker("moveletkeyext"))
				.value("description", QueryBuilder.bindMarker("description"))
				.value("script", QueryBuilder.bindMarker("script"));
		
		// Each key is bound to its statement once, at construction; the marker names given here
		// are the names the methods later set on the BoundStatement, so renaming one side without
		// the other breaks the binding.
		registerStatement(Q_SAVE_EVENT_SCRIPT, insertScript);
	
		// Event Script index
		BuiltStatement insertScriptIndex = QueryBuilder.insertInto("script_index")
				.value("id", QueryBuilder.bindMarker("id"))
				.value("systemid", QueryBuilder.bindMarker("systemid"))
				.value("trigger", QueryBuilder.bindMarker("trigger"))
				.value("appspace", QueryBuilder.bindMarker("appspace"))
				.value("deviceaddress", QueryBuilder.bindMarker("deviceaddress"))
				.value("moveletkey", QueryBuilder.bindMarker("moveletkey"))
				.value("moveletkeyext", QueryBuilder.bindMarker("moveletkeyext"))
				.value("value", QueryBuilder.bindMarker("value"));
		
		// The index row repeats the lookup columns of the scripts row plus the id, so matching can
		// be done on script_index alone.
		registerStatement(Q_SAVE_EVENT_INDEX, insertScriptIndex);
		
		// Library Script
		BuiltStatement insertLibraryScript = QueryBuilder.insertInto("library_scripts")
				.value("name", QueryBuilder.bindMarker("name"))
				.value("systemid", QueryBuilder.bindMarker("systemid"))
				.value("public", QueryBuilder.bindMarker("public"))
				.value("description", QueryBuilder.bindMarker("description"))
				.value("script", QueryBuilder.bindMarker("script"));
		
		registerStatement(Q_SAVE_LIB_SCRIPT, insertLibraryScript);
		
		// Generic Script
		BuiltStatement insertGenericScript = QueryBuilder.insertInto("generic_scripts")
				.value("id", QueryBuilder.bindMarker("id"))
				.value("systemid", QueryBuilder.bindMarker("systemid"))
				.value("name", QueryBuilder.bindMarker("name"))
				.value("description", QueryBuilder.bindMarker("description"))
				.value("script", QueryBuilder.bindMarker("script"));
		
		registerStatement(Q_SAVE_GENERIC_SCRIPT, insertGenericScript);
		
		// Library Script index
		BuiltStatement insertLibraryIndex = QueryBuilder.insertInto("library_index")
				.value("public", QueryBuilder.bindMarker("public"))
				.value("systemid", QueryBuilder.bindMarker("systemid"))
				.value("name", QueryBuilder.bindMarker("name"))
                .value("value", QueryBuilder.bindMarker("value"));

		// library_index rows carry only the key (public, systemid, name) and the digest in
		// 'value'.
		registerStatement(Q_SAVE_LIB_INDEX, insertLibraryIndex);
		
		// ===================
		// SELECT scripts and script index
		// ===================
		// Event Scripts
		BuiltStatement selectScriptById = QueryBuilder.select().all()
				.from("scripts")
				.where(QueryBuilder.eq("id", QueryBuilder.bindMarker("id")));
		
		registerStatement(Q_LOAD_EVENT_SCRIPT, selectScriptById);
		
		// Generic Scripts by id
		BuiltStatement selectGenericScriptById = QueryBuilder.select().all()
				.from("generic_scripts")
				.where(QueryBuilder.eq("id", QueryBuilder.bindMarker("id")));
		
		registerStatement(Q_LOAD_GENERIC_SCRIPT, selectGenericScriptById);
		
		// Generic Scripts by systemID
		BuiltStatement selectGenericScriptsBySystem = QueryBuilder.select().all()
				.from("generic_scripts")
				.where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")));
		
		registerStatement(Q_LOAD_GENERIC_SCRIPTS, 
				selectGenericScriptsBySystem);


		// All Scripts
		BuiltStatement selectAllScripts = QueryBuilder.select().all()
			.from("scripts");

		// No WHERE clause: loadEventScripts(filter) reads the entire scripts table through this
		// statement.
		registerStatement(Q_LOAD_ALL_SCRIPTS, selectAllScripts);
		
		// Library Scripts
		BuiltStatement selectLibraryScriptByName = QueryBuilder.select().all()
				.from("library_scripts")
				.where(QueryBuilder.eq("name", QueryBuilder.bindMarker("name")))
				.and(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")));
		
		registerStatement(Q_LOAD_LIB_SCRIPT, selectLibraryScriptByName);
		
		// Library Script index (private)
		BuiltStatement selectPrivateLibraryIndex = QueryBuilder.select().all()
				.from("library_index")
				.where(QueryBuilder.eq("public", QueryBuilder.bindMarker("public")))
				.and(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")));
		
		// Used with public=false by findMatchingLibraryScripts, restricted to one system.
		registerStatement(Q_LOAD_PRIVATE_LIB_SCRIPT, 
				selectPrivateLibraryIndex);
		
		// Library Script index (public)
		BuiltStatement selectPublicLibraryIndex = QueryBuilder.select().all()
				.from("library_index")
				.where(QueryBuilder.eq("public", QueryBuilder.bindMarker("public")));
		
		registerStatement(Q_LOAD_PUBLIC_LIB_SCRIPT_INDEX, selectPublicLibraryIndex);

		// Library Script index names (public)
		BuiltStatement selectPublicLibraryIndexNames = QueryBuilder.select("name", "value", "systemid").from("library_index").where(QueryBuilder.eq("public", QueryBuilder.bindMarker("public")));
		// Selects systemid as well, which migrateLibraryIndex needs to reload each script; the
		// private variant below omits it because its caller already binds the system.
		registerStatement(Q_LOAD_PUB_LIB_SCRIPT_NAMES, selectPublicLibraryIndexNames);
		// Library Script index names (private)
		BuiltStatement selectPrivateLibraryIndexNames = QueryBuilder.select("name", "value").from("library_index").where(QueryBuilder.eq("public", QueryBuilder.bindMarker("public"))).and(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")));
		registerStatement(Q_LOAD_PRIV_LIB_SCRIPT_NAMES, selectPrivateLibraryIndexNames);
		
		// Library Scripts by systemID
		BuiltStatement selectLibraryScriptsBySystem = QueryBuilder.select().all()
				.from("library_scripts")
				.where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")));
		
		registerStatement(Q_LOAD_LIB_FOR_SYSTEM, selectLibraryScriptsBySystem);
		
		// Event Script Index
		BuiltStatement selectScriptIndexBySystem = QueryBuilder.select().all()
				.from("script_index")
				.where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
				.and(QueryBuilder.eq("trigger", QueryBuilder.bindMarker("trigger")));
		
		// Drives loadEventScripts(systemID, filter), which issues it once per trigger.
		registerStatement(Q_LOAD_FOR_SYSTEM, selectScriptIndexBySystem);
		
		// Written as a CQL string because it uses a multi-column IN over tuples. The six tuples
		// are the accepted forms of (moveletkey, moveletkeyext, deviceaddress): exact; key with
		// device but no extension; device only; key and extension without device; key only; all
		// blank. An entry with an extension but no moveletkey is never matched, and appspace has
		// no blank fallback.
		String sSelectScriptIndexByMoveletKeys = 
				"SELECT * FROM script_index WHERE " +
				"systemid = :systemid AND " +
				"trigger = :trigger AND " +
				"appspace = :appspace AND " +
				"(moveletkey,moveletkeyext,deviceaddress) IN ((:moveletkey,:moveletkeyext,:deviceaddress),(:moveletkey,'',:deviceaddress),('','',:deviceaddress),(:moveletkey,:moveletkeyext,''),(:moveletkey,'',''),('','',''))"; 

		// The raw string is registered under the same kind of key as the built statements and
		// bound the same way in getMatchingEventScriptID.
		registerStatement(Q_LOAD_MATCHING, sSelectScriptIndexByMoveletKeys);
		
		// ===================
		// DELETE scripts and script index
		// ===================
		// Event Script
		BuiltStatement deleteScript = QueryBuilder.delete().from("scripts")
				.where(QueryBuilder.eq("id", QueryBuilder.bindMarker("id")));
		
		registerStatement(Q_DELETE_EVENT_SCRIPT, deleteScript);
		
		// Generic Script
		BuiltStatement deleteGenericScript = QueryBuilder.delete().from("generic_scripts")
				.where(QueryBuilder.eq("id", QueryBuilder.bindMarker("id")));
		
		registerStatement(Q_DELETE_GENERIC_SCRIPT, deleteGenericScript);
		
		// Library Script
		BuiltStatement deleteLibraryScript = QueryBuilder.delete().from("library_scripts")
				.where(QueryBuilder.eq("name", QueryBuilder.bindMarker("name")))
				.and(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")));
		
		registerStatement(Q_DELETE_LIB_SCRIPT, deleteLibraryScript);
		
		// Event Script Index
		BuiltStatement deleteScriptIndex = QueryBuilder.delete().from("script_index")
				.where(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
				.and(QueryBuilder.eq("trigger", QueryBuilder.bindMarker("trigger")))
				.and(QueryBuilder.eq("appspace", QueryBuilder.bindMarker("appspace")))
				.and(QueryBuilder.eq("deviceaddress", QueryBuilder.bindMarker("deviceaddress")))
				.and(QueryBuilder.eq("moveletkey", QueryBuilder.bindMarker("moveletkey")))
				.and(QueryBuilder.eq("moveletkeyext", QueryBuilder.bindMarker("moveletkeyext")))
				.and(QueryBuilder.eq("id", QueryBuilder.bindMarker("id")));
		
		// Every index column, including id, is bound, so at most one index entry is deleted;
		// deleteEventScript fills these from the script's original values.
		registerStatement(Q_DELETE_EVENT_INDEX, deleteScriptIndex);
		
		// Script Library Index
		BuiltStatement deleteLibraryIndex = QueryBuilder.delete().from("library_index")
				.where(QueryBuilder.eq("public", QueryBuilder.bindMarker("public")))
				.and(QueryBuilder.eq("systemid", QueryBuilder.bindMarker("systemid")))
				.and(QueryBuilder.eq("name", QueryBuilder.bindMarker("name")));
		
		// Binds public, systemid and name, the same three columns saveLibraryScript writes as the
		// index key.
		registerStatement(Q_DELETE_LIB_INDEX, deleteLibraryIndex);
	}

	
}
