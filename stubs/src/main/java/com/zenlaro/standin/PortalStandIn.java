package com.zenlaro.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.scripting.dsd.DeliveryItem;
import com.zenlaro.maf.util.planning.AbsenceTime;
import com.zenlaro.portal.scripting.PortalScriptingManager;

import groovy.lang.GroovyObject;

/**
 * Stand-in for the web portal: <code>POST /portal/call</code> with
 * <code>{"systemId":N, "className":"...", "libraryScript":true, "method":"...", "arguments":[...]}</code> loads the
 * manager class through the portal scripting manager, calls the method with the arguments converted to its parameter
 * types and answers <code>{"result":...}</code> (an iterator as the list of its entries), or <code>{"error":"..."}</code>.
 */
public class PortalStandIn implements HttpHandler {

	@JsonIgnoreProperties({ "metaClass" })
	private interface NoMetaClass {
	}

	/** The portal's absence times are built with their constructor. */
	private abstract static class AbsenceTimeCreator {
		@JsonCreator
		AbsenceTimeCreator(@JsonProperty("description") String description, @JsonProperty("start") Long start,
				@JsonProperty("duration") Long duration, @JsonProperty("startServer") Long startServer) {
		}
	}

	/** The portal's attribute levels are built with their constructor. */
	private abstract static class AttributeLevelCreator {
		@JsonCreator
		AttributeLevelCreator(@JsonProperty("name") String name, @JsonProperty("value") String value) {
		}
	}

	/** The portal's uploaded files are built with their constructor, the data in Base64. */
	private abstract static class FileCreator {
		@JsonCreator
		FileCreator(@JsonProperty("contentType") String contentType, @JsonProperty("fileName") String fileName, @JsonProperty("data") byte[] data) {
		}
	}

	/** A delivery item is written without its delivery, which holds the item. */
	@JsonIgnoreProperties({ "delivery" })
	private interface NoDelivery {
	}

	private final ObjectMapper _mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.USE_LONG_FOR_INTS, true)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).addMixIn(GroovyObject.class, NoMetaClass.class)
			.addMixIn(AbsenceTime.class, AbsenceTimeCreator.class).addMixIn(MAFAttributeLevel.class, AttributeLevelCreator.class)
			.addMixIn(MAFFile.class, FileCreator.class).addMixIn(DeliveryItem.class, NoDelivery.class);

	private final PortalScriptingManager _scriptingManager;

	@Autowired
	public PortalStandIn(PortalScriptingManager scriptingManager) {
		_scriptingManager = scriptingManager;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Map<String, Object> answer;
		try (InputStream in = exchange.getRequestBody()) {
			if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/portal/call")) {
				throw new IllegalArgumentException("Unknown call: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			}
			answer = Collections.singletonMap("result", call(_mapper.readTree(in)));
		} catch (InvocationTargetException e) {
			status = 500;
			answer = Collections.singletonMap("error", String.valueOf(e.getCause()));
		} catch (Exception e) {
			status = 400;
			answer = Collections.singletonMap("error", e.getCause() != null ? e + ": " + e.getCause() : e.toString());
		}
		byte[] body;
		try {
			body = _mapper.writeValueAsBytes(answer);
		} catch (IOException e) {
			status = 500;
			body = _mapper.writeValueAsBytes(Collections.singletonMap("error", e.toString()));
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object call(JsonNode request) throws Exception {
		Object manager = _scriptingManager.loadManager(request.get("systemId").asLong(), request.get("className").asText(),
				request.path("libraryScript").asBoolean(true));
		JsonNode arguments = request.path("arguments");
		String name = request.get("method").asText();
		for (Method method : manager.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == arguments.size()) {
				Object[] values = new Object[arguments.size()];
				try {
					for (int i = 0; i < values.length; i++) {
						values[i] = _mapper.convertValue(arguments.get(i), _mapper.constructType(method.getGenericParameterTypes()[i]));
					}
				} catch (IllegalArgumentException e) {
					continue;
				}
				Object result = method.invoke(manager, values);
				if (result instanceof Iterator) {
					List<Object> entries = new ArrayList<Object>();
					((Iterator<?>) result).forEachRemaining(entries::add);
					return entries;
				}
				return result;
			}
		}
		throw new NoSuchMethodException(manager.getClass().getName() + "." + name + " with " + arguments.size() + " arguments");
	}
}
