/*
 * Stores, loads and deletes three kinds of Groovy scripts (trigger-bound event scripts, named
 * library scripts and generic scripts identified by UUID) and compiles them inside a sandbox. The
 * CRUD methods validate their input, delegate to the DAO, wrap failures in ZenlaroManagerException
 * and, after a save or delete succeeds, write an INFO monitoring message. The sandbox compiler
 * configuration combines imports, a variable binding checker, a class-access checker built from
 * the allowed-imports list, a sandbox transformer and thread-interrupt checks. Class loaders built
 * from that configuration are cached per system and debug flag. syntaxCheck builds a one-off
 * loader and shell, and a nested handler turns compiler errors into readable text.
 * setAllowedClasses fills the shared import list, so it must run before configurations that rely
 * on that list are built.
 */
package com.zenlaro.maf.bl.impl;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.bo.scripts.MAFEventScriptBO;
import com.zenlaro.maf.bo.scripts.MAFGenericScriptBO;
import com.zenlaro.maf.bo.scripts.MAFLibraryScriptBO;
import com.zenlaro.maf.bo.scripts.ScriptTrigger;
import com.zenlaro.maf.dao.MAFScriptDAO;
import com.zenlaro.maf.sandboxing.ClassesPerSystemContainer;
import com.zenlaro.maf.sandboxing.CodeUtil;
import com.zenlaro.maf.sandboxing.SandboxConfig;
import com.zenlaro.maf.sandboxing.SandboxTransformer;
import com.zenlaro.maf.sandboxing.validation.VariableBindingChecker;
import com.zenlaro.maf.scripting.MAFEventContext;
import com.zenlaro.maf.system.CompositeLibraryCompilerException;
import com.zenlaro.maf.system.MAFGroovyClassloader;
import com.zenlaro.maf.system.MAFGroovyShell;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringMessage;
import com.zenlaro.monitoring.MonitoringMessagePersister;
import com.zenlaro.monitoring.MonitoringSeverity;

import groovy.lang.Binding;
import groovy.lang.GroovyRuntimeException;
import groovy.lang.MissingClassException;
import groovy.lang.MissingFieldException;
import groovy.lang.MissingMethodException;
import groovy.lang.MissingPropertyException;
import groovy.transform.ThreadInterrupt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.codehaus.groovy.GroovyBugError;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.ErrorCollector;
import org.codehaus.groovy.control.Janitor;
import org.codehaus.groovy.control.MultipleCompilationErrorsException;
import org.codehaus.groovy.control.customizers.ASTTransformationCustomizer;
import org.codehaus.groovy.control.customizers.ImportCustomizer;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.codehaus.groovy.control.messages.ExceptionMessage;
import org.codehaus.groovy.control.messages.Message;
import org.codehaus.groovy.control.messages.WarningMessage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Implementation of the {@link MAFScriptManager}.
 */
public class MAFScriptManagerImpl extends MAFScriptManagerAbstract implements MAFScriptManager
{
	/**
	 * System ID to be used for global scripts or script libraries.
	 */
	public static final long GENERAL_SYSTEM_ID = 0L;
	
	/**
	 * This is always true, the isPublic flag is based on the system ID. This is
	 * just to make the code more readable.
	 */
	public static final boolean GENERAL_IS_PUBLIC = true;	

    /**
     * Persistence layer.
     */
    private final MAFScriptDAO _dao;

    /**
     * Fully qualified class names that scripts may use, filled by setAllowedClasses. The public
     * configuration overload passes this list itself, not a copy, into the class-access checker;
     * syntaxCheck works on a copy.
     */
    private final List<String> _allowedImportsList = new ArrayList<String>();
	
	/**
	 * Monitoring persister. 
	 */
	private final MonitoringMessagePersister _monitoring;
	
	/**
	 * Random generator. 
	 */
	private final ZenlaroRandomGenerator _rand;

	/**
    * Cache of class loaders, keyed by system ID and debug flag.
	 */
	private final LoadingCache<Pair<Long, Boolean>, MAFGroovyClassloader> _classLoaderBySystem = CacheBuilder.newBuilder().maximumSize(1000)
			.expireAfterAccess(15, TimeUnit.MINUTES).build(new CacheLoader<Pair<Long, Boolean>, MAFGroovyClassloader>()
	{
		// Runs on a cache miss; the cache holds at most 1000 loaders and drops one after 15
		// minutes without access. The key is (systemID, forDebug), so one system can hold two
		// loaders. A new container is made for each load and handed to both the compiler
		// configuration and the loader, so the checker and the loader share one container.
		public MAFGroovyClassloader load(Pair<Long, Boolean> key) throws Exception
		{
			final Long systemID = key.getKey();
			final Boolean forDebug = key.getValue();

         ClassesPerSystemContainer librariesInSystem = new ClassesPerSystemContainer();
			return new MAFGroovyClassloader(systemID, MAFScriptManagerImpl.this, forDebug, null, getCompilerConfiguration(librariesInSystem), MAFScriptManagerImpl.class.getClassLoader(), librariesInSystem);
		}
	});

   /**
    * Routes through the public overload, so cached loaders get the instance's allowed-imports list
    * and always include the dynamic star imports.
    */
   private CompilerConfiguration getCompilerConfiguration(ClassesPerSystemContainer librariesInSystem)
   {
      return getSandboxCompilerConfiguration(librariesInSystem);
   }

   /**
    * Spring injects the monitoring persister qualified as "MAF". The random generator supplies
    * both new script UUIDs and the timestamps of monitoring messages.
    */
   @Autowired
	public MAFScriptManagerImpl(MAFScriptDAO dao, ZenlaroRandomGenerator rand, @Qualifier("MAF") MonitoringMessagePersister monitoring)
	{
		this._dao = dao;
		this._monitoring = monitoring;
		this._rand = rand;
	}
		
	/* 
	 * Documented by the interface.
	 */
	public MAFEventScriptBO saveScript(MAFEventScriptBO script) throws ZenlaroManagerException
	{
		// All three checks run before anything is persisted, so an invalid script never reaches
		// the DAO or monitoring.
		if(script == null) throw new ZenlaroManagerException("Please provide a valid MAF script to be persisted.");
		if(script.getTrigger() == null) throw new ZenlaroManagerException("Please specify a valid trigger for the script.");
		if(script.getAppSpace() == null) throw new ZenlaroManagerException("Please specify a appspace for the script.");

		// check if a movelet key extension has been set without setting a movelet key
		if(StringUtils.isBlank(script.getMoveletKey()) && StringUtils.isNotBlank(script.getMoveletKeyExtension()))
		{
			// A blank movelet key with a non-blank extension is rejected. For example, key "" with
			// extension "x" throws, while key "" with extension "" passes.
			throw new ZenlaroManagerException("You cannot provide a movelet key extension for a script, if no movelet key is set.");
		}
		
		// A missing ID marks a new script: it is given a fresh UUID from the generator and then
		// inserted.
		if(script.getID() == null)
		{
			script.setID(_rand.getUUID());
			try
			{	_dao.saveEventScript(script);
			}
			catch(ZenlaroDataaccessException e)
			{
				throw new ZenlaroManagerException("Could not save MAF script " + script, e);
			}
		}
		else
		{
			try 
			{
				// simple, delete old script first and save again.
				_dao.deleteEventScript(script);
				// An update is two DAO calls, a delete followed by a save. A data-access failure
				// in either call is reported as an update failure with the original exception
				// attached.
				_dao.saveEventScript(script);
			}
			catch(ZenlaroDataaccessException e)
			{
				throw new ZenlaroManagerException("Could not update MAF script " + script, e);
			}
		}
		
		// Reached only after persistence succeeds. A failed save throws first, so it produces no
		// monitoring message.
		logToMonitoring(script, "updated");
		
		return script;		
	}
	
	/* 
	 * Documented by the interface.
	 */
	public List<MAFEventScriptBO> loadScriptsForSystem(final long systemID, MAFEventScriptBO filter) throws ZenlaroManagerException
	{
		try
		{
			return _dao.loadEventScripts(systemID, filter);
		}
		catch(ZenlaroDataaccessException e)
		{
			throw new ZenlaroManagerException("Could not load scripts for system " + systemID, e);
		}
	}

	/* 
	 * Documented by the interface.
	 */		
	public List<MAFEventScriptBO> loadAllScripts(MAFEventScriptBO filter) throws ZenlaroManagerException
	{
		try
		{
			return _dao.loadEventScripts(filter);
		}
		catch(ZenlaroDataaccessException e)
		{
			throw new ZenlaroManagerException("Could not load all scripts for system.", e);
		}
	}	
	
	/* 
	 * Documented by the interface.
	 */	
	public UUID loadScriptId(final long systemID, final ScriptTrigger trigger, final String mafAppSpace, final String moveletKey, final String moveletKeyExt, final String deviceAddress)
	throws ZenlaroManagerException
	{
		// Same validation as loadScript. Here only the ID of the matching script is returned, and
		// no script is loaded.
		if(trigger == null) throw new ZenlaroManagerException("Please provide a valid trigger.");
		if(StringUtils.isBlank(moveletKey) && StringUtils.isNotBlank(moveletKeyExt))
		{
			throw new ZenlaroManagerException("Please provide a valid movelet key for the trigger.");
		}
		
		try
		{
			// defaultString turns null movelet key, extension and device address into "", so the
			// DAO matches against empty strings, never nulls. mafAppSpace is passed through
			// unchanged.
			return _dao.getMatchingEventScriptID(systemID, trigger, mafAppSpace, StringUtils.defaultString(moveletKey), StringUtils.defaultString(moveletKeyExt), StringUtils.defaultString(deviceAddress));
		}
		catch(Exception e)
		{
			// Any exception from the lookup, including runtime ones, is wrapped, and the full
			// trigger tuple goes into the message.
			throw new ZenlaroManagerException("Could not load script for trigger: " + systemID + "," + trigger + "," + moveletKey + "," + moveletKeyExt + "," + deviceAddress, e);
		}
	}
	
	/* 
	 * Documented by the interface.
	 */	
	public MAFEventScriptBO loadScript(final long systemID, final ScriptTrigger trigger, final String mafAppSpace, final String moveletKey, final String moveletKeyExt, final String deviceAddress) 
	throws ZenlaroManagerException
	{
		if(trigger == null) throw new ZenlaroManagerException("Please provide a valid trigger.");
		if(StringUtils.isBlank(moveletKey) && StringUtils.isNotBlank(moveletKeyExt))
		{
			throw new ZenlaroManagerException("Please provide a valid movelet key for the trigger.");
		}
		
		try
		{
			UUID scriptID = _dao.getMatchingEventScriptID(systemID, trigger, mafAppSpace, StringUtils.defaultString(moveletKey), StringUtils.defaultString(moveletKeyExt), StringUtils.defaultString(deviceAddress));
			
			// No matching script is not an error: the caller receives null, and no second DAO call
			// is made.
			if(scriptID == null) 
			{
				return null;
			}
			
			return _dao.loadEventScript(scriptID);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load script for trigger: " + systemID + "," + trigger + "," + moveletKey + "," + moveletKeyExt + "," + deviceAddress, e);
		}		
	}
	
	/* 
	 * Documented by the interface.
	 */	
	public MAFLibraryScriptBO loadLibraryScript(long systemId, String name) throws ZenlaroManagerException
	{
		try
		{
			return _dao.loadLibraryScript(systemId, name);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load library script.", e);
		}
	}

	/* 
	 * Documented by the interface.
	 */	
	public List<MAFLibraryScriptBO> loadAllGeneralLibraryScript() throws ZenlaroManagerException
	{
		try
		{
			return _dao.loadPublicLibraryScripts();
		}
		catch(ZenlaroDataaccessException e)
		{
			throw new ZenlaroManagerException("Could not load all library script.", e);
		}
	}

	/*
	 * Documented by the interface.
	 */	
	public MAFLibraryScriptBO loadGeneralLibraryScript(String name) throws ZenlaroManagerException
	{
		try
		{
			return _dao.loadPublicLibraryScript(name);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load library script.", e);
		}
	}
	
	/*
	 * Documented by the interface.
	 */	
	@Override
	public Set<String> loadLibraryScriptNames(long systemID) throws ZenlaroManagerException
	{
		try
		{
		return _dao.loadLibraryScriptNames(systemID);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load library script names.", e);
		}	
	}	
	
	/* 
	 * Documented by the interface.
	 */		
	public void deleteScript(MAFEventScriptBO script) throws ZenlaroManagerException
	{
		// A null script is a silent no-op. No exception is thrown and nothing is logged.
		if(script == null) return;
		
		try 
		{
			_dao.deleteEventScript(script);
			// Logged only after the delete succeeds. Only data-access exceptions are wrapped here,
			// so a runtime failure while logging propagates as it is.
			logToMonitoring(script, "deleted");
		} 
		catch(ZenlaroDataaccessException e) 
		{
			throw new ZenlaroManagerException("Could not delete MAF script " + script, e);
		}
	}
	
	/*
	 * Documented by the interface.
	 */		
	public void deleteLibraryScript(MAFLibraryScriptBO script) throws ZenlaroManagerException
	{
		try
		{
			_dao.deleteLibraryScript(script);
			// Here the catch takes any exception, so a failure while writing the monitoring
			// message is also reported as a ZenlaroManagerException.
			logToMonitoring(script, "deleted");
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load library script.", e);
		}		
	}
	
	/*
	 * Documented by the interface.
	 */		
	public MAFLibraryScriptBO saveGeneralLibraryScript(String clazzName, String description, String sourceCode) throws ZenlaroManagerException
	{
		// A general library script always gets system ID 0 and is marked public, matching the rule
		// that saveLibraryScript applies.
		MAFLibraryScriptBO scriptBO = new MAFLibraryScriptBO(clazzName, GENERAL_IS_PUBLIC);
		scriptBO.setSystemID(GENERAL_SYSTEM_ID);
		scriptBO.setDescription(description);
		scriptBO.setScript(sourceCode);		
				
		return saveLibraryScript(scriptBO);
	}	
	
	/* 
	 * Documented by the interface.
	 */	
	public MAFLibraryScriptBO saveLibraryScript(MAFLibraryScriptBO script) throws ZenlaroManagerException
	{
		// basic validation
		if(StringUtils.isBlank(script.getName()))
		{
			// These checks throw the unchecked IllegalArgumentException, not
			// ZenlaroManagerException, so callers that only catch the checked exception will not
			// see them.
			throw new IllegalArgumentException("Script does not have a name or namespace.");
		}
		
		if(script.getSystemID() == null)
		{
			throw new IllegalArgumentException("Script does not have a system ID.");
		}
		
		// if the name or the public flag for a script has changed we must remove the old reference
		if((!script.getName().equals(script.getOriginalName()) || script.isPublic() != script.isOriginallyPublic()) && script.getOriginalName() != null)
		{
			// This handles a rename or a change of visibility on an existing script. For example,
			// original name "A" and new name "B" first deletes the entry for "A" under its
			// original public flag and the current system ID, then saves "B". A new script has no
			// original name and skips this step.
			MAFLibraryScriptBO oldRef = new MAFLibraryScriptBO(script.getOriginalName(), script.isOriginallyPublic());
			oldRef.setPublic(script.isOriginallyPublic());
			oldRef.setSystemID(script.getSystemID());
			
			try
			{
				_dao.deleteLibraryScript(oldRef);
			}
			catch(Exception e) 
			{
				throw new ZenlaroManagerException("Could not update reference to library script.", e);			
			}
		}
		
		try
		{
			// The public flag is recomputed from the system ID and overrides what the caller set:
			// system 0 gives public, any other system gives non-public. This happens after the
			// rename check, which compared the caller's flag against the original one.
			script.setPublic(script.getSystemID() == GENERAL_SYSTEM_ID ? GENERAL_IS_PUBLIC : !GENERAL_IS_PUBLIC);
			_dao.saveLibraryScript(script);
			
			logToMonitoring(script, "updated");		
			
			// The method returns a fresh copy loaded from the DAO by system ID and name, not the
			// object that was passed in.
			return _dao.loadLibraryScript(script.getSystemID(), script.getName());
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not save library script.", e);
		}	
	}

	/* 
	 * Documented by the interface.
	 */
	@Override
	public List<MAFLibraryScriptBO> loadLibraryScriptsForSystem(final long systemID) throws ZenlaroManagerException
	{
		try
		{
			return _dao.loadLibraryScripts(systemID);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load library scripts for system " + systemID, e);
		}		
	}
	 
	/* 
	 * Documented by the interface.
	 */		
	public MAFGenericScriptBO saveGenericScript(MAFGenericScriptBO script) throws ZenlaroManagerException
	{
		// basic validation
		if(StringUtils.isBlank(script.getName()))
		{
			throw new IllegalArgumentException("Script does not have a name.");
		}
		
		if(script.getSystemID() == null)
		{
			throw new IllegalArgumentException("Script does not have a system ID.");
		}		
		
		// Follows the same insert-or-replace scheme as event scripts, except that the old row is
		// deleted by its UUID.
		if(script.getID() == null)
		{
			script.setID(_rand.getUUID());
			try
			{	
				_dao.saveGenericScript(script);
			}
			catch(ZenlaroDataaccessException e)
			{
				throw new ZenlaroManagerException("Could not save MAF script " + script, e);
			}
		}
		else
		{
			try 
			{
				// simple, delete old script first and save again.
				_dao.deleteGenericScript(script.getID());
				_dao.saveGenericScript(script);
			}
			catch(ZenlaroDataaccessException e)
			{
				throw new ZenlaroManagerException("Could not update MAF script " + script, e);
			}
		}
		
		logToMonitoring(script, "updated");
		
		return script;		
	}	
	
	/* 
	 * Documented by the interface.
	 */
	@Override
	public MAFGenericScriptBO loadGenericScript(UUID scriptID) throws ZenlaroManagerException
	{
		try
		{

			return _dao.loadGenericScript(scriptID);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load generic script.", e);
		}			
	}

	/*
	 * Documented by the interface.
	 */
	@Override
	public List<MAFGenericScriptBO> loadGenericScripts(long systemID) throws ZenlaroManagerException
	{
		try
		{
			return _dao.loadGenericScripts(systemID);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load generic script.", e);
		}			
	}

	@Override
	public Set<String> loadGenericScriptsUUIDs(long systemID) throws ZenlaroManagerException
	{
		try
		{
			// The DAO's generic scripts become a set of UUID strings, the form in which
			// syntaxCheck hands them to the class loader.
			Set<String> uuids = new HashSet<String>();
			List<MAFGenericScriptBO> list = _dao.loadGenericScripts(systemID);
			for(MAFGenericScriptBO genericScript : list){
				uuids.add(genericScript.getID().toString());
			}
			return uuids;
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not load generic script.", e);
		}			
	}

	/*
	 * Documented by the interface.
	 */
	@Override
	public void deleteGenericScripts(UUID scriptID) throws ZenlaroManagerException
	{
		try
		{
			_dao.deleteGenericScript(scriptID);
		}
		catch(Exception e)
		{
			throw new ZenlaroManagerException("Could not delete generic script.", e);
		}	
	}

   /*
    * Documented by the interface.
    */
   @Override
   public boolean syntaxCheck(Long systemId, String groovyCode, boolean loadLibraryScript) throws ZenlaroManagerException
   {
      // A null source is rejected before the DAO or compiler is touched. A null systemId is
      // allowed and is treated as the general system 0.
      if(groovyCode == null)
         throw new ZenlaroManagerException("Script is null");

      // This flag is set inside the try block but checked only after the catch, so its error does
      // not pass through the compilation error handler.
      boolean noDefaultConstructor = false;
      try
      {
         // Library names are loaded for the given system, or for system 0 when systemId is null.
         Set<String> libraries = _dao.loadLibraryScriptNames(systemId == null ? GENERAL_SYSTEM_ID : systemId);
         // This copy of the allowed imports is what this check's configuration receives, so the
         // check never passes the shared list itself.
         final Set<String> allowedClasses = new HashSet<String>(_allowedImportsList);

        // If the source declares a class, its name is added to the library names given to the
        // loader alongside the stored libraries.
        String codeClassName = CodeUtil.getClassDefinition(groovyCode);

        if (codeClassName != null)
        {
           libraries.add(codeClassName);
        }

         ClassesPerSystemContainer classesPerSystemContainer = new ClassesPerSystemContainer();
         // Dynamic star imports are added only for a real system. For example, systemId null or 0
         // gives false, while 42 gives true.
         CompilerConfiguration config = getSandboxCompilerConfiguration(classesPerSystemContainer, new ArrayList<String>(allowedClasses), systemId != null && systemId != 0L);
         // A new loader is built for each check, with its own container, instead of coming from
         // the cache, so nothing compiled here is stored in a cached loader.
         MAFGroovyClassloader clLoader = new MAFGroovyClassloader(systemId == null ? 0L : systemId, this, config, getClass().getClassLoader(), classesPerSystemContainer);
         clLoader.setAvailableLibraries(libraries);
         try
         {
            // Generic script UUIDs are made available only when the source being checked is not
            // itself a library script. A CompositeLibraryCompilerException raised while setting
            // them is ignored, and the check continues.
            if (!loadLibraryScript)
            {
               clLoader.setAvailableGenericScripts(loadGenericScriptsUUIDs(systemId == null ? GENERAL_SYSTEM_ID : systemId));
            }
         }
         catch (CompositeLibraryCompilerException ignore){}

         // The binding offers the mafContext variable with an UNKNOWN trigger, so the shell parses
         // the source against a binding that defines that name.
         Binding binding = new Binding();
         binding.setProperty("mafContext", new MAFEventContext(ScriptTrigger.UNKNOWN));

         MAFGroovyShell groovyShell = new MAFGroovyShell(clLoader, binding, config);
         // First compilation: any sandbox or syntax error is thrown here and turned into a message
         // by the error handler.
         Class cls = clLoader.parseClass(groovyCode);
         try
         {
            // getConstructor() with no arguments finds only a public no-argument constructor. Any
            // other case sets the flag.
            cls.getConstructor();
         }
         catch (NoSuchMethodException nsmex)
         {
            noDefaultConstructor = true;
         }

         // The second compilation, by the shell with the same configuration and binding, runs only
         // when a public no-argument constructor exists.
         if (!noDefaultConstructor)
            groovyShell.parse(groovyCode);
      }
      catch(Throwable e)
      {
         // Any Throwable, including errors, becomes a ZenlaroManagerException carrying only the
         // formatted text; the original exception is not attached.
         throw new ZenlaroManagerException( CompilationErrorHandler.getErrorMessage(e));
      }
      
      // Thrown outside the try block, so this text reaches the caller exactly as written.
      if(noDefaultConstructor)
         throw new ZenlaroManagerException("Cannot find default constructor.");

      // Success is always reported as true; every failure is reported by an exception.
      return true;
   }

	
	/**
	 * Log activity to monitoring. 
	 * 
	 * @param script Script that has been saved.
	 */
	private void logToMonitoring(MAFEventScriptBO script, String additional)
	{
		// Trigger and movelet data are written into the message text and as values. The script
		// must have a non-null trigger, which saveScript checks and deleteScript does not.
		MonitoringMessage msg = new MonitoringMessage();
			
		msg.setSystemID(script.getSystemID());
			
		msg.setSeverity(MonitoringSeverity.INFO);
		msg.setEventType(MonitoringEventType.MAF_SCRIPT_UPDATED);
			
		// The timestamp comes from the random generator's clock, not from new Date().
		msg.setCreationTime(new Date(_rand.currentTimePoll()));
			
		// A null movelet key adds nothing, and a null or empty app space prints as DEFAULT. For
		// example, key "K1" and app space null on system 7 gives "Script within AppSpace DEFAULT
		// on system 7 for Movelet K1 with trigger T is updated.", where T is the trigger's text.
		final String moveletInfo = script.getMoveletKey() == null ? "" : " for Movelet " + script.getMoveletKey();
		final String appSpaceInfo = script.getAppSpace() == null || script.getAppSpace().isEmpty() ? "DEFAULT" : script.getAppSpace();
		msg.setMessage("Script within AppSpace " + appSpaceInfo + " on system " + script.getSystemID() + moveletInfo + " with trigger " + script.getTrigger().toString() + " is " + additional + ".");
			
		msg.setValue("MoveletKey", script.getMoveletKey());
		msg.setValue("MoveletKeyExtension", script.getMoveletKeyExtension());
			
		// The full script source is attached as a large value under the key "RootXML".
		msg.setLOBValue("RootXML", script.getScript());
			
		_monitoring.persistMessage(msg);		
	}

	/**
	 * Log activity to monitoring. 
	 * 
	 * @param script Script that has been saved.
	 */
	private void logToMonitoring(MAFLibraryScriptBO script, String additional)
	{
		// This overload logs library scripts by name only, with no movelet values, under the same
		// event type as event scripts.
		MonitoringMessage msg = new MonitoringMessage();
			
		msg.setSystemID(script.getSystemID());
			
		msg.setSeverity(MonitoringSeverity.INFO);
		msg.setEventType(MonitoringEventType.MAF_SCRIPT_UPDATED);

		msg.setMessage("Library script " + script.getName() + " on system " + script.getSystemID() + " is " + additional + ".");
		
		msg.setCreationTime(new Date(_rand.currentTimePoll()));

		msg.setLOBValue("RootXML", script.getScript());
			
		_monitoring.persistMessage(msg);		
	}
	
   /**
    * Log activity to monitoring.
    *
    * @param script Script that has been saved.
    */
   private void logToMonitoring(MAFGenericScriptBO script, String additional)
   {
      // This overload logs generic scripts with the same event type, text pattern and attached
      // source as library scripts.
      MonitoringMessage msg = new MonitoringMessage();

      msg.setSystemID(script.getSystemID());

      msg.setSeverity(MonitoringSeverity.INFO);
      msg.setEventType(MonitoringEventType.MAF_SCRIPT_UPDATED);

      msg.setMessage("Library script " + script.getName() + " on system " + script.getSystemID() + " is " + additional + ".");

      msg.setCreationTime(new Date(_rand.currentTimePoll()));

      msg.setLOBValue("RootXML", script.getScript());

      _monitoring.persistMessage(msg);
   }

    /**
     * Splits on commas and trims each entry. For example, "java.util.List, java.util.Map" adds
     * "java.util.List" and "java.util.Map". Repeated calls append to the list without removing
     * duplicates, and StringTokenizer skips empty tokens between consecutive commas.
     */
    public void setAllowedClasses(String allowedClasses)
    {
        StringTokenizer allowedImportsTokenizer = new StringTokenizer(allowedClasses, ",");
        while (allowedImportsTokenizer.hasMoreElements()) {
            this._allowedImportsList.add(("" + allowedImportsTokenizer.nextElement()).trim());
        }
    }

    /**
     * Passes the shared list itself, so entries added later by setAllowedClasses also reach
     * checkers already built from it.
     */
    @Override
    public CompilerConfiguration getSandboxCompilerConfiguration(ClassesPerSystemContainer librariesInSystem)
    {
      return getSandboxCompilerConfiguration(librariesInSystem, this._allowedImportsList);
    }

   /**
    * Public callers always get the dynamic star imports. Only syntaxCheck can turn them off,
    * through the private overload.
    */
   @Override
   public CompilerConfiguration getSandboxCompilerConfiguration(ClassesPerSystemContainer librariesInSystem, List<String> allowedImportsList)
   {
      return getSandboxCompilerConfiguration(librariesInSystem, allowedImportsList, true);
   }

   private CompilerConfiguration getSandboxCompilerConfiguration(ClassesPerSystemContainer librariesInSystem, List<String> allowedImportsList, boolean addDynamicImports)
   {
      final ImportCustomizer imports = new ImportCustomizer();
        // The inherited IMPORTS are added as single-class imports for every configuration.
        imports.addImports(IMPORTS.toArray(new String[IMPORTS.size()]));
      if(addDynamicImports){
         for (String importPackage : SandboxConfig.DYNAMIC_IMPORTS) {
            // Each package in SandboxConfig.DYNAMIC_IMPORTS becomes a star import, so its classes
            // can be used without an import statement.
            imports.addStarImports(importPackage); 
         }
      }
      
      final SecureASTCustomizer secure = new SecureASTCustomizer();
      // Closures are permitted, and expressions are checked against the allowed class names and
      // the classes in the given container.
      secure.setClosuresAllowed(true);
      secure.addExpressionCheckers(getClassAccessExpressionChecker(allowedImportsList, librariesInSystem));
      
      // now add interceptions
      SandboxTransformer sandboxTransformer = new SandboxTransformer();
      // Array and attribute access are not intercepted. Property access, constructor calls and
      // method calls are rewritten by the sandbox transformer.
      sandboxTransformer.setInterceptArray(false);
      sandboxTransformer.setInterceptAttribute(false);
      sandboxTransformer.setInterceptProperty(true);
      sandboxTransformer.setInterceptConstructor(true);
      sandboxTransformer.setInterceptMethodCall(true);

      CompilerConfiguration config = new CompilerConfiguration();
      // The customizers are registered in this order on one configuration, which is shared by
      // every class a loader or shell compiles with it.
      config.addCompilationCustomizers(imports);
      config.addCompilationCustomizers(new VariableBindingChecker());
      config.addCompilationCustomizers(secure);
      config.addCompilationCustomizers(sandboxTransformer);
      // The ThreadInterrupt transformation inserts interrupt checks into the compiled code, so a
      // running script can be stopped by interrupting its thread.
      config.addCompilationCustomizers(new ASTTransformationCustomizer(ThreadInterrupt.class));
      
      return config;
   }

   
   /**
    * Get the class loader for a system from cache, creating it if needed.
    *
    * @param systemID System ID.
    * @param forDebug Whether the class loader is used for debugging.
    * @throws RuntimeException if class loader could not be loaded. 
    */
   @Override
   public MAFGroovyClassloader getClassLoaderFromCache(long systemID, boolean forDebug)
   {
      // Every lookup synchronizes on the cache object, so concurrent callers, even for different
      // keys, wait while another caller's loader is being built.
      synchronized(_classLoaderBySystem)
      {
         try
         {
            // A failure in the loader surfaces from get as an exception, which is rethrown as a
            // RuntimeException naming the system ID and debug flag.
            MAFGroovyClassloader mafClassLoader = _classLoaderBySystem.get(new ImmutablePair<Long, Boolean>(systemID, forDebug));
            if(mafClassLoader == null) throw new IllegalStateException();
            return mafClassLoader;
         }
         catch (Exception e)
         {
            throw new RuntimeException("getClassLoaderFromCache(" + systemID + "," + forDebug + ")", e);
         }
      }
   }
   
   /**
    * Turns compilation and runtime failures into plain text for syntaxCheck's exception message.
    */
   private static class CompilationErrorHandler
   {
      public static String getErrorMessage(Throwable e)
      {
         // A null throwable yields an empty string, never null.
         if(e == null)
            return "";

         if(e instanceof MultipleCompilationErrorsException)
         {
            // Each collected message is written in turn: exception messages as "error: " followed
            // by the cause's message, and all other messages through their own write method using
            // a shared Janitor.
            final ErrorCollector errorCollector = ((MultipleCompilationErrorsException)e).getErrorCollector();
            final StringWriter data = new StringWriter();
            final PrintWriter writer = new PrintWriter(data);
            final Janitor janitor = new Janitor();

            for(int i = 0; i< errorCollector.getErrorCount(); i++)
            {
               final Message error = errorCollector.getError(i);

               if( error instanceof ExceptionMessage)
                  writer.println("error: "+ ((ExceptionMessage)error).getCause().getMessage());
               else if(error instanceof WarningMessage)
                  error.write(writer, janitor);
               else
                  error.write(writer, janitor);
            }
            return data.toString();
         }
         else if(e instanceof GroovyRuntimeException)
         {
            // Missing-member exceptions report the missing name. For example, a
            // MissingPropertyException for "foo" gives "Syntax errors found: foo missing". Other
            // compilation failures get the "Compilation errors found:" prefix.
            if(e instanceof MissingPropertyException)
               return "Syntax errors found: "+((MissingPropertyException)e).getProperty()+" missing";
            else if(e instanceof MissingFieldException)
               return "Syntax errors found: "+((MissingFieldException)e).getField()+" missing";
            else if(e instanceof MissingMethodException)
               return "Syntax errors found: "+((MissingMethodException)e).getMethod()+" missing";
            else if(e instanceof MissingClassException)
               return "Syntax errors found: "+((MissingClassException)e).getType()+" missing";
            else if(e instanceof MissingClassException)
               return "Syntax errors found: "+((MissingClassException)e).getType()+" missing";
            else if(e instanceof CompilationFailedException)
               return "Compilation errors found: "+e.getMessage();
            else
               return "Syntax errors found: "+e.getMessage();
         }
         else if(e instanceof GroovyBugError)
         {
            // A bug error with a cause is described by recursing into that cause. When the result
            // is empty, the bug text is used instead.
            String msg = null;
            GroovyBugError wrapper = (GroovyBugError) e;
            if(wrapper.getCause() != null)
               msg = getErrorMessage(wrapper.getCause());
            else
               msg = e.getMessage();
            if(StringUtils.isEmpty(msg))
               msg = ((GroovyBugError)e).getBugText();
            return msg;
         }
         // Any other throwable yields its own message, which may be null.
         return e.getMessage();
      }
   }
}
