package com.zenlaro.maf.bo.files;

import com.zenlaro.maf.bo.files.MAFFileHTML.PageSize;

/**
 * Class representing and storing an Html or Url webpage to be included 
 * in the PDF document.
 */
public class MAFFileWebContent implements MAFFileData {

	private String _content;
	private boolean _url;
	private PageSize _pageSize;

	/**
	 * Creates a new Html or Url webpage to be included in the PDF document.
	 *
	 * @param content contents to be included in the PDF file.
	 * @param isURL true if the content is a web address, false if it's Html content.
	 */
	public MAFFileWebContent(String content, boolean isURL) {
		this._content = content;
		this._url = isURL;
		this._pageSize = PageSize.A4;
	}

	/**
	 * Creates a new Html or Url webpage to be included in the PDF document.
	 *
	 * @param content contents to be included in the PDF file.
	 * @param isURL true if the content is a web address, false if it's Html content.
	 * @param pageSize set the size of every page of the PDF file.
	 */
	public MAFFileWebContent(String content, boolean isURL, PageSize pageSize) {
		this._content = content;
		this._url = isURL;
		this._pageSize = pageSize;
	}

	/**
	 * Get the web content that has to be included in the PDF file.
	 * @return contents to be included in the PDF file.
	 */
	public String getContent() {
		return _content;
	}

	/**
	 * Get the way to extract the web content.
	 * @return true if it's a web address, false if it's the Html code.
	 */
	public boolean isURL() {
		return _url;
	}

	/**
	 * Get the PDF file page size.
	 * @return the type of PDF file page size.
	 */
	public PageSize getPageSize() {
		return _pageSize;
	}
	
}
