/*
 * Describes the requested changes for one participant: scalar settings, plus separate lists of
 * attributes to insert, attribute strings to delete, groups to add, groups to delete and group ids
 * to reset. Each list starts empty and can be filled item by item through its add and remove
 * methods, or replaced as a whole through its setter. The getters hand out the stored lists
 * themselves, so a caller may also edit them in place.
 */
package com.zenlaro.maf.bo.mappings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * POJO BO class for detailed participant information
 */
public class MAFParticipantConfiguration
{
    /**
     * Held as a boxed Long while the setter takes a primitive long, so the getter returns null
     * until the setter is called and a real value from then on.
     */
    private Long                      _attributeFriendlySystem;
    private String                    _deviceAddress;
    private String                    _name;
    private boolean                   _isTimeAligned;
    private boolean                   _resetSecret;
    private boolean                   _resetGroups;
    private boolean                   _isPrivateForSystemID;
    private String                    _language;
    /**
     * Same pattern as above: null until setIdleTTL is called, since the setter takes a primitive
     * int.
     */
    private Integer                   _idleTTL;
    private String                    _alternativeDeploymentAddress;
    /**
     * The Date is stored and returned by reference, so a caller that changes the object changes
     * this configuration.
     */
    private Date                      _validTillDate;
    /**
     * The lists are created here so the add and remove methods work on a fresh instance; a setter
     * swaps in the caller's own list, and after setting null those methods throw
     * NullPointerException.
     */
    private List<MAFAttribute>        _attributesInsert    = new ArrayList<MAFAttribute>();
    /**
     * Deletions are kept as plain strings, apart from the MAFAttribute objects queued for
     * insertion.
     */
    private List<String>              _attributesDelete    = new ArrayList<String>();
    private List<MAFParticipantGroup> _participantAddGroup = new ArrayList<MAFParticipantGroup>();
    private List<MAFParticipantGroup> _participantDeleteGroup = new ArrayList<MAFParticipantGroup>();
    private List<Long>                _groupResetList = new ArrayList<Long>();

    
    public Long getAttributeFriendlySystem()
    {
        return _attributeFriendlySystem;
    }

    public void setAttributeFriendlySystem( long attributeFriendlySystem )
    {
        this._attributeFriendlySystem = attributeFriendlySystem;
    }

    public String getDeviceAddress()
    {
        return _deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress)
    {
        this._deviceAddress = deviceAddress;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public Integer getIdleTTL()
    {
        return _idleTTL;
    }

    public void setIdleTTL( int idleTTL )
    {
        this._idleTTL = idleTTL;
    }

    public boolean isTimeAligned()
    {
        return _isTimeAligned;
    }

    public void setIsTimeAligned(boolean isTimeAligned)
    {
        this._isTimeAligned = isTimeAligned;
    }

    public boolean isResetSecret()
    {
        return _resetSecret;
    }

    public void setResetSecret( boolean resetSecret)
    {
        this._resetSecret = resetSecret;
    }

    public boolean isResetGroups() {
        return _resetGroups;
    }

    public void setResetGroups(boolean resetGroups) {
        this._resetGroups = resetGroups;
    }

    public boolean isPrivateForSystemID()
    {
        return _isPrivateForSystemID;
    }

    public void setIsPrivateForSystemID(boolean _isPrivateForSystemID)
    {
        this._isPrivateForSystemID = _isPrivateForSystemID;
    }

    public String getLanguage()
    {
        return _language;
    }

    public void setLanguage(String language)
    {
        this._language = language;
    }

    public String getAlternativeDeploymentAddress()
    {
        return _alternativeDeploymentAddress;
    }

    public void setAlternativeDeploymentAddress(String alternativeDeploymentAddress)
    {
        this._alternativeDeploymentAddress = alternativeDeploymentAddress;
    }

    public Date getValidTillDate()
    {
        return _validTillDate;
    }

    public void setValidTillDate( Date validTillDate)
    {
        this._validTillDate = validTillDate;
    }

    public List<MAFAttribute> getAttributes()
    {
        return _attributesInsert;
    }

    public void setAttributes(List<MAFAttribute> attributesInsert)
    {
        this._attributesInsert = attributesInsert;
    }
    
    public void addAttribute( MAFAttribute attribute )
    {
        _attributesInsert.add(attribute);
    }
    /**
     * List.remove(Object) drops only the first element that equals the argument; MAFAttribute
     * keeps Object's equals, so only that same instance is removed.
     */
    public void removeAttribute( MAFAttribute attribute )
    {
        _attributesInsert.remove(attribute);
    }
    
    public List<String> getAttributesDelete()
    {
        return _attributesDelete;
    }

    public void setAttributesDelete(List<String> attributesDelete)
    {
        this._attributesDelete = attributesDelete;
    }
    public void addAttributeDelete( String attribute)
    {
        _attributesDelete.add( attribute);
    }
    
    
    public void removeAttributeDelete( String attribute )
    {
        // Removes only the first equal string, so if the same string was added twice, one copy
        // stays in the list.
        _attributesDelete.remove( attribute );
    }
    
    public List<MAFParticipantGroup> getParticipantAddGroup()
    {
        return _participantAddGroup;
    }

    public void setParticipantAddGroup( List<MAFParticipantGroup> participantAddGroup)
    {
        this._participantAddGroup = participantAddGroup;
    }
    public void addParticipantAddGroup( MAFParticipantGroup participantAddGroup)
    {
        _participantAddGroup.add( participantAddGroup );
    }
    
    /**
     * Despite the parameter name, this removes the group from the add list, not the delete list.
     */
    public void removeParticipantAddGroup(MAFParticipantGroup participantDeleteGroup)
    {
        _participantAddGroup.remove(participantDeleteGroup);
    }

    public List<MAFParticipantGroup> getParticipantDeleteGroup()
    {
        return _participantDeleteGroup;
    }

    public void setParticipantDeleteGroup( List<MAFParticipantGroup> participantDeleteGroup)
    {
        this._participantDeleteGroup = participantDeleteGroup;
    }
    /**
     * Appends to the delete-group list; the add-group list is separate, so a group placed in both
     * stays in both.
     */
    public void adddParticipantDeleteGroup( MAFParticipantGroup participantDeleteGroup )
    {
        _participantDeleteGroup.add(participantDeleteGroup);
    }
    public void removeParticipantDeleteGroup(MAFParticipantGroup participantDeleteGroup)
    {
        _participantDeleteGroup.remove(participantDeleteGroup);
    }

    /**
     * @return the _groupResetList
     */
    public List<Long> getGroupResetList()
    {
        return _groupResetList;
    }

    /**
     * @param groupResetList the _groupResetList to set
     */
    public void setGroupResetList( List<Long> groupResetList)
    {
        this._groupResetList = groupResetList;
    }

    /**
     * @param groupResetList the group id to add to the _groupResetList
     */
    public void addGroupReset( Long groupResetList)
    {
        this._groupResetList.add( groupResetList);
    }
    /**
     * The parameter is a Long, so Java chooses remove(Object) and not remove(int index):
     * removeGroupReset(2L) deletes the first element equal to 2, not the element at position 2.
     */
    public void removeGroupReset(Long groupResetList)
    {
        _groupResetList.remove(groupResetList);
    }
    
}
