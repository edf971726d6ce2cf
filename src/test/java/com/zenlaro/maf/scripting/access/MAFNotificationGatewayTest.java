/*
 * Has one script write log messages at each level, send two mails and an SMS through the
 * notification manager, then reads /mds/state once. Only records whose message or subject ends
 * with the script's UUID are kept. The mail with files attaches a CSV report from the file
 * generator and a file saved and reloaded through the data manager, and their names are expected
 * in that order.
 */
package com.zenlaro.maf.scripting.access;

import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static com.zenlaro.maf.MAFTestServer.get;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The notification gateway as scripts use it: mafContext.getNotificationManager(), forwarding to the MDS.
 */
public class MAFNotificationGatewayTest {

	@Test
	public void scriptLogsAndSendsMailsWithFilesAndSms() throws Exception {
		String u = (String) scriptResult("""
				def nm = mafContext.getNotificationManager(); def dm = mafContext.getDataAccessManager(); def sys = mafContext.getSystemID()
				def u = UUID.randomUUID().toString(); result.u = u
				nm.writeApp('app ' + u, [k: 1])
				nm.writeApp('device ' + u, 'dev', 'M', 'x', 'P', 'G', 'K', null, 'd')
				nm.writeDebug('debug ' + u, null); nm.writeInfo('info ' + u, null); nm.writeWarning('warning ' + u, null); nm.writeError('error ' + u, 5)
				def report = mafContext.getFileManager().createFileGenerator('report', MAFFileGenerator.FileType.CSV).generateFile()
				def stored = dm.saveFile(sys, new MAFFile('text/plain', 'stored.txt', 'hi'.getBytes()), 0)
				nm.sendMailNotification(['to@example.com'], ['cc@example.com'], null, 'report ' + u, 'see files', ['a': report, 'b': dm.loadFile(sys, stored.getFileID())])
				nm.sendMailNotification('plain@example.com', 'plain ' + u, 'text')
				nm.sendSMSNotification('+49123', 'MAF', 'sms ' + u)
				""").get("u");
		JsonNode state = get("/mds/state?systemId=100");
		List<String> levels = new ArrayList<String>();
		for (JsonNode message : state.get("messages")) {
			if (message.get("message").asText().endsWith(u)) {
				// The movelet key and data are appended only when the record has them, so the
				// plain writeInfo-style entries stay bare, while writeApp with a map shows the
				// map's text.
				levels.add(message.get("level").asText() + (message.has("moveletKey") ? " " + message.get("moveletKey").asText() : "")
						+ (message.has("data") ? " " + message.get("data").asText() : ""));
			}
		}
		assertEquals(asList("APP {k=1}", "APP M d", "DEBUG", "INFO", "WARNING", "ERROR 5"), levels);
		List<String> mails = new ArrayList<String>();
		for (JsonNode mail : state.get("mails")) {
			if (mail.get("subject").asText().endsWith(u)) {
				// cc is read with path, so the plain mail, which has no cc, gives empty text and
				// the double space in the expected string.
				mails.add(mail.get("to") + " " + mail.path("cc") + " " + mail.get("attachments"));
			}
		}
		assertEquals(asList("[\"to@example.com\"] [\"cc@example.com\"] [\"report.csv\",\"stored.txt\"]", "[\"plain@example.com\"]  []"), mails);
		List<String> sms = new ArrayList<String>();
		for (JsonNode message : state.get("sms")) {
			if (message.get("message").asText().endsWith(u)) {
				sms.add(message.get("recipient").asText() + " " + message.get("sender").asText());
			}
		}
		assertEquals(asList("+49123 MAF"), sms);
	}
}
