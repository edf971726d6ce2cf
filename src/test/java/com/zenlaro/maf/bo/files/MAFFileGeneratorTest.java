/*
 * Checks the file generator by running generic scripts on the test server and inspecting the files
 * they produce. run appends a fixed tail to each script: it saves every file in the script's files
 * list, then mails the file ids as the body with the files attached under their names. run finds
 * that mail in the server state by a random subject, checks the attachment names and loads each
 * file by id with the data manager. The PDF, CSV and TXT tests compare or parse the bytes, the
 * refusal test mails the collected error messages, and the Excel test reopens the workbooks with
 * POI.
 */
package com.zenlaro.maf.bo.files;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.post;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.MAFFile;

/**
 * Files built by generic scripts run through /mds/generic: the script stores each file with the data gateway and mails
 * it with the file ids as body; the files are read back with the data manager.
 */
public class MAFFileGeneratorTest {

	// the script ends by storing the MAFFiles in "files" and mailing them
	private static final String STORE_AND_MAIL = "\ndef ids = files.collect { mafContext.getDataAccessManager().saveFile(mafContext.getSystemID(), it, 0).getFileID().toString() }\n"
			+ "mafContext.getNotificationManager().sendMailNotification('files@example.com', '%s', ids.join(' '), files.collectEntries { [(it.getFilename()): it] })\n";

	/**
	 * Scans the mails recorded for system 100 and returns the first with this subject. Subjects
	 * hold a random UUID, so a match comes from this test's script. If no mail matches, an
	 * AssertionError fails the test.
	 */
	private static JsonNode mail(String subject) throws Exception {
		for (JsonNode mail : get("/mds/state?systemId=100").get("mails")) {
			if (subject.equals(mail.get("subject").asText())) {
				return mail;
			}
		}
		throw new AssertionError("No mail " + subject);
	}

	/**
	 * The subject also names the generic script, and %s in the tail is replaced by it, so the mail
	 * carries the subject looked up here. Attachment names must equal fileNames in the same order,
	 * e.g. ["stock.xls","filled.xlsx"]. The body is split on single spaces to match join(' '), so
	 * files come back in the order of the script's list.
	 */
	private static List<MAFFile> run(String script, String... fileNames) throws Exception {
		String subject = "files-" + UUID.randomUUID();
		runGenericScript(subject, script + String.format(STORE_AND_MAIL, subject));
		JsonNode mail = mail(subject);
		assertEquals(JSON.valueToTree(fileNames), mail.get("attachments"));
		List<MAFFile> files = new ArrayList<MAFFile>();
		for (String id : mail.get("body").asText().split(" ")) {
			files.add(bean(MAFDataManager.class).loadFile(100, UUID.fromString(id)));
		}
		return files;
	}

	/**
	 * array() returns the whole backing array and ignores position and limit, so this equals the
	 * content only when the buffer spans its entire array.
	 */
	private static byte[] bytes(MAFFile file) {
		return file.getData().array();
	}

	@Test
	public void pdfHasHeadingColumnsTableImageChartsAndHtml() throws Exception {
		// The script adds one element of each kind. The assertions below check every text part,
		// three embedded images and at least four pages.
		MAFFile pdf = run("import com.zenlaro.maf.bo.files.pdfbox.TextPdfElement.TextAlignment\n"
				+ "import com.zenlaro.portal.scripting.charts.ChartType\n"
				+ "def gen = mafContext.getFileManager().createFileGenerator('report', MAFFileGenerator.FileType.PDF)\n"
				+ "gen.addHeader('Monthly Report', TextAlignment.CENTER, MAFFileParagraph.TextStyle.BOLD, new java.awt.Color(0x33, 0x66, 0x99))\n"
				+ "gen.addParagraph('Left column text.', new ColumnLayout(2, 20))\n"
				+ "gen.addParagraph('Right column text.', new ColumnLayout(2, 20))\n"
				+ "gen.addTable((1..120).collect { ['No': '' + it, 'Item': 'Item ' + it] }, ['No', 'Item'] as String[])\n"
				+ "gen.addImage('iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4XmNgQAP/0QUwAQAjEQEA7fxZBQAAAABJRU5ErkJggg==')\n"
				+ "gen.addGraph(new MAFChartMaker(ChartType.LINE, 'Units', 'Month', 'Count', ['Jan': ['North': 10d], 'Feb': ['North': 12d]]))\n"
				+ "gen.addGraph(new MAFChartMaker('Share', ['North': 55d, 'South': 45d]))\n"
				+ "gen.addHTML('<html><body><h1>Appendix</h1><p>From HTML.</p></body></html>')\n"
				+ "def files = [gen.generateFile()]", "report.pdf").get(0);
		assertEquals("application/pdf", pdf.getContentType());
		try (PDDocument document = PDDocument.load(new ByteArrayInputStream(bytes(pdf)))) {
			String text = new PDFTextStripper().getText(document);
			// "Item 1\n" includes the line break, so it cannot be matched by rows 10 to 19 or 100
			// to 120, whose text also starts with "Item 1".
			for (String part : new String[] { "Monthly Report", "Left column text.", "Right column text.", "Item 1\n", "Item 120", "Appendix", "From HTML." }) {
				assertTrue(part, text.contains(part));
			}
			int images = 0;
			// getAllPages returns a raw list, hence the cast. Images are counted from each page's
			// resources and summed.
			for (Object page : document.getDocumentCatalog().getAllPages()) {
				images += ((PDPage) page).getResources().getImages().size();
			}
			assertEquals(3, images); // the image and the two charts
			assertTrue(document.getNumberOfPages() >= 4);
		}
	}

	@Test
	public void csvHoldsTablesAndGrids() throws Exception {
		// The second item holds double quotes, to check how the CSV output escapes them.
		MAFFile csv = run("def gen = mafContext.getFileManager().createFileGenerator('stock', MAFFileGenerator.FileType.CSV)\n"
				+ "gen.addTable([['Item': 'Bolt', 'Count': '12'], ['Item': 'Nut \"M6\"', 'Count': '7']], ['Item', 'Count'] as String[])\n"
				+ "gen.addGrid(['Checked by': 'Anna'])\n"
				+ "def files = [gen.generateFile()]", "stock.csv").get(0);
		assertEquals("text/csv", csv.getContentType());
		// The expected text starts with a UTF-8 byte order mark and puts every field in double
		// quotes, doubling inner ones (Nut "M6" becomes "Nut ""M6"""). An empty line follows both
		// the table and the grid, and the grid writes each key with its value as one row.
		assertEquals("\uFEFF\"Item\",\"Count\"\n\"Bolt\",\"12\"\n\"Nut \"\"M6\"\"\",\"7\"\n\n\"Checked by\",\"Anna\"\n\n",
				new String(bytes(csv), StandardCharsets.UTF_8));
	}

	@Test
	public void txtJoinsParagraphsAndPages() throws Exception {
		// This generator comes from the constructor with a null third argument rather than from
		// the file manager; the output is still named notes.txt.
		MAFFile txt = run("def gen = new MAFFileGenerator('notes', MAFFileGenerator.FileType.TXT, null)\n"
				+ "gen.addParagraph('First')\ngen.addParagraph('Second')\ngen.addEndPage()\ngen.addParagraph('Third')\n"
				+ "def files = [gen.generateFile()]", "notes.txt").get(0);
		// Each paragraph ends in a newline, and the page end adds a form feed before the next
		// paragraph.
		assertEquals("First\nSecond\n\fThird\n", new String(bytes(txt), StandardCharsets.UTF_8));
	}

	@Test
	public void elementsAFileKindCannotHoldAreRefused() throws Exception {
		String subject = "refused-" + UUID.randomUUID();
		// Each refused call is caught inside the script and its message collected, so the script
		// runs to the end and mails all three messages joined with |.
		runGenericScript(subject, "def refused = []\n"
				+ "def csv = mafContext.getFileManager().createFileGenerator('a', MAFFileGenerator.FileType.CSV)\n"
				+ "try { csv.addParagraph('p') } catch (e) { refused << e.getMessage() }\n"
				+ "def txt = mafContext.getFileManager().createFileGenerator('b', MAFFileGenerator.FileType.TXT)\n"
				+ "try { txt.addHeader('h', null, null) } catch (e) { refused << e.getMessage() }\n"
				+ "try { txt.generateFile(ExcelType.XLS, null, 0, 0, null) } catch (e) { refused << e.getMessage() }\n"
				+ "mafContext.getNotificationManager().sendMailNotification('files@example.com', '" + subject + "', refused.join('|'))");
		// The messages appear in call order; the third shows a TXT generator refusing the Excel
		// form of generateFile.
		assertEquals("CSV does not allow paragraph elements.|TXT does not allow heading elements.|Unknown file type: TXT for the arguments provided.",
				mail(subject).get("body").asText());
	}

	@Test
	public void excelIsWrittenNewAsXlsAndIntoAnXlsxTemplate() throws Exception {
		// The template is an XLSX workbook with an empty Cover sheet and a Data sheet whose A1
		// holds a title. It is stored through the API with password login, and Jackson writes its
		// bytes as Base64.
		ByteArrayOutputStream template = new ByteArrayOutputStream();
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			workbook.createSheet("Cover");
			workbook.createSheet("Data").createRow(0).createCell(0).setCellValue("Template title");
			workbook.write(template);
		}
		JsonNode stored = post("/maf/api/v2/storeFile", JSON.createObjectNode().put("systemId", 100).put("systemPassword", "maf100").put("storeSystemId", 100)
				.put("contentType", "application/octet-stream").put("filename", "template.xlsx").put("ttl", 0).put("data", template.toByteArray()));
		// generateFile() without arguments on an EXCEL generator yields stock.xls. The template
		// fill writes into sheet Data from row index 1 and column 0, just below the title. Each
		// Total formula refers to the Count cell in its own sheet row.
		List<MAFFile> files = run("import com.zenlaro.maf.bo.files.pdfbox.TextPdfElement.TextAlignment\n"
				+ "def rows = [['Item': 'Bolt', 'Count': '12', 'Total': 'B3*2'], ['Item': 'Nut', 'Count': '7', 'Total': 'B4*2']]\n"
				+ "def headers = ['Item', 'Count', 'Total'] as String[]\n"
				+ "def types = [TableColumnType.STRING, TableColumnType.NUMERIC, TableColumnType.FORMULA] as TableColumnType[]\n"
				+ "def xls = mafContext.getFileManager().createFileGenerator('stock', MAFFileGenerator.FileType.EXCEL)\n"
				+ "xls.addHeader('Stock', TextAlignment.LEFT, MAFFileParagraph.TextStyle.BOLD)\n"
				+ "xls.addTable(rows, headers, types, [(1): MAFFileParagraph.TextStyle.BOLD])\n"
				+ "xls.addGrid(['Checked by': 'Anna'])\n"
				+ "def template = mafContext.getDataAccessManager().loadFile(mafContext.getSystemID(), UUID.fromString('" + stored.get("fileID").asText() + "'))\n"
				+ "def xlsx = mafContext.getFileManager().createFileGenerator('filled', MAFFileGenerator.FileType.EXCEL)\n"
				+ "xlsx.addTable(rows, headers, types)\n"
				+ "def files = [xls.generateFile(), xlsx.generateFile(ExcelType.XLSX, 'Data', 1, 0, template.getData())]", "stock.xls", "filled.xlsx");

		try (Workbook xls = WorkbookFactory.create(new ByteArrayInputStream(bytes(files.get(0))))) {
			Sheet sheet = xls.getSheetAt(0);
			// The HSSFWorkbook class shows that the default output is the binary XLS format.
			assertEquals("HSSFWorkbook", xls.getClass().getSimpleName());
			// New sheet layout: the heading is on row 0, table headers on row 1 and data on rows 2
			// and 3. After one empty row, the grid sits on row 5 with its value in column 1.
			assertEquals("Stock", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Count", sheet.getRow(1).getCell(1).getStringCellValue());
			// The NUMERIC column stores 12 as a number, and the FORMULA column stores B4*2 as a
			// formula rather than text.
			assertEquals(12d, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
			assertEquals("B4*2", sheet.getRow(3).getCell(2).getCellFormula());
			// The style map {1: BOLD} makes data row index 1 (sheet row 3) bold and leaves data
			// row 0 plain.
			assertEquals(false, xls.getFontAt(sheet.getRow(2).getCell(0).getCellStyle().getFontIndex()).getBold());
			assertEquals(true, xls.getFontAt(sheet.getRow(3).getCell(0).getCellStyle().getFontIndex()).getBold());
			assertEquals("Anna", sheet.getRow(5).getCell(1).getStringCellValue());
		}
		try (Workbook xlsx = WorkbookFactory.create(new ByteArrayInputStream(bytes(files.get(1))))) {
			Sheet sheet = xlsx.getSheet("Data");
			// Filling keeps both template sheets and the title in A1, and puts the table headers
			// on row 1.
			assertEquals(2, xlsx.getNumberOfSheets());
			assertEquals("Template title", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Item", sheet.getRow(1).getCell(0).getStringCellValue());
			Cell total = sheet.getRow(3).getCell(2);
			// Sheet row 3 is Excel row 4, the second data row. Its formula B4*2 reads its own
			// Count cell, which holds 7, so it evaluates to 14.
			assertEquals(14d, xlsx.getCreationHelper().createFormulaEvaluator().evaluate(total).getNumberValue(), 0);
		}
	}
}
