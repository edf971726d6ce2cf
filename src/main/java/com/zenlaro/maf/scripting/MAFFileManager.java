package com.zenlaro.maf.scripting;

import com.zenlaro.maf.bo.files.MAFFileGenerator;
import com.zenlaro.maf.bo.files.MAFFileGenerator.FileType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Gives scripts the file generators (PDF, CSV, TXT, Excel); the Google API key is used by the PDF
 * generator for map images.
 */
@Component
public class MAFFileManager {

	private String _googleApiKey;

	@Value("${maf.googleApiKey:}")
	public void setGoogleApiKey(final String googleApiKey) {
		_googleApiKey = googleApiKey;
	}

	public MAFFileGenerator createFileGenerator(final String fileName, final FileType fileType) {
		return new MAFFileGenerator(fileName, fileType, _googleApiKey);
	}
}
