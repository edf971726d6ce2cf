/*
 * Stores a locale manager library script built on GenericLocaleManager once. It then checks that
 * texts saved per module through /portal/call load back unchanged, and that an event script's
 * attempt to save is refused and stores nothing. Each test uses a random module name, so stored
 * data never mixes.
 */
package com.zenlaro.portal.scripting.i18n;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static com.zenlaro.maf.MAFTestServer.storeLibraryScript;
import static org.junit.Assert.assertEquals;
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


	@BeforeClass
	public static void setUp() throws Exception {
		// The Groovy subclass declares a no-argument constructor and one taking MAFContextPortal.
		// The store must report success before any test calls the class by name.
		assertTrue(storeLibraryScript(LOCALE, "package com.zenlaro.appScripts; class LocaleManagerImpl extends "
				+ "com.zenlaro.portal.scripting.i18n.GenericLocaleManager { LocaleManagerImpl() {}; "
				+ "LocaleManagerImpl(com.zenlaro.portal.scripting.MAFContextPortal c) { super(c) } }").get("success").asBoolean());
	}

	@Test
	public void localizationsAreSavedAndLoaded() throws Exception {
		String module = "M" + UUID.randomUUID();
		JsonNode texts = JSON.readTree("{\"de\":{\"hello\":\"Hallo\"},\"en\":{\"hello\":\"Hello\"}}");
		portalResult(portalCall(LOCALE, "saveLocalization", module, texts));
		assertEquals(texts, portalResult(portalCall(LOCALE, "loadLocalizations", module)));
		// A module that was never saved loads as JSON null, not as an empty object.
		assertTrue(portalResult(portalCall(LOCALE, "loadLocalizations", "M" + UUID.randomUUID())).isNull());
	}

	@Test
	public void scriptsMayNotSaveLocalizations() throws Exception {
		String module = "M" + UUID.randomUUID();
		// The script catches the refusal and writes its message as a warning whose data is the
		// module name. This is how the test finds the message in system 100's state.
		runGenericScript("locale-" + module, "try { new com.zenlaro.portal.scripting.i18n.GenericLocaleManager(mafContext).saveLocalization('"
				+ module + "', [de:[hello:'Hallo']]) } catch (e) { mafContext.getNotificationManager().writeWarning(e.message, '" + module + "') }");
		assertTrue(get("/mds/state?systemId=100").get("messages").toString()
				.contains("\"message\":\"It is not allowed to change config from within an event script!\",\"data\":\"" + module + "\""));
		// The refused save leaves nothing behind for that module.
		assertTrue(portalResult(portalCall(LOCALE, "loadLocalizations", module)).isNull());
	}
}
