package com.zenlaro.portal.scripting.i18n;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.debug.MAFDebugConstants;

/**
 * The locale manager as the portal calls it (a library script extending {@link GenericLocaleManager}, through
 * /portal/call), and as a script may not.
 */
public class GenericLocaleManagerTest {

	private static final String LOCALE = MAFDebugConstants.LOCALE_MANAGER_CLASS;

	static JsonNode ok(JsonNode reply) {
		assertFalse(reply.toString(), reply.has("error"));
		return reply.get("result");
	}

	@BeforeClass
	public static void setUp() throws Exception {
		assertTrue(storeLibraryScript(LOCALE, "package com.zenlaro.appScripts; class LocaleManagerImpl extends "
				+ "com.zenlaro.portal.scripting.i18n.GenericLocaleManager { LocaleManagerImpl() {}; "
				+ "LocaleManagerImpl(com.zenlaro.portal.scripting.MAFContextPortal c) { super(c) } }").get("success").asBoolean());
	}

	@Test
	public void localizationsAreSavedAndLoaded() throws Exception {
		String module = "M" + UUID.randomUUID();
		JsonNode texts = JSON.readTree("{\"de\":{\"hello\":\"Hallo\"},\"en\":{\"hello\":\"Hello\"}}");
		ok(portalCall(LOCALE, "saveLocalization", module, texts));
		assertEquals(texts, ok(portalCall(LOCALE, "loadLocalizations", module)));
		assertTrue(ok(portalCall(LOCALE, "loadLocalizations", "M" + UUID.randomUUID())).isNull());
	}

	@Test
	public void scriptsMayNotSaveLocalizations() throws Exception {
		String module = "M" + UUID.randomUUID();
		runGenericScript("locale-" + module, "try { new com.zenlaro.portal.scripting.i18n.GenericLocaleManager(mafContext).saveLocalization('"
				+ module + "', [de:[hello:'Hallo']]) } catch (e) { mafContext.getNotificationManager().writeWarning(e.message, '" + module + "') }");
		assertTrue(get("/mds/state?systemId=100").get("messages").toString()
				.contains("\"message\":\"It is not allowed to change config from within an event script!\",\"data\":\"" + module + "\""));
		assertTrue(ok(portalCall(LOCALE, "loadLocalizations", module)).isNull());
	}
}
