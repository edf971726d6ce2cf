/*
 * Startup runs in a fixed order: read settings, apply the CQL schema to Cassandra, create the
 * Spring context, then bind and start the HTTP server. The returned instance owns the context and
 * the server. stop releases both, and main registers stop as a JVM shutdown hook.
 */
package com.zenlaro.maf;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts MAF: applies the Cassandra schema, loads the Spring context and serves every {@link HttpHandler} bean of the
 * context under its bean name as path on one HTTP server.
 */
public class MAFServer {

	private static final Logger _log = Logger.getLogger(MAFServer.class.getName());

	private final ClassPathXmlApplicationContext _context;
	private final HttpServer _server;

	/**
	 * Only start creates instances, so an instance always holds a started server and a loaded
	 * context.
	 */
	private MAFServer(ClassPathXmlApplicationContext context, HttpServer server) {
		_context = context;
		_server = server;
	}

	public static void main(String[] args) throws Exception {
		final MAFServer server = start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
	}

	/**
	 * The settings of maf.properties, each overridden by a system property of the same name.
	 */
	public static Properties settings() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = MAFServer.class.getResourceAsStream("/maf.properties")) {
			// maf.properties has to be on the classpath, because a missing resource yields a null
			// stream and load then fails.
			settings.load(in);
		}
		// Only keys already in the file can be overridden: with maf.http.port=8080 in the file and
		// -Dmaf.http.port=9090 the result is 9090, while a system property the file lacks is
		// ignored.
		for (String name : settings.stringPropertyNames()) {
			settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
		}
		return settings;
	}

	public static MAFServer start() throws Exception {
		Properties settings = settings();
		applySchema(settings);
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("maf-context.xml");
		HttpServer server = HttpServer.create(new InetSocketAddress(settings.getProperty("maf.http.host"),
				Integer.parseInt(settings.getProperty("maf.http.port"))), 0);
		// Each bean name becomes the context path and must be one HttpServer accepts; two beans
		// with the same path would fail createContext.
		for (Map.Entry<String, HttpHandler> handler : context.getBeansOfType(HttpHandler.class).entrySet()) {
			server.createContext(handler.getKey(), handler.getValue());
			_log.info("Serving " + handler.getKey());
		}
		// The executor must be set before start; each exchange then runs on a pooled thread
		// instead of the single dispatcher thread.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		// The port is read back from the bound address, so a configured port 0 logs the port the
		// system actually picked.
		_log.info("MAF answers on http://" + settings.getProperty("maf.http.host") + ":" + server.getAddress().getPort());
		return new MAFServer(context, server);
	}

	/**
	 * Creates the keyspace and the tables of maf-schema.cql where they do not exist yet.
	 */
	static void applySchema(Properties settings) throws IOException {
		// Lines starting with -- are removed before the split on semicolons, so a semicolon inside
		// such a comment cannot cut a statement; every ${keyspace} becomes the configured
		// keyspace.
		String schema = IOUtils.toString(MAFServer.class.getResourceAsStream("/maf-schema.cql"), StandardCharsets.UTF_8)
				.replaceAll("(?m)^--.*$", "").replace("${keyspace}", settings.getProperty("maf.cassandra.keyspace"));
		// The session connects without a keyspace, and both cluster and session are closed once
		// the schema has run.
		try (Cluster cluster = Cluster.builder().addContactPoint(settings.getProperty("maf.cassandra.host"))
				.withPort(Integer.parseInt(settings.getProperty("maf.cassandra.port"))).build();
				Session session = cluster.connect()) {
			// Statements run in file order, and the empty text after the last semicolon is
			// skipped.
			for (String statement : schema.split(";")) {
				if (!statement.trim().isEmpty()) {
					session.execute(statement);
				}
			}
		}
	}

	public ClassPathXmlApplicationContext getContext() {
		return _context;
	}

	/**
	 * This is the actually bound port, which differs from the setting when that was 0.
	 */
	public int getPort() {
		return _server.getAddress().getPort();
	}

	/**
	 * The server stops first, without waiting for running exchanges, so no new request reaches
	 * beans while the context closes.
	 */
	public void stop() {
		_server.stop(0);
		_context.close();
	}
}
