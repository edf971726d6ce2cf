/*
 * Collects Cassandra table names (T_ prefix) and column names (C_ prefix) as interface constants,
 * which are implicitly public, static and final. ObjectAssembler brings them in through a static
 * import and reads row columns by these names. The interface itself is package-private, so only
 * code in com.zenlaro.maf.dao can refer to it.
 */
package com.zenlaro.maf.dao;

interface TableNameConstants
{
    /**
     * Some table names share their text with a column constant; T_ATTRIBUTES and C_ATTRIBUTES are
     * both "attributes", so the prefix alone tells which one is meant.
     */
    String T_ATT_INDEX="attributes_index";
    String T_ATTRIBUTES="attributes";
    String T_COUNTERS="counter_data";
    String T_DEBUG_SESSIONS="debug_sessions";
    String T_DEBUG_SCRIPTS="debug_scripts";
    String T_DEBUG_SESSION_SCRIPTS="debug_session_scripts";
    String T_DEBUG_SESSION_SYSTEMS="debug_session_systems";
    String T_DISCRETE_INDEX="discrete_index";
    String T_FILE_DATA="file_data";
    String T_FILE_META="file_meta";
    String T_GENERIC_SCRIPTS="generic_scripts";
    String T_LIBRARY_SCRIPTS="library_scripts";
    String T_LIBRARY_INDEX="library_index";
    String T_MAIN_DATA="main_data";
    String T_MASTERDATA_INDEX="masterdata_pool_index";
    String T_PARTICIPANTS="participant_systemid";
    String T_SCRIPT_INDEX="script_index";
    String T_EVENT_SCRIPTS="scripts";
    String T_TIMESERIES_INDEX="timeseries_index";
    String T_UNIQUE_SERIES_INDEX="unique_series_index";

    String C_BUCKET = "bucket";
    String C_PARTITION = "partition";
    /**
     * ObjectAssembler reads these two columns with different types per table. The key is read as a
     * long, a UUID or a String. The value is read as a serialized ref and value pair for index
     * entries and as a long for counters.
     */
    String C_KEY = "key";
    String C_VALUE = "value";
    String C_ATTRIBUTES = "attributes";
    String C_ID = "id";
    String C_SYSTEMID = "systemid";
    String C_TRIGGER = "trigger";
    String C_APPSPACE = "appspace";
    String C_DEVADDR = "deviceaddress";
    String C_MOVKEY = "moveletkey";
    String C_MOVKEYEXT = "moveletkeyext";
    String C_DESCRIPTION = "description";
    String C_SCRIPT = "script";
    String C_NAME = "name";
    String C_PUBLIC = "public";
    String C_ATT_TYPE = "type";
    String C_GROUP = "group";
    String C_REF = "ref";

    /**
     * ObjectAssembler reads none of these six names. ttl and writetime carry the same text as the
     * CQL TTL and WRITETIME functions.
     */
    String M_START = "start";
    String M_END = "end";
    String M_OFFSET = "offset";
    String M_LIMIT = "limit";
    String TTL = "ttl";
    String WRITETIME = "writetime";

    /**
     * C_DS_ID has the same text as C_ID, and C_DSC_SESSION_ID and C_DSS_SESSION_ID are both
     * "session_id". Each prefix group keeps its own constant even where the strings coincide.
     */
    String C_DS_ID = "id";
    String C_DS_MAF_SERVICE_PORT = "mafserviceport";
    String C_DS_MAF_SERVICE_HOST = "mafservicehost";
    String C_DS_MDS_JDWP_PRX_PORT = "mdsjdwpproxyport";
    String C_DS_MDS_HOST = "mdshost";
    String C_DS_MDS_CALLBACK_PORT = "mdscallbackport";
    String C_DS_DEBUG_JAVA_PORT = "debugjavaport";
    String C_DS_CLIENT_ADDRESS = "clientaddress";
    String C_DS_AUTH_SYSTEM_ID = "authsystemid";
    String C_DSC_SCRIPT_ID = "script_id";
    String C_DSC_SESSION_ID = "session_id";
    String C_DSC_SCRIPT_NAME = "script_name";
    String C_DSS_SYSTEM_ID = "system_id";
    String C_DSS_SESSION_ID = "session_id";

    String C_CONTENT_TYPE = "contenttype";
    String C_HASH = "hash";
    String C_SIZE = "size";
    String C_CHUNK = "chunk";
    String C_CHUNK_COUNT = "chunkcount";

    String C_POOL_ID = "poolid";
}
