package com.zenlaro.maf.bo.files;

import com.zenlaro.maf.bo.Closure;
import com.zenlaro.maf.bo.files.MAFFileParagraph.TextStyle;
import com.zenlaro.maf.bo.files.MAFFileParagraph.TextType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes headings and tables into one sheet of an XLS or XLSX workbook, either a new one or a given template.
 * Elements follow each other downwards from the start cell; a table or grid is followed by an empty row.
 */
public class MAFExcelGenerator extends MAFFileConfig {

	private final ExcelType _excelType;
	private final String _sheetName;
	private final int _rowNumber;
	private final int _columnNumber;
	private final List<MAFFileData> _fileData;
	private final ByteBuffer _template;

	private CellStyle _boldStyle;

	public MAFExcelGenerator(List<MAFFileData> fileData) {
		this(ExcelType.XLS, null, 0, 0, fileData, null);
	}

	/**
	 * @param excelType XLS or XLSX
	 * @param sheetName the sheet to write into (created if missing); null for the first sheet
	 * @param rowNumber index (from 0) of the first row to write
	 * @param columnNumber index (from 0) of the first column to write
	 * @param fileData the headings and tables to write
	 * @param template workbook of the given type to fill, or null for a new workbook
	 */
	public MAFExcelGenerator(ExcelType excelType, String sheetName, int rowNumber, int columnNumber,
			List<MAFFileData> fileData, ByteBuffer template) {
		_excelType = excelType;
		_sheetName = sheetName;
		_rowNumber = rowNumber;
		_columnNumber = columnNumber;
		_fileData = fileData;
		_template = template;
	}

	public byte[] generateExcelData() throws Exception {
		try (Workbook workbook = createWorkbook()) {
			Sheet sheet = (_sheetName == null) ? null : workbook.getSheet(_sheetName);
			if (sheet == null) {
				sheet = (_sheetName == null && workbook.getNumberOfSheets() > 0) ? workbook.getSheetAt(0)
						: (_sheetName == null) ? workbook.createSheet() : workbook.createSheet(_sheetName);
			}
			_boldStyle = createStyle(workbook, true, null);

			int rowIndex = _rowNumber;
			for (MAFFileData data : _fileData) {
				if (data instanceof MAFFileParagraph) {
					rowIndex = writeHeading(workbook, sheet, rowIndex, (MAFFileParagraph) data);
				} else if (data instanceof MAFFileTable) {
					rowIndex = writeTable(sheet, rowIndex, (MAFFileTable) data) + 1;
				}
			}
			workbook.setForceFormulaRecalculation(true);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			workbook.write(bos);
			return bos.toByteArray();
		}
	}

	private Workbook createWorkbook() throws Exception {
		if (_template == null) {
			return (_excelType == ExcelType.XLSX) ? new XSSFWorkbook() : new HSSFWorkbook();
		}
		ByteBuffer buffer = _template.duplicate();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		return (_excelType == ExcelType.XLSX) ? new XSSFWorkbook(in) : new HSSFWorkbook(in);
	}

	private CellStyle createStyle(Workbook workbook, boolean bold, Float fontSize) {
		Font font = workbook.createFont();
		font.setBold(bold);
		if (fontSize != null) {
			font.setFontHeightInPoints(fontSize.shortValue());
		}
		CellStyle style = workbook.createCellStyle();
		style.setFont(font);
		return style;
	}

	// Only headings and subheadings go into a sheet; other paragraphs (e.g. page ends) are left out.
	private int writeHeading(Workbook workbook, Sheet sheet, int rowIndex, MAFFileParagraph paragraph) {
		if (paragraph.getType() == TextType.NORMAL) {
			return rowIndex;
		}
		Cell cell = getCell(sheet, rowIndex, _columnNumber);
		cell.setCellValue(paragraph.getContent());
		cell.setCellStyle(createStyle(workbook, paragraph.getStyle() != null && paragraph.getStyle().isBold(),
				paragraph.getFontSize()));
		return rowIndex + 1;
	}

	@SuppressWarnings("unchecked")
	private int writeTable(Sheet sheet, int rowIndex, MAFFileTable table) {
		String[] headers = table.getHeaders();
		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				Cell cell = getCell(sheet, rowIndex, _columnNumber + i);
				cell.setCellValue(headers[i]);
				cell.setCellStyle(_boldStyle);
			}
			rowIndex++;
		}

		Iterable<?> objects = (table.getTableObjects() != null) ? table.getTableObjects() : table.getTableObjectIterator();
		Closure<?>[] closures = table.getClosures();
		int tableRow = 0;
		for (Object object : objects) {
			TextStyle rowStyle = (table.getRowStyles() == null) ? null : table.getRowStyles().get(tableRow);
			for (int i = 0; i < closures.length; i++) {
				String value = ((Closure<Object>) closures[i]).get(object);
				Cell cell = getCell(sheet, rowIndex, _columnNumber + i);
				setCellValue(cell, value, (table.getColumnTypes() == null) ? null : table.getColumnTypes().get(i));
				if (rowStyle != null && rowStyle.isBold()) {
					cell.setCellStyle(_boldStyle);
				}
			}
			rowIndex++;
			tableRow++;
		}
		return rowIndex;
	}

	private void setCellValue(Cell cell, String value, TableColumnType columnType) {
		if (value == null) {
			cell.setBlank();
		} else if (columnType == TableColumnType.NUMERIC) {
			try {
				cell.setCellValue(Double.parseDouble(value.trim()));
			} catch (NumberFormatException e) {
				cell.setCellValue(value);
			}
		} else if (columnType == TableColumnType.FORMULA) {
			cell.setCellFormula(value.startsWith("=") ? value.substring(1) : value);
		} else {
			cell.setCellValue(value);
		}
	}

	private Cell getCell(Sheet sheet, int rowIndex, int columnIndex) {
		Row row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		Cell cell = row.getCell(columnIndex);
		return (cell == null) ? row.createCell(columnIndex) : cell;
	}
}
