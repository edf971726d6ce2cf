/*
 * Flattens a list of file data into UTF-8 plain text, writing only paragraph items and skipping
 * every other kind.
 */
package com.zenlaro.maf.bo.files;

import java.util.List;

public class MAFTextFileGenerator extends MAFFileConfig {
	private final List<MAFFileData> fileData;

	public MAFTextFileGenerator(List<MAFFileData> fileData) {
		this.fileData = fileData;
	}

	public byte[] generateTextFile() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (MAFFileData data:fileData) {
			if (data instanceof MAFFileParagraph) {
				String content = ((MAFFileParagraph) data).getContent();
				// A paragraph that is exactly the page-end marker becomes a form feed with no
				// newline, and any other content gets a trailing newline.
				sb.append("<PAGE-END></PAGE-END>".equals(content) ? "\f" : content + "\n");
			}
		}
		return sb.toString().getBytes("UTF-8");
	}
}
