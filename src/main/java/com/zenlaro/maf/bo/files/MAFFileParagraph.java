package com.zenlaro.maf.bo.files;

import com.zenlaro.maf.bo.files.pdfbox.TextPdfElement.TextAlignment;

import java.awt.Color;

/**
 * Defines a Paragraph and its attributes to be added to the PDF document.
 */
public class MAFFileParagraph implements MAFFileData {

	private final String _content;
	private final TextType _type;
	private final TextAlignment _align;
	private TextStyle _style;
	private Float _fontSize;
	private Color _color = Color.BLACK;
	private final int _width;	
	private ColumnLayout _columnLayout;

	/**
	 * Describes the possible text styling for the individual text items.
	 */
	public static enum TextStyle {
		NORMAL,
		BOLD,
		ITALIC,
		BOLD_ITALIC,
		UNDERLINE,
		BOLD_UNDERLINE,
		ITALIC_UNDERLINE,
		BOLD_ITALIC_UNDERLINE;

		public boolean isBold() {
			switch (this) {
			case BOLD:
			case BOLD_ITALIC:
			case BOLD_ITALIC_UNDERLINE:
			case BOLD_UNDERLINE:
				return true;
			default:
				return false;
			}
		}
	}

	/**
	 * Describes the possible text types for the individual text items.
	 */
	public static enum TextType {
		/**
		 * Normal text
		 */
		NORMAL,
		/**
		 * Heading text
		 */
		HEADING,
		/**
		 * Subheading text
		 */
		SUBHEADING
	}

	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 */
	public MAFFileParagraph(String content) {
		this(content, TextType.NORMAL, TextAlignment.LEFT, TextStyle.NORMAL, MAFFileConfig.FONT_SIZE_PARAGRAPH, Color.BLACK);
	}

	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param columnLayout the properties of the column.
	 */
	public MAFFileParagraph(String content, ColumnLayout columnLayout) {
		this(content, TextType.NORMAL, TextAlignment.LEFT, TextStyle.NORMAL, MAFFileConfig.FONT_SIZE_PARAGRAPH, Color.BLACK, 0, columnLayout);
	}

	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 */
	public MAFFileParagraph(String content, TextAlignment align) {
		this(content, TextType.NORMAL, align, TextStyle.NORMAL, MAFFileConfig.FONT_SIZE_PARAGRAPH, Color.BLACK);
	}
	
	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 * @param columnLayout the properties of the column.
	 */
	public MAFFileParagraph(String content, TextAlignment align, ColumnLayout columnLayout) {
		this(content, TextType.NORMAL, align, TextStyle.NORMAL, MAFFileConfig.FONT_SIZE_PARAGRAPH, Color.BLACK, 0, columnLayout);
	}

	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param type the type of this paragraph.
	 */
	public MAFFileParagraph(String content, TextType type) {
		this(content, type, TextAlignment.LEFT, TextStyle.NORMAL, 0.0f, Color.BLACK);
	}

	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 * @param style Style of the paragraph.
	 * @param fontSize Font size for the paragraph.
	 * @param color Color for the paragraph.
	 */
	public MAFFileParagraph(String content, TextAlignment align, TextStyle style, Float fontSize, Color color) {
		this(content, TextType.NORMAL, align, style, fontSize, color);
	}

	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param type the type of this paragraph.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 * @param style Style of the paragraph.
	 * @param color Color for the paragraph.
	 */
	public MAFFileParagraph(String content, TextType type, TextAlignment align, TextStyle style, Color color) {
		this(content, type, align, style, 0.0f, color);
	}
	
	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 * @param style Style of the paragraph.
	 * @param fontSize Font size for the paragraph.
	 * @param color Color for the paragraph.
	 * @param width Maximum width allowed for the paragraph (Column Layout).  
	 */
	public MAFFileParagraph(String content, TextAlignment align, TextStyle style, Float fontSize, Color color, int width) {
		this(content, TextType.NORMAL, align, style, fontSize, color, width, null);
	}
	
	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 * @param style Style of the paragraph.
	 * @param fontSize Font size for the paragraph.
	 * @param color Color for the paragraph.
	 * @param columnLayout the properties of the column.
	 */
	public MAFFileParagraph(String content, TextAlignment align, TextStyle style, Float fontSize, Color color, ColumnLayout columnLayout) {
		this(content, TextType.NORMAL, align, style, fontSize, color, 0, columnLayout);
	}

	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param type the type of this paragraph.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 * @param style Style of the paragraph.
	 * @param fontSize Font size for the paragraph.
	 * @param color Color for the paragraph.
	 */
	private MAFFileParagraph(String content, TextType type, TextAlignment align, 
			TextStyle style, Float fontSize, Color color){
		
		this(content, type, align, style, fontSize, color, MAFFileConfig.LINE_WIDTH, null);
	}
	/**
	 * Creates a new item of type paragraph for the resulting PDF document.
	 * 
	 * @param content paragraph content.
	 * @param type the type of this paragraph.
	 * @param align Aligns the paragraph to any of LEFT, RIGHT, or CENTER.
	 * @param style Style of the paragraph.
	 * @param fontSize Font size for the paragraph.
	 * @param color Color for the paragraph.
	 * @param width Maximum width allowed for the paragraph (Column Layout).  
	 */
	private MAFFileParagraph(String content, TextType type, TextAlignment align, 
			TextStyle style, Float fontSize, Color color, int width, ColumnLayout columnLayout) {
		
		_content = content;
		_type = type;
		_align = align;
		_style = style;
		_color = color;
		_width = width;
		_columnLayout = columnLayout;

		if (fontSize == 0) {
			// Set default values for styles
			if (type == TextType.HEADING) {
				this._fontSize = MAFFileConfig.FONT_SIZE_HEADING;
				this._style = TextStyle.BOLD;
			}
			else if(type == TextType.SUBHEADING){
				this._fontSize = MAFFileConfig.FONT_SIZE_SUBHEADING;
			}
			else{
				this._fontSize = MAFFileConfig.FONT_SIZE_PARAGRAPH;
			}
		}
		else{
			this._fontSize = fontSize;
		}
	}

	/**
	 * Get the width allowed for the paragraph (Column Layout)
	 * @return the allowed width
	 */
	public int getWidth(){
		return _width; 
	}

	/**
	 * Fetches the paragraph content.
	 * @return paragraph content as set in constructor
	 */
	public String getContent() {
		return _content;
	}

	/**
	 * Fetches the text type as set in constructor
	 * 
	 * @return NORMAL, HEADING or SUBHEADING
	 */
	public TextType getType() {
		return _type;
	}
	
	/**
	 * Fetches the text alignment for this paragraph set in constructor
	 * 
	 * @return LEFT, RIGHT or CENTER
	 */
	public TextAlignment getAlign() {
		return _align;
	}

	/**
	 * Fetches the style for this paragraph set in constructor
	 * 
	 * @return one matching enumeration description
	 */
	public TextStyle getStyle() {
		return _style;
	}

	/**
	 * Fetches the font size for this paragraph as set in the constructor
	 * @return the font size
	 */
	public Float getFontSize() {
		return _fontSize;
	}

	/**
	 * Fetches the color for the paragraph text
	 * 
	 * @return the text color
	 */
	public Color getColor() {
		return _color;
	}

	/**
	 * Gets the Column Layout (configuration of columns interlayout) for this paragraph
	 * 
	 * @return the column layout, or null if none is set
	 */
	public ColumnLayout getColumnLayout(){
		return _columnLayout;
	}
	
	/**
	 * Updates the Columnlayout for this Paragraph.
	 * @param columnLayout the properties of the column.
	 */
	public void setColumnLayout(ColumnLayout columnLayout){
		_columnLayout = columnLayout;
	}
	
	/**
	 * Check if a column layout has been set to the paragraph
	 * 
	 * @return true if a column layout is set
	 */
	public boolean isColumnLayout(){
		return (_columnLayout != null);
	}
	
	@Override
	public String toString() {
		return "MAFFileParagragh [_content=" + _content + ", _type=" + _type + ", _align=" + _align + ", _style=" + _style + ", _fontSize="
				+ _fontSize + ", _color=" + _color + ", _width=" + _width + ", _columnLayout=" + _columnLayout + "]"; 
	}
	
}
