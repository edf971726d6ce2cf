/*
 * Stores and looks up organisations, roles, VAS entries, users and a per-system config as data
 * entries in the data manager. It keeps a set of named discrete indexes in step with these entries
 * so each can be found by another key. Every read and write is scoped to the system ID from the
 * context. Save methods give an entry a UUID when it has none, write index entries for the new
 * state, remove those of the old state where they handle it, and save the entry. Deleting an
 * organisation cascades through its users, roles and VAS entries, and deleting a VAS entry
 * re-saves every role that lists it.
 */
package com.zenlaro.portal.scripting.tnt;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bl.MAFBatch;
import com.zenlaro.maf.bl.impl.MAFBatchImpl;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.bo.data.MAFDiscreteIndexEntryBO;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.TNTConfigManager;
import com.zenlaro.portal.scripting.bo.TNTConfig;
import com.zenlaro.spring3utils.util.PartitionKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Abstract base that implements the TNTConfigManager reads and writes on top of the data manager,
 * context, cache and index helpers inherited from AbstractTNTManager.
 */
public abstract class AbstractTNTConfigManager extends AbstractTNTManager implements TNTConfigManager
{
  /**
   * TTL passed for saved files; 0 is also passed as the TTL for data entries and for the
   * organisation batch below.
   */
  private static final int FILE_TTL_DEFAULT = 0;

  public AbstractTNTConfigManager()
  {
    
  }
  
  public AbstractTNTConfigManager(MAFContext context)
  {
    super(context);
  }
  
  @Override
  public MAFDataEntryBO getOrganisationBySystemID(Long systemID) throws Exception
  {
    // SYSTEMID_INDEX maps the system ID, as a string, to the organisation's UUID string, which
    // saveOrganisation writes as the index value.
    MAFDiscreteIndexEntryBO entry = loadDiscreteIndex(systemID.toString(), "SYSTEMID_INDEX");
    if (entry == null) return null;
    
    MAFDataEntryBO dataEntry = getEntry((String)entry.getValue());
    if (dataEntry != null) logDebug("getOrganisationBySystemID, systemID="+systemID, "systemID="+(dataEntry.getAttribute("SYSTEMID"))+", ID="+dataEntry.getAttribute("ID")+", name="+dataEntry.getAttribute("NAME"));
    return dataEntry;
  }
  
  @Override
  public MAFDataEntryBO getOrganisationByGTIN(String gtin) throws Exception
  {
    // GTIN_INDEX maps a GTIN to the owning organisation's UUID string, as saveOrganisation writes
    // it.
    MAFDiscreteIndexEntryBO entry = loadDiscreteIndex(gtin, "GTIN_INDEX");
    if (entry == null) return null;
    
    MAFDataEntryBO dataEntry = getEntry((String)entry.getValue());
    if (dataEntry != null) logDebug("getOrganisationBySystemID, gtin="+gtin, "systemID="+(dataEntry.getAttribute("SYSTEMID"))+", ID="+dataEntry.getAttribute("ID")+", name="+dataEntry.getAttribute("NAME"));
    return dataEntry;
  }

  @Override
  public MAFDataEntryBO getEntry(String key) throws ZenlaroManagerException
  {
    // The key must be a UUID in text form, since UUID.fromString throws IllegalArgumentException
    // otherwise; it is converted to the byte form that the overload below takes directly.
    return _dataManager.loadEntry(_context.getSystemID(), ByteConverter.toBytes(UUID.fromString(key)));
  }
  
  @Override
  public MAFDataEntryBO getEntry(byte[] key) throws ZenlaroManagerException
  {
    return _dataManager.loadEntry(_context.getSystemID(), key);
  }

  @Override
  public MAFFile getFile(String key) throws ZenlaroManagerException
  {
    MAFFile file = _dataManager.loadFile(_context.getSystemID(), UUID.fromString(key));
    logDebug("getFile, key", file);
    return file;
  }

  @Override
  public MAFFileMeta saveFile(MAFFile file) throws ZenlaroManagerException
  {
    logDebug("saveFile", file);
    return _dataManager.saveFile(_context.getSystemID(), file, FILE_TTL_DEFAULT);
  }

  @Override
  public MAFFileMeta saveFile(String id, MAFFile file) throws ZenlaroManagerException
  {
    logDebug("saveFile, id="+id, file);
    // Unlike the one-argument overload, the caller chooses the file ID, and id must parse as a
    // UUID.
    MAFFileMeta meta = new MAFFileMeta(_context.getSystemID(), UUID.fromString(id));
    meta.setTtl(FILE_TTL_DEFAULT);
    return _dataManager.saveFile(meta, file);
  }

  @Override
  public String saveOrganisation(MAFDataEntryBO organisation) throws Exception
  {
    logDebug("saveOrganisation, systemID="+(organisation.getAttribute("SYSTEMID"))+", ID="+organisation.getAttribute("ID")+", name="+organisation.getAttribute("NAME"), null);
    // The system ID is set from the context, so an organisation is always stored under the current
    // system whatever the caller put there.
    organisation.setSystemID(_context.getSystemID());
    MAFDataEntryBO oldVersion = null;
    
    // A null ID marks a new organisation and gets a fresh UUID; otherwise the stored version is
    // loaded so its GTIN, GCP and system ID index entries can be diffed. If nothing is stored
    // under that ID, oldVersion stays null and every value is indexed as if new.
    if (organisation.getID() == null)
      organisation.setID(ByteConverter.toBytes(getUuid()));  
    else
      oldVersion = _dataManager.loadEntry(_context.getSystemID(), organisation.getID());
    
    // The entry and most index changes go into one batch, applied at the end by batchUpdate; the
    // SYSTEMID_INDEX delete below is issued as a direct call instead.
    MAFBatch batch = new MAFBatchImpl();
    batch.setSystemID(_context.getSystemID());
    batch.setTtl(0);
    batch.addDataEntry(organisation);
    UUID orgaID = (UUID)ByteConverter.toObject(organisation.getID());

    // ORGA_INDEX holds one entry per organisation ID with no value, and getOrganisationIDs lists
    // its keys.
    batch.addDiscreteIndex(createDiscreteIndex(orgaID.toString(), null, null, "ORGA_INDEX"));

    // GTIN_INDEX is diffed against the stored version. For old [A, B] and new [B, C], subtract
    // yields C to add and A to delete, and B is left as it is. A null list on either side counts
    // as empty.
    List<?> currentGTINs = (List<?>)organisation.getList("GTIN");    
    if (oldVersion != null)
    {
      if (currentGTINs == null) currentGTINs = Collections.emptyList();
      List<?> oldGTINs = oldVersion.getList("GTIN");
      if (oldGTINs == null) oldGTINs = Collections.emptyList();
      
      Collection<?> addGTINs = CollectionUtils.subtract(currentGTINs, oldGTINs);
      Collection<?> delGTINs = CollectionUtils.subtract(oldGTINs, currentGTINs);
      
      for (Object gtin : addGTINs)
      {
        batch.addDiscreteIndex(createDiscreteIndex((String)gtin, orgaID.toString(), null, "GTIN_INDEX"));
      }
      for (Object gtin : delGTINs)
      {
        batch.addDiscreteIndexDelete(createDiscreteIndex((String)gtin, "GTIN_INDEX"));
      }
    }
    else if (currentGTINs != null)
    {
      for (Object gtin : currentGTINs)
      {
        batch.addDiscreteIndex(createDiscreteIndex((String)gtin, orgaID.toString(), null, "GTIN_INDEX"));
      }
    }
    
    // GCP_INDEX is kept in step the same way as GTIN_INDEX above.
    List<?> currentGCPs = (List<?>)organisation.getList("GCP");    
    if (oldVersion != null)
    {
      if (currentGCPs == null) currentGCPs = Collections.emptyList();
      List<?> oldGCPs = oldVersion.getList("GCP");
      if (oldGCPs == null) oldGCPs = Collections.emptyList();
      Collection<?> addGCPs = CollectionUtils.subtract(currentGCPs, oldGCPs);
      Collection<?> delGCPs = CollectionUtils.subtract(oldGCPs, currentGCPs);
      for (Object gcp : addGCPs)
      {
        batch.addDiscreteIndex(createDiscreteIndex((String)gcp, orgaID.toString(), null, "GCP_INDEX"));
      }
      for (Object gcp : delGCPs)
      {
        batch.addDiscreteIndexDelete(createDiscreteIndex((String)gcp, "GCP_INDEX"));
      }
    }
    else if (currentGCPs != null)
    {
      for (Object gcp : currentGCPs)
      {
        batch.addDiscreteIndex(createDiscreteIndex((String)gcp, orgaID.toString(), null, "GCP_INDEX"));
      }
    }
      
    // The old system ID mapping is removed by a direct call before batchUpdate runs, while the new
    // one is added through the batch. When the system ID is unchanged, the same key is removed and
    // then written again.
    if (oldVersion !=null)
    {
      Long oldSystemID = oldVersion.getLong("SYSTEMID");
      if (oldSystemID != null)
      {
        deleteDiscreteIndex(oldSystemID.toString(), "SYSTEMID_INDEX");
      }
    }
    
    Long systemID = organisation.getLong("SYSTEMID");
    if (systemID != null)
      batch.addDiscreteIndex(createDiscreteIndex(systemID.toString(), orgaID.toString(), null, "SYSTEMID_INDEX"));
    
    _dataManager.batchUpdate(batch);
    // Returns the UUID string, the form that getEntry(String) and ORGA_INDEX use.
    return orgaID.toString();
  }

  @Override
  public List<String> getOrganisationIDs() throws Exception
  {
    // A PartitionKey with only the index name reads all of ORGA_INDEX, whose keys are organisation
    // UUID strings.
    PartitionKey ipk = new PartitionKey("ORGA_INDEX");
    MAFIndexIterator<MAFDiscreteIndexEntryBO> res = _dataManager.loadDiscreteIndex(_context.getSystemID(), ipk);
    List<String> ret = new ArrayList<String>();
    for (MAFDiscreteIndexEntryBO da : res)
    {
      ret.add(da.getKey());
    }
    logDebug("getOrganisationIDs", ret);
    return ret;
  }

  @Override
  public List<String> getOrganisationIDsByUser(String email) throws Exception
  {
    // Uses two lookups. The email gives the user ID through USER_EMAIL_INDEX. USER_ORG_INDEX,
    // partitioned by that user ID, then holds entries whose values are organisation IDs, as
    // saveUser writes them. An unknown email yields an empty list.
    MAFDiscreteIndexEntryBO user = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), new PartitionKey("USER_EMAIL_INDEX"), email);
    if (user == null) return Collections.emptyList();

    MAFIndexIterator<MAFDiscreteIndexEntryBO> index = _dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("USER_ORG_INDEX", user.getValue()));
    List<String> organisationIDs = new ArrayList<String>();
    for (MAFDiscreteIndexEntryBO entry: index)
      organisationIDs.add((String) entry.getValue());
    logDebug("getOrganisationIDsByUser, email="+email, organisationIDs);
    return organisationIDs;

  }

  @Override
  public void deleteOrganisation(String orgaID) throws Exception
  {
    logDebug("deleteOrganisation, orgaID="+orgaID, null);
    // A missing organisation is a no-op. Otherwise the GTIN and GCP mappings, users, roles and VAS
    // entries, and the SYSTEMID and ORGA_INDEX entries are removed, and the data entry is deleted
    // last.
    MAFDataEntryBO orga = getEntry(orgaID);
    if (orga == null) return;
    
    List<?> gtins = orga.getList("GTIN");
    if (gtins != null) for (Object gtin: gtins)
    {
      deleteDiscreteIndex((String)gtin, "GTIN_INDEX");
    }
    
    List<?> gcps = orga.getList("GCP");
    if (gcps != null) for (Object gcp : gcps)
    {
      deleteDiscreteIndex((String)gcp, "GCP_INDEX");
    }
    
    // getAllUsers returns user IDs, so each user is loaded again to read its email, because
    // deleteUser is keyed by email.
    List<String> users = getAllUsers(orgaID);
    for (String user : users)
    {
      deleteUser(getEntry(user).getString("EMAIL"));
    }

    List<MAFDataEntryBO> roles = getAllRoles(orgaID);
    for (MAFDataEntryBO role : roles)
    {
      deleteRole(role);
    }
    
    List<MAFDataEntryBO> vasList = getAllVAS(orgaID);
    for (MAFDataEntryBO vas : vasList)
    {
      deleteVAS(vas);
    }
    
    Long systemid = (Long)orga.getLong("SYSTEMID");
    if (systemid != null)
    {
      deleteDiscreteIndex(systemid.toString(), "SYSTEMID_INDEX");
    }
    
    deleteDiscreteIndex(orgaID, "ORGA_INDEX");
    _dataManager.deleteDataEntry(_context.getSystemID(), orga.getID());
  }

  @Override
  public List<MAFDataEntryBO> getAllRoles(String orgaID) throws Exception
  {
    // ROLE_INDEX is partitioned by organisation ID, and its keys are role UUID strings as saveRole
    // writes them; each key is loaded as a full entry.
    MAFIndexIterator<MAFDiscreteIndexEntryBO> iter = _dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("ROLE_INDEX", orgaID));
    List<MAFDataEntryBO> ret = new ArrayList<MAFDataEntryBO>();
    while (iter.hasNext())
    {
      ret.add(getEntry(iter.next().getKey()));
    }
    logDebug("getAllRoles, orgaID="+orgaID, ret);
    return ret;
  }

  @Override
  public String saveRole(MAFDataEntryBO role, String orgaID) throws Exception
  {
    logDebug("saveRole, orgaID="+orgaID, role);
    // The key comes from the existing byte ID when one is present, otherwise a new UUID; the ID
    // and ORG attributes are set to match.
    UUID key = role.getID() == null ? getUuid() : (UUID)ByteConverter.toObject(role.getID());
    
    role.setAttribute("ID", key.toString());
    role.setAttribute("ORG", orgaID);
    role.setSystemID(_context.getSystemID());
    
    List<?> vasList = (List<?>)role.getList("VAS");
    // Checked before setID below, so this branch runs only for new roles. A null or empty orgaID
    // files the role under the "" partition of ROLE_INDEX.
    if (role.getID() == null)
    {
      role.setID(ByteConverter.toBytes(key));
      if (orgaID != null && !orgaID.equals("")) addDiscreteIndex(key.toString(), "", null, "ROLE_INDEX", orgaID); else addDiscreteIndex(key.toString(), "", null, "ROLE_INDEX", "");
      if (vasList != null)
      {
        for (Object vas : vasList)
        {
          // ROLE_VAS_INDEX is partitioned by VAS ID with the role ID as key, which is how
          // deleteVAS finds every role that lists a VAS.
          addDiscreteIndex(key.toString(), null, role.getID(), "ROLE_VAS_INDEX", vas);
        }
      }
    }
    else
    {
      // For an existing role, the VAS list is diffed against the stored version: old [v1, v2] and
      // new [v2, v3] add v3 and delete v1. ROLE_INDEX is not changed here, and if no stored role
      // is found, no index changes are made.
      MAFDataEntryBO roleOld = getEntry(role.getID());
      if (roleOld != null)
      {
        List<?> vasListOld = (List<?>)roleOld.getList("VAS");
        if (vasListOld == null) vasListOld = Collections.emptyList();
        if (vasList == null) vasList = Collections.emptyList();
        for (Object vas : vasList)
        {
          if (!vasListOld.contains(vas)) addDiscreteIndex(key.toString(), null, role.getID(), "ROLE_VAS_INDEX", vas);
        }
        for (Object vasOld : vasListOld)
        {
          if (!vasList.contains(vasOld)) deleteDiscreteIndex(key.toString(), "ROLE_VAS_INDEX", (String)vasOld);
        }
      }
    }
    
    _dataManager.saveDataEntry(role, 0);
    
    return key.toString();
  }

  @Override
  public void deleteRole(MAFDataEntryBO role) throws Exception
  {
    logDebug("deleteRole", role);
    // The ROLE_INDEX entry is deleted from the "" partition in every case and from the
    // organisation partition when ORG is set, which covers both places saveRole may have filed it.
    UUID id = (UUID)ByteConverter.toObject(role.getID());
    String orgaID = (String)role.getString("ORG");

    deleteDiscreteIndex(id.toString(), "ROLE_INDEX", "");
    if (orgaID != null && !"".equals(orgaID)) deleteDiscreteIndex(id.toString(), "ROLE_INDEX", orgaID);
    
    // The ROLE_VAS_INDEX entries removed are those for the VAS IDs in the passed role's own list.
    List<?> vasList = (List<?>)role.getList("VAS");
    if (vasList != null)
    {
      for (Object vas : vasList)
      {
        deleteDiscreteIndex(id.toString(), "ROLE_VAS_INDEX", (String)vas);
      }
    }
    
    _dataManager.deleteDataEntry(_context.getSystemID(), role.getID());
  }

  @Override
  public List<MAFDataEntryBO> getAllVAS(String orgaID) throws Exception
  {
    // Same pattern as getAllRoles, over VAS_INDEX partitioned by organisation ID.
    MAFIndexIterator<MAFDiscreteIndexEntryBO> iter = _dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("VAS_INDEX", orgaID));
    List<MAFDataEntryBO> ret = new ArrayList<MAFDataEntryBO>();
    while (iter.hasNext())
    {
      ret.add(getEntry(iter.next().getKey()));
    }
    logDebug("getAllVAS, orgaID="+orgaID, ret);
    return ret;
  }

  @Override
  public String saveVAS(MAFDataEntryBO vas, String orgaID) throws Exception
  {
    logDebug("saveVAS, orgaID="+orgaID, vas);
    UUID vasID = vas.getID() == null ? getUuid() : (UUID)ByteConverter.toObject(vas.getID());
    vas.setAttribute("ID", vasID.toString());
    vas.setAttribute("ORG", orgaID);
    vas.setSystemID(_context.getSystemID());
    
    // Only a new VAS entry gets a VAS_INDEX entry, in the organisation partition or in "" when
    // orgaID is null or empty.
    if (vas.getID() == null)
    {
      vas.setID(ByteConverter.toBytes(vasID));
      if (orgaID != null && !orgaID.equals("")) addDiscreteIndex(vasID.toString(), null, null, "VAS_INDEX", orgaID); else addDiscreteIndex(vasID.toString(), null, null, "VAS_INDEX", "");
    }

    _dataManager.saveDataEntry(vas, 0);

    return vasID.toString();
  }

  @Override
  public void deleteVAS(MAFDataEntryBO vas) throws Exception
  {
    logDebug("deleteVAS", vas);
    UUID id = (UUID)ByteConverter.toObject(vas.getID());
    String orgaID = (String)vas.getString("ORG");
    // Removes the index entry from both partitions it may be in, as deleteRole does for roles.
    deleteDiscreteIndex(id.toString(), "VAS_INDEX", "");
    if (orgaID != null && !"".equals(orgaID)) deleteDiscreteIndex(id.toString(), "VAS_INDEX", orgaID);
    
    // Every role that lists this VAS is found through ROLE_VAS_INDEX. The VAS ID is removed from
    // that role's VAS list, and the role is saved again through saveRole, which diffs the list
    // against the stored role.
    MAFIndexIterator<MAFDiscreteIndexEntryBO> roleIndexEntries = _dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("ROLE_VAS_INDEX", id.toString()));
    if (roleIndexEntries != null)
    {
      for (MAFDiscreteIndexEntryBO roleIndexEntry: roleIndexEntries)
      {
        MAFDataEntryBO roleEntry = loadLinkedDataEntry(roleIndexEntry);
        if (roleEntry != null)
        {
          List<?> vasList = roleEntry.getList("VAS");
          if (vasList != null)
          {
            vasList.remove(id.toString());
            this.saveRole(roleEntry, roleEntry.getString("ORG"));
          }
        }
      }
    }

    _dataManager.deleteDataEntry(_context.getSystemID(), vas.getID());
  }

  @Override
  public String saveUser(MAFDataEntryBO user) throws Exception
  {
    logDebug("saveUser", user);
    String email = user.getString("EMAIL");
    List<?> orgaIDs = user.getList("ORGS");
    
    // Any previous user with this email is found through the "" partition. Its email entry, its
    // USER_INDEX entries in "" and each old organisation, and its USER_ORG_INDEX entries are
    // removed before new ones are written.
    MAFDataEntryBO oldUser = getUser("", email);
    if (oldUser != null)
    {
      UUID oldUserID = (UUID)ByteConverter.toObject(oldUser.getID());
      List<?> oldOrgaIDs = oldUser.getList("ORGS");
      deleteDiscreteIndex(oldUserID.toString(), "USER_INDEX", "");
      String oldEmail = oldUser.getString("EMAIL");
      deleteDiscreteIndex(oldEmail, "USER_EMAIL_INDEX");
      if (oldOrgaIDs != null) for (Object oldOrgaID : oldOrgaIDs)
      {
        String id = (String)oldOrgaID;
        deleteDiscreteIndex(oldUserID.toString(), "USER_INDEX", id);
        String oldUserOrgaID = getUserOrgaID(oldUserID,id);
        deleteDiscreteIndex(oldUserOrgaID, "USER_ORG_INDEX", oldUserID.toString());
      }
    }
    
    // A new UUID is generated on every save, including for an email that already exists, so the
    // returned ID differs from the earlier one and all indexes are rebuilt under it.
    UUID userID = getUuid();
    // USER_INDEX gets one entry in the "" partition, which getUser("", email) relies on, plus one
    // per organisation in ORGS. USER_EMAIL_INDEX maps the email to the user ID.
    addDiscreteIndex(userID.toString(), email, null, "USER_INDEX", "");
    addDiscreteIndex(email, userID.toString(), null, "USER_EMAIL_INDEX");
    
    if (orgaIDs != null) for (Object orgaID : orgaIDs)
    {
      String id = (String)orgaID;
      addDiscreteIndex(userID.toString(), email, null, "USER_INDEX", id);
      
      // USER_ORG_INDEX is partitioned by user ID, uses a composite key and stores the organisation
      // ID as value, which getOrganisationIDsByUser reads back.
      String userOrgaID = getUserOrgaID(userID, id);
      addDiscreteIndex(userOrgaID, id, null, "USER_ORG_INDEX", userID.toString());
    }
    
    user.setID(ByteConverter.toBytes(userID));
    user.setSystemID(_context.getSystemID());
    user.setAttribute("ID", userID.toString());
    _dataManager.saveDataEntry(user, 0);

    UUID ret = (UUID)ByteConverter.toObject(user.getID());
    return ret.toString();
  }

  @Override
  public MAFDataEntryBO getUser(String orgaID, String email) throws Exception
  {
    // The email resolves to the user ID, and the second lookup checks that the user is indexed
    // under orgaID in USER_INDEX, so a user outside that organisation gives null. With orgaID "",
    // any user written by saveUser matches.
    MAFDiscreteIndexEntryBO index = loadDiscreteIndex(email, "USER_EMAIL_INDEX");
    if (index == null) return null;
    MAFDiscreteIndexEntryBO orgaIndex = loadDiscreteIndex((String)index.getValue(), "USER_INDEX", orgaID);
    if (orgaIndex == null) return null;
    
    MAFDataEntryBO entry = getEntry((String)index.getValue());
    logDebug("getUser, orgaID="+orgaID+", email="+email, entry);
    return entry;
  }

  @Override
  public List<MAFDataEntryBO> getUserVAS(String orgaID, String email) throws Exception
  {
    // Keyed by VAS ID, the TreeMap drops duplicates when several roles list the same VAS and
    // returns the entries sorted by ID.
    Map<String, MAFDataEntryBO> vasEntryMap = new TreeMap<String, MAFDataEntryBO>();

    MAFDataEntryBO userEntry = getUser(orgaID, email);
    // Returns null for an unknown user or when no role IDs are found. An empty list means roles
    // exist but none yields a matching VAS.
    if (userEntry == null) return null;
    // A non-empty flat ROLES list takes precedence. Only when it is missing or empty are the roles
    // for orgaID taken from the ROLES_BY_ORG map.
    List<?> roleIDs = userEntry.getList("ROLES");
    if (roleIDs == null || roleIDs.isEmpty())
    {
      Map<?, ?> roleIdsbyOrga = userEntry.getMap("ROLES_BY_ORG");
      roleIDs = roleIdsbyOrga == null ? null : (List<?>) roleIdsbyOrga.get(orgaID);
    }

    if (roleIDs != null && !roleIDs.isEmpty())
    {
      for (Object roleID : roleIDs)
      {
        MAFDataEntryBO roleEntry = getEntry((String)roleID);
        // Roles of other organisations are skipped. A VAS is kept when its ORG is absent, empty or
        // not a String, or when it equals orgaID.
        if (roleEntry != null && orgaID.equals(roleEntry.getString("ORG")))
        {
          List<?> vasIDs = roleEntry.getList("VAS");
          if (vasIDs != null)
          {
            for (Object vasID : vasIDs)
            {
              String id = (String)vasID;
              MAFDataEntryBO vasEntry = getEntry(id);
              if (vasEntry == null) continue;
              Object vasOrga = vasEntry.getAttribute("ORG");
              String vasOrgaString = (vasOrga != null && vasOrga instanceof String) ? (String)vasOrga : null;
              if (vasEntry != null && (StringUtils.isEmpty(vasOrgaString) || StringUtils.equals(orgaID, vasOrgaString))) vasEntryMap.put(id, vasEntry);
            }
          }
        }
      }

      ArrayList<MAFDataEntryBO> userVas = new ArrayList<MAFDataEntryBO>(vasEntryMap.values());
      logDebug("getUserVAS, orgaID="+orgaID+", email="+email, userVas);
      return userVas;
    }
    else
    {
      return null;
    }
  }

  @Override
  public List<MAFDataEntryBO> getAnonymousVAS(String orgaID) throws Exception
  {
    Map<String, MAFDataEntryBO> vasEntryMap = new TreeMap<String, MAFDataEntryBO>();

    // A blank orgaID falls back to the organisation flagged DEFAULT, and the result is null when
    // no organisation has that flag.
    String effectiveOrgaID = StringUtils.isBlank(orgaID) ? getDefaultOrgaID() : orgaID;
    if (StringUtils.isBlank(effectiveOrgaID)) return null;

    List<MAFDataEntryBO> roles = getAllRoles(effectiveOrgaID);
    // Returns null when the organisation has no roles, and an empty list when none of its roles is
    // anonymous.
    if (roles != null && !roles.isEmpty())
    {
      for (MAFDataEntryBO role : roles)
      {
        // Only roles whose ANON attribute is Boolean.TRUE count. Roles without the flag are
        // skipped without ending the loop, but the break below stops after the first anonymous
        // role, so every returned VAS comes from that single role.
        if (role == null || !Boolean.TRUE.equals(role.getAttribute("ANON"))) continue;

        List<?> vasIDs = role.getList("VAS");
        if (vasIDs != null)
        {
          for (Object vasID : vasIDs)
          {
            String id = (String)vasID;
            MAFDataEntryBO vasEntry = getEntry(id);
            if (vasEntry != null) vasEntryMap.put(id, vasEntry);
          }
        }
        break;
      }

      ArrayList<MAFDataEntryBO> vas = new ArrayList<MAFDataEntryBO>(vasEntryMap.values());
      logDebug("getAnonymousVAS, orgaID="+orgaID, vas);
      return vas;
    }
    else
    {
      return null;
    }
  }

  @Override
  public MAFDataEntryBO getUser(String email) throws Exception
  {
    // Unlike getUser(orgaID, email), no organisation check is made: any user with a
    // USER_EMAIL_INDEX entry is returned.
    MAFDiscreteIndexEntryBO index = _dataManager.loadDiscreteIndexEntry(_context.getSystemID(), new PartitionKey("USER_EMAIL_INDEX"), email);
    if (index == null) return null;
    
    MAFDataEntryBO entry = getEntry((String)index.getValue());
    logDebug("getUser, email="+email, entry);
    return entry;
  }

  @Override
  public void deleteUser(String email) throws Exception
  {
    logDebug("deleteUser, email="+email, null);
    MAFDataEntryBO user = getUser("", email); // look the user up via the organisation-independent index (orga empty)
    if (user == null) return;
    
    // Index entries are removed for the single ORG attribute, the "" partition and the email, in
    // addition to those for each organisation in ORGS below, mirroring what saveUser writes.
    String orgaID = (String)user.getString("ORG");
    String userID = user.getString("ID");
    deleteDiscreteIndex(userID, "USER_INDEX", orgaID);
    deleteDiscreteIndex(userID, "USER_INDEX", "");
    deleteDiscreteIndex(email, "USER_EMAIL_INDEX");
    deleteDiscreteIndex(getUserOrgaID(UUID.fromString(userID), orgaID), "USER_ORG_INDEX", userID);
    
    List<?> orgaIDs = user.getList("ORGS");
    for (Object id : orgaIDs)
    {
      deleteDiscreteIndex(userID.toString(), "USER_INDEX", (String)id);
      String userOrgaID = getUserOrgaID(UUID.fromString(userID),(String)id);
      deleteDiscreteIndex(userOrgaID, "USER_ORG_INDEX", userID.toString());
    }
    
    // The data entry key is rebuilt from the ID attribute string, which saveUser sets to the same
    // UUID as the entry's byte ID.
    _dataManager.deleteDataEntry(_context.getSystemID(), ByteConverter.toBytes(UUID.fromString(userID)));
  }

  @Override
  public List<String> getAllUsers(String orgaID) throws Exception
  {
    // Keys in this partition are user UUID strings; with orgaID "", every user written by saveUser
    // is listed.
    MAFIndexIterator<MAFDiscreteIndexEntryBO> res = _dataManager.loadDiscreteIndex(_context.getSystemID(), new PartitionKey("USER_INDEX", orgaID));
    List<String> ret = new ArrayList<String>();
    for (MAFDiscreteIndexEntryBO index : res)
    {
      ret.add(index.getKey());
    }
    logDebug("getAllUsers, orgaID="+orgaID, ret);
    return ret;
  }

  @Override
  public void storeTNTConfig(TNTConfig config) throws Exception
  {
    logDebug("storeTNTConfig", config);
    // A config without an ID gets one, and it is set on the passed object, so the caller sees it
    // afterwards.
    if (config.getID() == null) config.setID(getUuid());
    
    MAFDataEntryBO bo = new MAFDataEntryBO();
    bo.setID(ByteConverter.toBytes(config.getID()));
    bo.setSystemID(_context.getSystemID());
    
    // Config values become flat attributes, while the script and master data settings go into a
    // nested map under TNT_SIMPLE_CONFIG.
    bo.setAttribute("CONF_TTL_LIVE", config.getLiveTTL());
    bo.setAttribute("CONF_TTL_TOTAL", config.getTotalTTL());
    bo.setAttribute("CONF_USED_INDEXES", config.getUsedIndexes());
    bo.setAttribute("CONF_BUCKET_SIZE", config.getBucketSize());
    bo.setAttribute("TNT_CONF_INDEX_COUNTER", config.getIndixCounter());
    bo.setAttribute("ORIGINS", config.getOrigins());
    
    Map<String, Object> simpleConfig = new HashMap<String, Object>();
    bo.setAttribute("TNT_SIMPLE_CONFIG", simpleConfig);
    simpleConfig.put("HIERARCHY_DETAIL_SCRIPT", config.getHierarchyDetailScriptName());
    simpleConfig.put("HIERARCHY_DETAIL_MASTERDATA_POOL", config.getUsedMasterdataPool());
    simpleConfig.put("HIERARCHY_DETAIL_MASTERDATA_SYSTEM", config.getUsedMasterdataSystem());
    simpleConfig.put("RESPONSE_SCRIPT", config.getResponseScriptName());
    
    // CONF_INDEX maps the system ID string to this config entry, whose byte ID is passed along.
    addDiscreteIndex(""+_context.getSystemID(), null, bo.getID(), "CONF_INDEX");
    _dataManager.saveDataEntry(bo, 0);

    // The cache, keyed by system ID, receives this config object after the entry is saved.
    _configCache.put(_context.getSystemID(), config);
  }
  
  @Override
  public boolean authenticateUser(String username, String password) throws Exception
  {
    // Credentials are checked by the MDS lifecycle manager taken from the context.
    boolean authenticate = _context.getMDSLifecycleManager().authenticateParticipant(username, password);
    logDebug("authenticateUser="+authenticate+", username="+username, null);
    
    return authenticate;
  }
  
  /**
   * Builds the USER_ORG_INDEX key: user "u1" and organisation "o1" give "u1;o1". saveUser and
   * deleteUser both build the key this way, so each delete targets the key that was added.
   */
  private String getUserOrgaID(UUID userID, String orgaID)
  {
    return userID.toString()+";"+orgaID;
  }
  
  private String getDefaultOrgaID() throws Exception
  {
    // Scans ORGA_INDEX in its iteration order and returns the first organisation whose DEFAULT
    // attribute is Boolean.TRUE; entries that fail to load are skipped.
    List<String> organisationIDs = getOrganisationIDs();
    for (String orgaID : organisationIDs)
    {
      MAFDataEntryBO entry = getEntry(orgaID);
      if (entry == null) continue;
      if (Boolean.TRUE.equals(entry.getAttribute("DEFAULT"))) return orgaID;
    }
    return null;
  }
}
