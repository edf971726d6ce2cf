/*
 * Runs Groovy scripts against the upload manager for a fresh random organisation and checks what
 * the manager reports. Each test appends its lines to the shared SCRIPT prelude, swaps the UPLOAD
 * placeholder for the manager class from TNTTestScripts, and reads the values the script put into
 * its result map. The first test takes one CSV file through progress, a notification, processing
 * and deletion, beside a two-entry ZIP archive. The second test drives the limit of twenty waiting
 * uploads.
 */
package com.zenlaro.portal.scripting.tnt;

import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.UPLOAD;
import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bookkeeping of uploaded CSV files as the portal's upload page does it through the file upload manager (from a
 * script, which builds the uploaded files): a CSV file and a ZIP archive persisted, status, progress and
 * notifications, the list, deletion and the limit of uploads waiting to be processed.
 */
public class TNTFileUploadManagerTest {

	/**
	 * Each script run gets a new random organisation, so the waiting counts checked below (3, then
	 * 2) see only this script's files. csv holds a header and one data line, and csvFile wraps it
	 * under any file name.
	 */
	private static final String SCRIPT = """
			import com.zenlaro.portal.scripting.tnt.TNTFileUploadStatus
			def m = new UPLOAD(mafContext)
			def org = 'org-' + UUID.randomUUID()
			def csv = 'epc;bizStep\\nepc1;shipping\\n'.getBytes('UTF-8')
			def csvFile = { name -> new MAFFile('text/csv', name, csv) }
			""";

	@BeforeClass
	public static void setUp() throws Exception {
		TNTTestScripts.setUp();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void uploadsAreKeptWithStatusProgressAndNotifications() throws Exception {
		// The replacement happens after concatenation, so every upper-case UPLOAD in the prelude
		// and the body becomes the manager class. String.replace is case-sensitive, so Upload
		// inside method names is left alone.
		Map<String, Object> result = scriptResult((SCRIPT + """
				def id = UUID.randomUUID().toString()
				result.csv = m.persistUploadedFile(id, csvFile('one.csv'), csv.length, org).name
				def bytes = new ByteArrayOutputStream(); def zip = new java.util.zip.ZipOutputStream(bytes)
				['a.csv', 'b.csv'].each { zip.putNextEntry(new java.util.zip.ZipEntry(it)); zip.write(csv); zip.closeEntry() }
				zip.close()
				result.zip = m.persistUploadedZIPFile(UUID.randomUUID().toString(), new MAFFile('application/zip', 'two.zip', bytes.toByteArray()), org)
						.collect { it.name + '/' + it.description + '/' + it.status }.sort()
				result.waiting = m.getProcessingUploadCount(org)
				m.updateStatus(id, TNTFileUploadStatus.IN_PROGRESS, org)
				m.setProgressInfo(id, '  line 1000 of 5000, 20 % done and counting  ')
				result.progress = m.loadUploadedFilesInProgress(org).collect { it.name + ':' + it.progressInfo }
				m.setNotificationMessage(new com.zenlaro.portal.scripting.tnt.TNTFileUploadNotification(fileId: id, message: 'line 2 invalid', type: 'ERROR'))
				result.notification = m.getNotificationMessage(id).with { message + '/' + type }
				m.updateStatus(id, TNTFileUploadStatus.PROCESSED, org)
				result.list = m.loadUploadedFiles(org).collect { it.name + ':' + it.status }.sort()
				result.byId = m.loadUploadedFiles([id], org).collect { it.name }
				result.file = m.getUploadedFile(id).filename
				result.waitingAfter = m.getProcessingUploadCount(org)
				m.deleteUploadedFile(id, org)
				result.deleted = [m.loadUploadedFiles(org).size(), m.getUploadedFile(id) == null]
				""").replace("UPLOAD", UPLOAD));
		assertEquals("one.csv", result.get("csv"));
		// Each ZIP entry becomes an upload of its own, named after the entry and described by the
		// archive name; the script sorts the list so entry order does not matter.
		assertEquals(Arrays.asList("a.csv/two.zip/UPLOADED", "b.csv/two.zip/UPLOADED"), result.get("zip"));
		// One CSV file plus two ZIP entries gives 3.
		assertEquals(3, result.get("waiting"));
		// Only one.csv was set IN_PROGRESS, so the ZIP entries are absent. The expected text is
		// trimmed and then cut to 30 characters, which keeps the ' a' of 'and'.
		assertEquals(Arrays.asList("one.csv:line 1000 of 5000, 20 % done a"), result.get("progress"));
		assertEquals("line 2 invalid/ERROR", result.get("notification"));
		assertEquals(Arrays.asList("a.csv:UPLOADED", "b.csv:UPLOADED", "one.csv:PROCESSED"), result.get("list"));
		assertEquals(Arrays.asList("one.csv"), result.get("byId"));
		assertEquals("one.csv", result.get("file"));
		// Marking one.csv PROCESSED takes the count from 3 to 2.
		assertEquals(2, result.get("waitingAfter"));
		assertEquals(Arrays.asList(2, true), result.get("deleted"));
	}

	@Test
	public void atMostTwentyUploadsWaitForProcessing() throws Exception {
		// The upload closure returns the file name on success, or the simple class name of
		// whatever was thrown. The ZIP goes to another fresh organisation, so its failure comes
		// from its 21 empty entries and not from the twenty uploads already waiting.
		Map<String, Object> result = scriptResult((SCRIPT + """
				def upload = { name -> try { m.persistUploadedFile(UUID.randomUUID().toString(), csvFile(name), csv.length, org).name } catch (e) { e.class.simpleName } }
				result.uploads = (1..21).collect { upload('f' + it + '.csv') }
				def bytes = new ByteArrayOutputStream(); def zip = new java.util.zip.ZipOutputStream(bytes)
				(1..21).each { zip.putNextEntry(new java.util.zip.ZipEntry('z' + it + '.csv')); zip.closeEntry() }
				zip.close()
				try { m.persistUploadedZIPFile(UUID.randomUUID().toString(), new MAFFile('application/zip', 'big.zip', bytes.toByteArray()), 'org-' + UUID.randomUUID()) }
				catch (e) { result.zip = e.message }
				""").replace("UPLOAD", UPLOAD));
		// Uploads 1 to 20 are accepted; the 21st, at index 20, is refused.
		assertEquals("f20.csv", ((java.util.List<?>) result.get("uploads")).get(19));
		assertEquals("TooManyUploadsException", ((java.util.List<?>) result.get("uploads")).get(20));
		assertEquals("Too many zip file entries. Please limit the number of files in the archive to a maximum of 20.", result.get("zip"));
	}
}
