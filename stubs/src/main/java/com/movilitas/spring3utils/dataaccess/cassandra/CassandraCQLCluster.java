// Replaces com.movilitas.spring3utils.dataaccess.cassandra.CassandraCQLCluster of the maker's spring3utils library:
// the DataStax driver 3.x cluster and the session bound to one keyspace, shared by the CQL DAOs.
package com.movilitas.spring3utils.dataaccess.cassandra;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

import javax.annotation.PreDestroy;

public class CassandraCQLCluster {

	private final Cluster _cluster;
	private final String _keyspace;
	private volatile Session _session;

	/**
	 * @param host contact point of the Cassandra cluster
	 * @param port native (CQL) port
	 * @param keyspace keyspace the session is bound to
	 */
	public CassandraCQLCluster(String host, int port, String keyspace) {
		_cluster = Cluster.builder().addContactPoint(host).withPort(port).build();
		_keyspace = keyspace;
	}

	/**
	 * @return the session bound to the keyspace, connected on first use
	 */
	public Session getSession() {
		Session session = _session;
		if (session == null) {
			synchronized (this) {
				session = _session;
				if (session == null) {
					session = _cluster.connect(_keyspace);
					_session = session;
				}
			}
		}
		return session;
	}

	@PreDestroy
	public synchronized void close() {
		if (_session != null) {
			_session.close();
			_session = null;
		}
		_cluster.close();
	}
}
