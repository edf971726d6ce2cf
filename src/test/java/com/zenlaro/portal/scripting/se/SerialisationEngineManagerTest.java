/*
 * Checks the serialisation engine through portal calls after the shared track-and-trace setup.
 * `order` creates an order with `updateOrder`, processes it and reloads it, and it requires status
 * FINISHED. `serials` reads the order's ids in sorted order. Each test uses a new random
 * organisation, so counting orders per organisation sees only that test's orders. The first test
 * covers every serial type, checksums, listing and two error answers; the second covers uniqueness
 * across orders, UID status, and cancelling and deleting orders.
 */
package com.zenlaro.portal.scripting.se;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.SE;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.portal.scripting.tnt.TNTTestScripts;

/**
 * The serialisation engine as the portal calls it: orders created, processed into serials of every kind, listed,
 * cancelled and deleted, and the status of a serial in the repository.
 */
public class SerialisationEngineManagerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TNTTestScripts.setUp();
	}

	/** Creates and processes an order of the organisation; answers the processed order. */
	private static JsonNode order(String organisation, String config) throws Exception {
		// An order without an id is created, and the answer carries its new id.
		String id = portalResult(portalCall(SE, "updateOrder", JSON.readTree("{\"organizationID\":\"" + organisation + "\",\"config\":{" + config + "}}"))).get("id").asText();
		portalResult(portalCall(SE, "processOrder", id));
		JsonNode order = portalResult(portalCall(SE, "getOrder", id));
		// The whole order is the failure message, so a failed processing shows its state.
		assertEquals(order.toString(), "FINISHED", order.get("status").asText());
		return order;
	}

	/**
	 * Sorted in natural order so that random serials can be compared or indexed the same way every
	 * time.
	 */
	private static List<String> serials(JsonNode order) {
		List<String> ret = new ArrayList<String>();
		for (JsonNode id : order.get("ids")) {
			ret.add(id.asText());
		}
		ret.sort(null);
		return ret;
	}

	@Test
	public void ordersAreProcessedIntoSerialsOfEveryKind() throws Exception {
		String org = UUID.randomUUID().toString();
		// With offset 100 and increment 3, five serials go 103, 106, 109, 112, 115. Each is padded
		// with zeros after the prefix N to eight characters in all, so the first serial is offset
		// plus increment.
		assertEquals(Arrays.asList("N0000103", "N0000106", "N0000109", "N0000112", "N0000115"),
				serials(order(org, "\"serialType\":\"NUMERIC_SEQUENTIAL\",\"amount\":5,\"length\":8,\"prefix\":\"N\",\"offset\":\"100\",\"increment\":3")));
		// the UPC-A check digit of the hex serial at its end
		assertEquals(Arrays.asList("00001d", "00002a", "000037"),
				serials(order(org, "\"serialType\":\"HEX_SEQUENTIAL\",\"amount\":3,\"length\":6,\"checksumType\":2,\"checksumPos\":5")));
		// a simple checksum of two digits in front: the digit sum of the serial, summed again until it fits
		for (String serial : serials(order(org, "\"serialType\":\"NUMERIC_RANDOM\",\"amount\":5,\"length\":10,\"checksumType\":1,\"checksumLength\":2"))) {
			// The length of ten includes the two checksum digits in front.
			assertTrue(serial, serial.matches("[0-9]{10}"));
			// The part the checksum is taken over is everything after the two checksum digits.
			String sum = serial.substring(2);
			// Sums the digits until at most two remain; eight payload digits sum to at most 72, so
			// for example 12345678 gives 36 in one pass.
			while (sum.length() > 2) {
				sum = String.valueOf(sum.chars().map(c -> c - '0').sum());
			}
			// Compares as numbers, so a checksum written 05 equals a sum of 5.
			assertEquals(serial, Integer.parseInt(serial.substring(0, 2)), Integer.parseInt(sum));
		}
		// Each row holds a configuration and the pattern its serials must match. For HEX_RANDOM
		// the suffix X counts toward the length of eight, which leaves seven hex digits, and the
		// UUID rows check the version digit after the second hyphen.
		String[][] patterns = { { "\"serialType\":\"HEX_RANDOM\",\"amount\":4,\"length\":8,\"suffix\":\"X\"", "[0-9a-f]{7}X" },
				{ "\"serialType\":\"ALPHA_NUMERIC_RANDOM\",\"amount\":4,\"length\":12", "[0-9A-Z]{12}" },
				{ "\"serialType\":\"UUID_TYPE1\",\"amount\":2,\"length\":36", "[0-9a-f]{8}-[0-9a-f]{4}-1[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}" },
				{ "\"serialType\":\"UUID_TYPE4\",\"amount\":2,\"length\":36", "[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}" } };
		for (String[] pattern : patterns) {
			List<String> serials = serials(order(org, pattern[0]));
			// Rows asking for four serials expect four, and the UUID rows expect two.
			assertEquals(pattern[0], pattern[0].contains("\"amount\":4") ? 4 : 2, serials.size());
			for (String serial : serials) {
				assertTrue(serial + " of " + pattern[0], serial.matches(pattern[1]));
			}
		}
		JsonNode orders = portalResult(portalCall(SE, "getOrdersByOrganization", org));
		// Three orders before the loop plus four in it make seven for this organisation.
		assertEquals(7, orders.size());
		assertTrue(portalResult(portalCall(SE, "getOrders")).toString().contains(orders.get(0).get("id").asText()));
		// Processing an order a second time answers an error instead of a result.
		assertTrue(portalCall(SE, "processOrder", orders.get(0).get("id").asText()).get("error").asText().contains("Order was already processed."));
		// An order for 200 serials of length two is refused as an invalid configuration.
		assertTrue(portalCall(SE, "updateOrder", JSON.readTree("{\"config\":{\"serialType\":\"NUMERIC_RANDOM\",\"amount\":200,\"length\":2}}"))
				.get("error").asText().contains("Serial configuration is not valid."));
	}

	@Test
	public void serialsAreUniqueInTheRepositoryAndKeepTheirStatus() throws Exception {
		String org = UUID.randomUUID().toString();
		// nine one-digit serials can be had: the second order is given those the first did not take
		JsonNode first = order(org, "\"serialType\":\"NUMERIC_RANDOM\",\"amount\":5,\"length\":1");
		// The second order asks for four, which are the four of the nine digits the first order
		// left.
		JsonNode second = order(org, "\"serialType\":\"NUMERIC_RANDOM\",\"amount\":4,\"length\":1");
		Set<String> all = new HashSet<String>(serials(first));
		all.addAll(serials(second));
		// Nine distinct serials across both orders means no serial was given out twice.
		assertEquals(9, all.size());
		// The order keeps the amount it was asked for.
		assertEquals(4, second.get("config").get("amount").asInt());

		// The serial and order id are used again after the order is deleted.
		String serial = serials(first).get(0), orderId = first.get("id").asText();
		// A new serial has status GENERATED and names the order that made it.
		JsonNode status = portalResult(portalCall(SE, "getUIDStatus", serial, org));
		assertEquals("GENERATED", status.get("status").asText());
		assertEquals(orderId, status.get("order").asText());
		// The update answers the new status, and a later read returns it too.
		assertEquals("RELEASED", portalResult(portalCall(SE, "updateUIDStatus", serial, "RELEASED", org)).get("status").asText());
		assertEquals("RELEASED", portalResult(portalCall(SE, "getUIDStatus", serial, org)).get("status").asText());
		// A serial the repository does not know is answered UNKNOWN, not an error.
		assertEquals("UNKNOWN", portalResult(portalCall(SE, "getUIDStatus", "none-" + org, org)).get("status").asText());

		// a cancelled order is not processed; a deleted one takes its serials with it
		String created = portalResult(portalCall(SE, "updateOrder", JSON.readTree("{\"organizationID\":\"" + org + "\",\"config\":{\"serialType\":\"NUMERIC_RANDOM\",\"amount\":1,\"length\":4}}"))).get("id").asText();
		// A cancelled order reports CANCELLED, and processing it gives the same "already
		// processed" error.
		portalResult(portalCall(SE, "cancelOrder", created));
		assertEquals("CANCELLED", portalResult(portalCall(SE, "getOrder", created)).get("status").asText());
		assertTrue(portalCall(SE, "processOrder", created).get("error").asText().contains("Order was already processed."));
		// After deletion the order reads as null and its serial reads as UNKNOWN.
		portalResult(portalCall(SE, "deleteOrder", orderId));
		assertTrue(portalResult(portalCall(SE, "getOrder", orderId)).isNull());
		assertEquals("UNKNOWN", portalResult(portalCall(SE, "getUIDStatus", serial, org)).get("status").asText());
		// The second order and the cancelled one remain.
		assertEquals(2, portalResult(portalCall(SE, "getOrdersByOrganization", org)).size());
	}
}
