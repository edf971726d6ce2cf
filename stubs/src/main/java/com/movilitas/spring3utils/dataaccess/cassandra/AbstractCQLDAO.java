// Replaces com.movilitas.spring3utils.dataaccess.cassandra.AbstractCQLDAO of the maker's spring3utils library: base of
// the CQL DAOs. Keeps the statements registered under a short id, prepares each on the session when first needed and
// runs statements with a default consistency level.
package com.movilitas.spring3utils.dataaccess.cassandra;

import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.PreparedStatement;
import com.datastax.driver.core.RegularStatement;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.ResultSetFuture;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.BuiltStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractCQLDAO {

	private final CassandraCQLCluster _cluster;
	private final ConsistencyLevel _defaultConsistency;
	private final Map<Short, Object> _statements = new ConcurrentHashMap<Short, Object>();
	private final Map<Short, PreparedStatement> _prepared = new ConcurrentHashMap<Short, PreparedStatement>();

	protected AbstractCQLDAO(CassandraCQLCluster cluster, ConsistencyLevel defaultConsistency) {
		_cluster = cluster;
		_defaultConsistency = defaultConsistency;
	}

	/**
	 * Registers a statement with bind markers under an id; it is prepared on first use.
	 */
	protected void registerStatement(short id, BuiltStatement statement) {
		_statements.put(id, statement);
		_prepared.remove(id);
	}

	/**
	 * Registers a CQL string with bind markers under an id; it is prepared on first use.
	 */
	protected void registerStatement(short id, String cql) {
		_statements.put(id, cql);
		_prepared.remove(id);
	}

	/**
	 * @return a new bound statement of the prepared statement registered under the id, values still to be set
	 */
	protected BoundStatement getAndBind(short id) {
		PreparedStatement prepared = _prepared.get(id);
		if (prepared == null) {
			Object statement = _statements.get(id);
			if (statement == null) {
				throw new IllegalArgumentException("No statement registered for id " + id);
			}
			if (statement instanceof String) {
				prepared = _cluster.getSession().prepare((String) statement);
			} else {
				prepared = _cluster.getSession().prepare((RegularStatement) statement);
			}
			prepared.setConsistencyLevel(_defaultConsistency);
			_prepared.put(id, prepared);
		}
		return prepared.bind();
	}

	/**
	 * Runs a bound, batch or built statement, with the default consistency level unless the statement has its own.
	 */
	protected ResultSet execute(Statement statement) {
		return _cluster.getSession().execute(withDefaults(statement));
	}

	protected ResultSetFuture executeAsync(Statement statement) {
		return _cluster.getSession().executeAsync(withDefaults(statement));
	}

	/**
	 * Starts all statements at once and waits until each has finished.
	 * 
	 * @return the results in the order of the collection
	 * @throws RuntimeException the first failure, once all statements have finished
	 */
	@SuppressWarnings("rawtypes")
	protected List<ResultSet> executeAsync(Collection statements) {
		List<ResultSetFuture> futures = new ArrayList<ResultSetFuture>(statements.size());
		for (Object statement : statements) {
			futures.add(executeAsync((Statement) statement));
		}
		List<ResultSet> results = new ArrayList<ResultSet>(futures.size());
		RuntimeException failure = null;
		for (ResultSetFuture future : futures) {
			try {
				results.add(future.getUninterruptibly());
			} catch (RuntimeException e) {
				if (failure == null) {
					failure = e;
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
		return results;
	}

	private Statement withDefaults(Statement statement) {
		if (statement.getConsistencyLevel() == null) {
			statement.setConsistencyLevel(_defaultConsistency);
		}
		return statement;
	}
}
