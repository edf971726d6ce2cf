package com.zenlaro.maf.bo.mappings;

/**
 * POJO BO class for participant groups
 */
public class MAFParticipantGroup
{
    private long _systemId;
    private String _name;

    
    /**
     * @return the _systemId
     */
    public long getSystemId()
    {
        return _systemId;
    }
    
    /**
     * @param systemId the _systemId to set
     */
    public void setSystemId(long systemId)
    {
        this._systemId = systemId;
    }
    
    /**
     * @return the _name
     */
    public String getName()
    {
        return _name;
    }
    
    /**
     * @param name the _name to set
     */
    public void setName(String name)
    {
        this._name = name;
    }
    
    
}
