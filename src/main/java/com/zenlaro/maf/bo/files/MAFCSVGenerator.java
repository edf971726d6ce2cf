/*
 * Turns a list of file-data entries into CSV bytes. Only MAFFileTable entries produce output. Each
 * one writes an optional header row, one row per table object with one cell per closure, and then
 * a blank line. The text is encoded as UTF-8 with a byte-order mark in front.
 */
package com.zenlaro.maf.bo.files;

import com.movilitas.util.ArrayUtils;
import com.zenlaro.maf.bo.Closure;

import java.util.List;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.lang3.StringUtils;

public class MAFCSVGenerator extends MAFFileConfig {
    private final List<MAFFileData> fileData;

    public MAFCSVGenerator(List<MAFFileData> fileData) {
	this.fileData = fileData;
    }

    /**
     * @return Byte data for CSV file
     */
    @SuppressWarnings("unchecked")
    public byte[] generateCSVData() throws Exception {
		StringBuilder sb = new StringBuilder();
	
		for (@SuppressWarnings("rawtypes")
		MAFFileData data : fileData) {
		    // Entries of any other type are skipped without writing anything.
		    if (data instanceof MAFFileTable) {
			MAFFileTable table = (MAFFileTable) data;
	
			// Header fields
			if (table.getHeaders() != null) {
			int count = 0;
			for (String header : table.getHeaders()) {
				count++;
				// Every field is quoted and inner quotes are doubled, so a"b becomes "a""b" and
				// commas inside a value stay inside one cell.
				sb.append("\"").append(header.replaceAll("[\"]", "\"\"")).append("\""); // escape quotes inside fields
				if (count < table.getHeaders().length)
				    sb.append(",");
			}
			sb.append("\n");
			}
	
			// Rows with data
			List<?> list = table.getTableObjects() != null ? table.getTableObjects()
				: IteratorUtils.toList(table.getTableObjectIterator());
			// Rows come from getTableObjects, or, when that is null, from the table's iterator
			// drained into a list.
			for (int listSize = 0; listSize < list.size(); listSize++) {
			    Closure<?>[] closures = table.getClosures();
			    for (int i = 0; i < closures.length; i++) {
				Closure closure = closures[i];
					// A null closure result becomes an empty quoted cell.
					sb.append("\"").append(StringUtils.defaultString(closure.get(list.get(listSize)), "")
						.replaceAll("[\"]", "\"\"")).append("\""); // escape quotes
				if (i + 1 < closures.length)
				    sb.append(",");
			    }
			    sb.append("\n");
			}
	
			// The extra newline leaves a blank line between consecutive tables.
			sb.append("\n");
		    }
		}
		// byte array adding BOM to a UTF-8 string
		byte bom[] = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
		byte[] actualByteArray = sb.toString().getBytes("UTF-8");

		// The EF BB BF prefix is the UTF-8 byte-order mark, which lets readers such as spreadsheet
		// programs detect the encoding.
		return ArrayUtils.mergeArray(bom, actualByteArray);
    }	
}
