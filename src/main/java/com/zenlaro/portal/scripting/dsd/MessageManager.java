/*
 * Declares saving, loading, deleting and importing of Message objects. List queries are scoped by
 * a MAFRequest, a RegionInfo, a type code and a numeric range.
 */
package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.scripting.dsd.Message;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.util.MAFRequest;

import java.util.List;

public interface MessageManager {

    Message saveMessage(Message message) throws ZenlaroManagerException;

    void deleteMessage(String id) throws ZenlaroManagerException;

    /**
     * from and to are Long values, not Date as in the other managers' range queries, and type is a
     * boxed Byte.
     */
    List<Message> loadMessages(MAFRequest keyData, RegionInfo region, Byte type, Long from, Long to) throws ZenlaroManagerException;

    Message loadMessage(String id) throws ZenlaroManagerException;

    void importMessages(MAFMasterdataEntry masterdataEntry) throws ZenlaroManagerException;
}
