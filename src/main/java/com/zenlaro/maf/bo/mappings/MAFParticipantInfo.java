/*
 * Holds the details read back for one participant: its id, device address, name, creator system,
 * sync, validity, TTL and lock values, plus install and device ids. Every field is a plain getter
 * and setter pair with no checks.
 */
package com.zenlaro.maf.bo.mappings;

/**
 * POJO BO class for given participant details
 */
public class MAFParticipantInfo
{
    /**
     * A primitive long, so an unset id reads as 0, whereas the boxed fields below read as null
     * until set.
     */
    private long participantID;
    private String deviceAddress;
    private String name;
    private Long creatorSystemID;
    /**
     * The three values from here through ttl are plain Long numbers with no unit or conversion
     * applied in this class; whatever a caller stores is returned as is.
     */
    private Long lastSyncDate;
    private Long validTill;
    private Long ttl;
    /**
     * A Long and not a boolean, so it can hold any number or null, not just on or off.
     */
    private Long locked;
    /**
     * Boxed Integer ids, so null means the value was never set, which is different from 0.
     */
    private Integer installID;
    private Integer deviceId;

    public long getParticipantID()
    {
        return participantID;
    }

    public void setParticipantID(long participantID)
    {
        this.participantID = participantID;
    }

    public String getDeviceAddress()
    {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress)
    {
        this.deviceAddress = deviceAddress;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Long getCreatorSystemID()
    {
        return creatorSystemID;
    }

    public void setCreatorSystemID(Long creatorSystemID)
    {
        this.creatorSystemID = creatorSystemID;
    }

    public Long getLastSyncDate()
    {
        return lastSyncDate;
    }

    public void setLastSyncDate(Long lastSyncDate)
    {
        this.lastSyncDate = lastSyncDate;
    }

    public Long getValidTill()
    {
        return validTill;
    }

    public void setValidTill(Long validTill)
    {
        this.validTill = validTill;
    }

    public Long getTtl()
    {
        return ttl;
    }

    public void setTtl(Long ttl)
    {
        this.ttl = ttl;
    }
    
    public Long getLocked()
    {
        return locked;
    }

    public void setLocked(Long locked)
    {
        this.locked = locked;
    }

    public Integer getInstallID()
    {
        return installID;
    }

    public void setInstallID(Integer installID)
    {
        this.installID = installID;
    }

    public Integer getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId)
    {
        this.deviceId = deviceId;
    }
}
