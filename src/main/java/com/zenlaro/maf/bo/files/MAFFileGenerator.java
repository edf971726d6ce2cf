/*
 * Collects document elements in call order and, in generateFile, passes the whole list to a
 * generator for the format chosen at construction. Each paragraph, header, image, graph, GPS and
 * web-content add method checks that format first and throws a plain Exception when the format
 * does not take that element kind. Table, grid and page-end adds skip the check and are recorded
 * for every format. The result is wrapped in an MAFFile whose MIME type and file extension match
 * the format.
 */
package com.zenlaro.maf.bo.files;

import com.zenlaro.maf.bo.Closure;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.files.MAFFileHTML.PageSize;
import com.zenlaro.maf.bo.files.MAFFileImage.ImageAlign;
import com.zenlaro.maf.bo.files.MAFFileParagraph.TextStyle;
import com.zenlaro.maf.bo.files.MAFFileParagraph.TextType;
import com.zenlaro.maf.bo.files.pdfbox.TableColors;
import com.zenlaro.maf.bo.files.pdfbox.TextPdfElement.TextAlignment;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MAFFileGenerator {

	/**
	 * Every add method appends here, and the whole list is handed to the chosen generator. It is
	 * never cleared, so a second generateFile call builds from the same elements plus any added
	 * since.
	 */
	private final List<MAFFileData>	_fileData	= new ArrayList<MAFFileData>();
	/**
	 * The PDF default never survives construction, because the constructor always assigns the
	 * caller's value.
	 */
	private FileType				_fileType	= FileType.PDF;
	private final String			_fileName;
	/**
	 * Used only in the PDF branch of generateFile, where it is passed to the PDF generator.
	 */
	private final String			_googleApiKey;

	/**
	 * Each constant has its own case in the no-argument generateFile; only EXCEL is accepted by
	 * the Excel-specific overload.
	 */
	public static enum FileType {
		CSV,
		PDF,
		EXCEL,
		TXT;
	}

	/**
	 * fileName is a base name, and generateFile appends the extension (e.g. "report" becomes
	 * "report.pdf"). A null filetype makes generateFile throw NullPointerException at its switch,
	 * and makes rejected add calls throw it from toString.
	 */
	public MAFFileGenerator(final String fileName, final FileType filetype, final String googleApiKey) {
		_fileName   = fileName;
		_fileType   = filetype;
		_googleApiKey = googleApiKey;
	}


	/**
	 * Only this plain overload accepts TXT as well as PDF; every other paragraph overload accepts
	 * PDF only.
	 */
	public void addParagraph(String content) throws Exception{
		if(_fileType == FileType.PDF || _fileType == FileType.TXT) {
			_fileData.add(new MAFFileParagraph(content));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	/**
	 * ColumnLayout is stored with the paragraph unchanged; this overload is PDF only.
	 */
	public void addParagraph(String content, ColumnLayout columnLayout) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileParagraph(content, columnLayout));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	public void addParagraph(String content, final TextAlignment align) throws Exception {
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileParagraph(content, align));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	public void addParagraph(String content, final TextAlignment align, ColumnLayout columnLayout) throws Exception {
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileParagraph(content, align, columnLayout));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	/**
	 * Overloads without a Color argument fill in Color.BLACK before building the paragraph.
	 */
	public void addParagraph(String content, final TextAlignment align, final TextStyle style, final Float fontSize) throws Exception {
		if(_fileType == FileType.PDF){
			_fileData.add(new MAFFileParagraph(content, align, style, fontSize, Color.BLACK));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	public void addParagraph(String content, final TextAlignment align, final TextStyle style, final Float fontSize, final Color color) throws Exception {
		if(_fileType == FileType.PDF){
			_fileData.add(new MAFFileParagraph(content,align,style,fontSize,color));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	/**
	 * The int width and ColumnLayout overloads differ only in which sizing value is stored; both
	 * default the colour to black.
	 */
	public void addParagraph(String content, final TextAlignment align, final TextStyle style, final Float fontSize, int width) throws Exception {
		if(_fileType == FileType.PDF){
			_fileData.add(new MAFFileParagraph(content,align,style,fontSize,Color.BLACK,width));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	public void addParagraph(String content, final TextAlignment align, final TextStyle style, final Float fontSize, ColumnLayout layout) throws Exception {
		if(_fileType == FileType.PDF){
			_fileData.add(new MAFFileParagraph(content,align,style,fontSize,Color.BLACK,layout));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	public void addParagraph(String content, final TextAlignment align, final TextStyle style, final Float fontSize, final Color color, int width) throws Exception {
		if(_fileType == FileType.PDF){
			_fileData.add(new MAFFileParagraph(content,align,style,fontSize,color,width));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	public void addParagraph(String content, final TextAlignment align, final TextStyle style, final Float fontSize, final Color color, ColumnLayout layout) throws Exception {
		if(_fileType == FileType.PDF){
			_fileData.add(new MAFFileParagraph(content,align,style,fontSize,color,layout));
		} else {
			throw new Exception(_fileType.toString() + " does not allow paragraph elements.");
		}
	}

	/**
	 * Headings are accepted for EXCEL as well as PDF and are stored as paragraphs tagged HEADING,
	 * so generators tell them apart by type, not by class.
	 */
	public void addHeader(final String heading, final TextAlignment align, final TextStyle style, final Color color) throws Exception{
		if(_fileType == FileType.PDF || _fileType == FileType.EXCEL) {
			_fileData.add(new MAFFileParagraph(heading, TextType.HEADING, align, style, color));
		} else {
			throw new Exception(_fileType.toString() + " does not allow heading elements.");
		}
	}

	/**
	 * Same as the coloured overload, with the colour fixed to black.
	 */
	public void addHeader(final String heading, final TextAlignment align, final TextStyle style) throws Exception{
		if(_fileType == FileType.PDF || _fileType == FileType.EXCEL) {
			_fileData.add(new MAFFileParagraph(heading, TextType.HEADING, align, style, Color.BLACK));
		} else {
			throw new Exception(_fileType.toString() + " does not allow heading elements.");
		}
	}

	/**
	 * Same rules as addHeader, but the paragraph is tagged SUBHEADING.
	 */
	public void addSubHeader(final String subheading, final TextAlignment align, final TextStyle style, final Color color) throws Exception{
		if(_fileType == FileType.PDF || _fileType == FileType.EXCEL) {
			_fileData.add(new MAFFileParagraph(subheading, TextType.SUBHEADING, align, style, color));
		} else {
			throw new Exception(_fileType.toString() + " does not allow subheading elements.");
		}
	}

	public void addSubHeader(final String subheading, final TextAlignment align, final TextStyle style) throws Exception{
		if(_fileType == FileType.PDF || _fileType == FileType.EXCEL) {
			_fileData.add(new MAFFileParagraph(subheading, TextType.SUBHEADING, align, style, Color.BLACK));
		} else {
			throw new Exception(_fileType.toString() + " does not allow subheading elements.");
		}
	}

	/**
	 * Images are PDF only, whether given as raw bytes or, in the String overloads, as a Base64
	 * string.
	 */
	public void addImage(final byte[] content) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileImage(content));
		} else {
			throw new Exception(_fileType.toString() + " does not allow image elements.");
		}
	}

	public void addImage(final byte[] content, final ImageAlign align) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileImage(content, align));
		} else {
			throw new Exception(_fileType.toString() + " does not allow image elements.");
		}
	}

	public void addImage(final byte[] content, final ImageAlign align, ColumnLayout colWidth) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileImage(content, align,colWidth));
		} else {
			throw new Exception(_fileType.toString() + " does not allow image elements.");
		}
	}

	public void addImage(final String imageBase64String) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileImage(imageBase64String));
		} else {
			throw new Exception(_fileType.toString() + " does not allow image elements.");
		}
	}

	public void addImage(final String imageBase64String, final ImageAlign align) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileImage(imageBase64String, align));
		} else {
			throw new Exception(_fileType.toString() + " does not allow image elements.");
		}
	}

	public void addImage(final String imageBase64String, final ImageAlign align, ColumnLayout columnLayout) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileImage(imageBase64String, align, columnLayout));
		} else {
			throw new Exception(_fileType.toString() + " does not allow image elements.");
		}
	}

	/**
	 * Graphs, GPS points and web content are PDF only.
	 */
	public void addGraph(final MAFChartMaker graph) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileGraph(graph));
		} else {
			throw new Exception(_fileType.toString() + " does not allow graph elements.");
		}
	}

	public void addGPS(final int zoom, final double latitude, final double longitude) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileGPS(zoom, latitude, longitude));
		} else {
			throw new Exception(_fileType.toString() + " does not allow GPS elements.");
		}
	}

	/**
	 * URLs and raw HTML share MAFFileWebContent; the second argument is true here and false in the
	 * addHTML overloads.
	 */
	public void addURL(final String url) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileWebContent(url, true));
		} else {
			throw new Exception(_fileType.toString() + " does not allow web content.");
		}
	}

	public void addHTML(final String html) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileWebContent(html, false));
		} else {
			throw new Exception(_fileType.toString() + " does not allow web content.");
		}
	}

	public void addHTML(final String html,final PageSize pageSize) throws Exception{
		if(_fileType == FileType.PDF) {
			_fileData.add(new MAFFileWebContent(html, false,pageSize));
		} else {
			throw new Exception(_fileType.toString() + " does not allow web content.");
		}
	}

	/**
	 * No format check is made here, so tables are recorded even for TXT and CSV.
	 */
	public void addTable(final List<?> objects, final String[] header, final Closure<?>[] closure) {
		_fileData.add(new MAFFileTable(objects, header, closure));
	}

	public void addTable(final MAFIndexIterator<?> objects, final String[] header, final Closure<?>[] closure) {
		_fileData.add(new MAFFileTable(objects, header, closure));
	}

	public void addTable(final List<?> objects, final String[] header, final Closure<?>[] closure,
	                     final TableColors tableColors) {
		_fileData.add(new MAFFileTable(objects, header, closure, tableColors));
	}

	public void addTable(final List<?> objects, final String[] headers, final Closure<?>[] closures,
	                     final TextAlignment[] alignments) {
		_fileData.add(new MAFFileTable(objects, headers, closures, alignments));
	}

	/**
	 * A null borders value is passed on as false, so the table constructor always gets a non-null
	 * flag.
	 */
	public void addTable(final List<?> objects, final String[] headers, final Closure<?>[] closures,
	                     final TextAlignment[] alignments, final Boolean borders) {
		_fileData.add(new MAFFileTable(objects, headers, closures, alignments,
				borders == null ? false : borders));
	}

	public void addTable(final MAFIndexIterator<?> objects, final String[] header, final Closure<?>[] closure,
	                     final TableColors tableColors) {
		_fileData.add(new MAFFileTable(objects, header, closure, tableColors));
	}

	/**
	 * These overloads take rows as maps, while the ones above take objects plus closures.
	 */
	public void addTable(final List<Map<String, String>> objects,final String[] headers){
		_fileData.add(new MAFFileTable(objects,headers));
	}

	public void addTable(final List<Map<String, String>> objects,final String[] headers, TableColumnType[] columnTypes){
		_fileData.add(new MAFFileTable(objects,headers,columnTypes));
	}

	public void addTable(final List<Map<String, String>> objects,final String[] headers, TableColumnType[] columnTypes, Map<Integer,TextStyle> rowStyles){
		_fileData.add(new MAFFileTable(objects,headers,columnTypes,rowStyles));
	}

	public void addTable(final List<Map<String, String>> objects,final String[] headers, TextAlignment[] columnAlignments){
		_fileData.add(new MAFFileTable(objects,headers,columnAlignments));
	}

	public void addTable(final List<Map<String, String>> objects,final String[] headers, TextAlignment[] columnAlignments,final Boolean borders){
		_fileData.add(new MAFFileTable(objects,headers,columnAlignments,borders == null ? false : borders));
	}

	public void addTable(final List<Map<String, String>> objects,final String[] headers, TextAlignment[] columnAlignments, Map<Integer,TextStyle> rowStyles,final Boolean borders){
		_fileData.add(new MAFFileTable(objects,headers,columnAlignments,rowStyles,borders == null ? false : borders));
	}

	public void addTable(final List<Map<String, String>> objects,final String[] headers, TextAlignment[] columnAlignments, Map<Integer,TextStyle> rowStyles){
		_fileData.add(new MAFFileTable(objects,headers,columnAlignments,rowStyles));
	}

	/**
	 * A grid is stored as an MAFFileTable built from a single map rather than a list of rows.
	 */
	public void addGrid(final Map<String,Object> data){
		_fileData.add(new MAFFileTable(data));
	}

	/**
	 * A page break is stored as a paragraph holding a fixed marker string. Unlike addParagraph it
	 * has no format check, so it is recorded for CSV and EXCEL too.
	 */
	public void addEndPage(){
		_fileData.add(new MAFFileParagraph("<PAGE-END></PAGE-END>"));
	}

	/**
	 * Chooses the generator by format and names the file from the base name. For example, "sales"
	 * with CSV gives "sales.csv" with type "text/csv". EXCEL here always produces ".xls".
	 */
	public MAFFile generateFile() throws Exception {
		switch(_fileType){
		case PDF:
			final MAFPDFGenerator pdfGen = new MAFPDFGenerator(_googleApiKey,_fileData);
			return new MAFFile("application/pdf",_fileName + ".pdf",pdfGen.generatePDFdata());
		case CSV:
			final MAFCSVGenerator csvGen = new MAFCSVGenerator(_fileData);
			return new MAFFile("text/csv",_fileName + ".csv",csvGen.generateCSVData());
		case EXCEL:
			final MAFExcelGenerator excelGen = new MAFExcelGenerator(_fileData);

			return new MAFFile("application/vnd.ms-excel",_fileName + ".xls",excelGen.generateExcelData());
		case TXT:
			final MAFTextFileGenerator textGen = new MAFTextFileGenerator(_fileData);
			return new MAFFile("text/plain",_fileName + ".txt",textGen.generateTextFile());

		// Reached only if a new FileType constant is added without a case; a null type throws
		// NullPointerException at the switch before this point.
		default:
			throw new IllegalStateException("Unknown file type: " + _fileType);
		}
	}

	/**
	 * Only for EXCEL: it passes the sheet name, row and column numbers and fileBytes through to
	 * the Excel generator with the element list. ExcelType.XLS gives ".xls", and any other value,
	 * including null, gives ".xlsx" with the Open XML type.
	 */
	public MAFFile generateFile(final ExcelType excelType,final String sheetName,final int rowNumber,final int columnNumber,final ByteBuffer fileBytes) throws Exception{
		switch(_fileType){
		case EXCEL:
			final MAFExcelGenerator excelGen = new MAFExcelGenerator(excelType,sheetName,rowNumber,columnNumber,_fileData,fileBytes);
			if(excelType == ExcelType.XLS){
				return new MAFFile("application/vnd.ms-excel",_fileName + ".xls",excelGen.generateExcelData());
			} else {
				return new MAFFile("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",_fileName + ".xlsx",excelGen.generateExcelData());
			}
		// PDF, CSV and TXT all land here, since this overload handles Excel only.
		default:
			throw new IllegalStateException("Unknown file type: " + _fileType + " for the arguments provided.");
		}
	}

}
