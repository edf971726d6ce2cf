package com.zenlaro.maf.bo;

import java.nio.ByteBuffer;

public class MAFFile
{
	private String _contentType;
	private String _filename;
	private ByteBuffer _data;
	private boolean _directory;

	/**
	 * @param contentType Mime type of file
	 * @param fileName name of file
	 * @param data file content
	 */
	public MAFFile(final String contentType, final String fileName, final byte[] data)
	{
		_contentType = contentType;
		_filename = fileName;
		_data = ByteBuffer.wrap(data);
	}


	/**
	 *
	 * @param fileName the file name
	 * @param directory flag if it is a directory or a simple file
	 */
	public MAFFile(final String fileName, boolean directory)
	{
		_filename = fileName;
		_directory = directory;
	}

	public String getContentType()
	{
		return _contentType;
	}

	public String getFilename()
	{
		return _filename;
	}

	public ByteBuffer getData()
	{
		return _data;
	}

	/**
	 * @return flag if the file is a directory or a simple file
	 */
	public boolean isDirectory() {
		return _directory;
	}

	@Override
	public String toString()
	{
		return "MAFFile [_contentType=" + this._contentType + ", _filename=" + this._filename + ", _directory=" + this._directory + "]";
	}

}
