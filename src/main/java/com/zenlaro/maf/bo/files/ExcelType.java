package com.zenlaro.maf.bo.files;

/**
 * 
 * Type of excel export
 *
 */
public enum ExcelType {
	XLS,
	XLSX		
}
