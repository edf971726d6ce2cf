package com.zenlaro.maf.bo.files;

import com.movilitas.crypto.encoding.Base64;

/**
 * Immutable class representing any image content included in the PDF document.
 */
public class MAFFileImage implements MAFFileData {

	private final byte[] _content;
	private final ImageAlign _alignment;
	private final ColumnLayout _columnLayout;
	
	/**
	 * Describes the alignment of the image in the paragraph or PDF page.
	 */
	public static enum ImageAlign {
		/**
		 * Aligned in the paragraph or PDF page to the left.
		 */
		LEFT,
		/**
		 * Aligned in the paragraph or PDF page centered.
		 */
		CENTER,
		/**
		 * Aligned in the paragraph or PDF page to the right.
		 */
		RIGHT
	}

	/**
	 * Creates a new image item for the resulting PDF document.
	 * 
	 * @param content the image content.
	 */
	public MAFFileImage(byte[] content) {
		_content = content;
		_alignment = ImageAlign.CENTER;
		_columnLayout = null;
	}
	
	/**
	 * Creates a new image item for the resulting PDF document.
	 * 
	 * @param content the image content.
	 * @param alignment the alignment of the image.
	 */
	public MAFFileImage(byte[] content, ImageAlign alignment) {
		_content = content;
		_alignment = alignment;
		_columnLayout = null;
	}

	/**
	 * Creates a new image item for the resulting PDF document from Base64
	 * encoded string.
	 * 
	 * @param imageBase64String the Base64 encoded image data.
	 */
	public MAFFileImage(String imageBase64String) {
		_content = Base64.decode(imageBase64String);
		_alignment = ImageAlign.CENTER;
		_columnLayout = null;
	}
	
	/**
	 * Creates a new image item for the resulting PDF document from Base64
	 * encoded string.
	 * 
	 * @param imageBase64String the Base64 encoded image data.
	 * @param alignment the alignment of the image.
	 */
	public MAFFileImage(String imageBase64String, ImageAlign alignment) {
		_content = Base64.decode(imageBase64String);
		_alignment = alignment;
		_columnLayout = null;
	}

	/**
	 * Creates a new image item for the resulting PDF document from Base64
	 * encoded string.
	 * 
	 * It also takes in account in which column it has to be printed, in case
	 * that the column layout is activated.
	 * 
	 * @param imageBase64String the Base64 encoded image data.
	 * @param alignment the alignment of the image in the column if applicable.
	 * @param columnLayout the properties of the column.
	 */
	public MAFFileImage(String imageBase64String, ImageAlign alignment, ColumnLayout columnLayout) {
		_content = Base64.decode(imageBase64String);
		_alignment = alignment;
		_columnLayout = columnLayout;
	}
		
	/**
	 * Creates a new image item for the resulting PDF document.
	 * 
	 * @param content the image content.
	 * @param alignment the alignment of the image in the column if applicable.
	 * @param columnLayout the properties of the column.
	 */
	public MAFFileImage(byte[] content, ImageAlign alignment, ColumnLayout columnLayout) {
		_content = content;
		_alignment = alignment;
		_columnLayout = columnLayout;
	}
	
	/**
	 * Fetches the image content in byte[]
	 * @return the image data
	 */
	public byte[] getContent() {
		return _content;
	}

	/**
	 * Fetches the alignment this image has set
	 * 
	 * @return LEFT, RIGHT or CENTER as set in constructor, or defaulted to
	 *         CENTER
	 */
	public ImageAlign getAlignment() {
		return _alignment;
	}

	/**
	 * Gets the Column Layout (configuration of columns interlayout) for this
	 * image
	 */
	public ColumnLayout getColumnLayout(){
		return _columnLayout;
	}

	/**
	 * Check if a column layout has been set to the image
	 * 
	 * @return true if a column layout is set.
	 */
	public boolean isColumnLayout(){
		return (_columnLayout != null);
	}
	
}
