-- MAF keyspace and tables; applied by MAFServer at start ("${keyspace}" is the setting maf.cassandra.keyspace).
CREATE KEYSPACE IF NOT EXISTS ${keyspace} WITH replication = {'class': 'SimpleStrategy', 'replication_factor': 1};
USE ${keyspace};

-- scripts (MAFScriptCQLDAO)
CREATE TABLE IF NOT EXISTS scripts (id uuid PRIMARY KEY, systemid bigint, trigger int, appspace text, deviceaddress text,
    moveletkey text, moveletkeyext text, description text, script text);
CREATE TABLE IF NOT EXISTS script_index (systemid bigint, trigger int, appspace text, moveletkey text, moveletkeyext text,
    deviceaddress text, id uuid, value text,
    PRIMARY KEY ((systemid, trigger), appspace, moveletkey, moveletkeyext, deviceaddress, id));
CREATE TABLE IF NOT EXISTS generic_scripts (id uuid PRIMARY KEY, systemid bigint, name text, description text, script text);
CREATE INDEX IF NOT EXISTS generic_scripts_systemid ON generic_scripts (systemid);
CREATE TABLE IF NOT EXISTS library_scripts (systemid bigint, name text, public boolean, description text, script text,
    PRIMARY KEY (systemid, name));
CREATE TABLE IF NOT EXISTS library_index (public boolean, systemid bigint, name text, value text,
    PRIMARY KEY ((public), systemid, name));

-- debug sessions (MAFDebugSessionCQLDAO)
CREATE TABLE IF NOT EXISTS debug_sessions (id uuid PRIMARY KEY, mafserviceport int, mafservicehost text, mdshost text,
    mdscallbackport int, debugjavaport int, mdsjdwpproxyport int, clientaddress text, authsystemid bigint);
CREATE TABLE IF NOT EXISTS debug_scripts (script_id uuid, session_id uuid, script_name text, PRIMARY KEY (script_id, session_id));
CREATE TABLE IF NOT EXISTS debug_session_scripts (session_id uuid, script_id uuid, PRIMARY KEY (session_id, script_id));
CREATE TABLE IF NOT EXISTS debug_session_systems (system_id bigint, session_id uuid, PRIMARY KEY (system_id, session_id));

-- script data (MAFDataCQLDAO, MAFFileCQLDAO)
CREATE TABLE IF NOT EXISTS timeseries_index (systemid bigint, bucket bigint, partition blob, key bigint, value blob,
    PRIMARY KEY ((systemid, bucket, partition), key));
CREATE TABLE IF NOT EXISTS unique_series_index (systemid bigint, bucket bigint, partition blob, key timeuuid, value blob,
    PRIMARY KEY ((systemid, bucket, partition), key));
CREATE TABLE IF NOT EXISTS discrete_index (systemid bigint, partition blob, key text, value blob,
    PRIMARY KEY ((systemid, partition), key));
CREATE TABLE IF NOT EXISTS main_data (id blob, systemid bigint, attributes map<text, blob>, PRIMARY KEY ((systemid, id)));
CREATE TABLE IF NOT EXISTS counter_data (systemid bigint, partition blob, key text, value counter,
    PRIMARY KEY ((systemid, partition), key));
CREATE TABLE IF NOT EXISTS file_meta (id uuid, systemid bigint, name text, size int, chunkcount int, contenttype text, hash text,
    PRIMARY KEY ((systemid, id)));
CREATE TABLE IF NOT EXISTS file_data (id uuid, systemid bigint, chunk int, value blob, PRIMARY KEY ((systemid, id), chunk));

-- attributes (AttributesCQLDAO)
CREATE TABLE IF NOT EXISTS attributes (systemid bigint, type int, ref blob, key text, "group" text,
    PRIMARY KEY ((systemid, type, ref), key));
CREATE TABLE IF NOT EXISTS attributes_index (systemid bigint, type int, bucket int, "group" text, key text, ref blob, value text,
    PRIMARY KEY ((systemid, type, bucket, "group", key), ref));
CREATE TABLE IF NOT EXISTS participant_systemid (deviceaddress text, systemid bigint, value text, PRIMARY KEY (deviceaddress, systemid));
CREATE TABLE IF NOT EXISTS masterdata_pool_index (systemid bigint, poolid bigint, key text, value bigint,
    PRIMARY KEY ((systemid, poolid), key));
