package com.zenlaro.maf.bo.mappings.movelet;

/**
 * An object of this type represents a descriptor for the visual properties of the screens.
 * Settings defined here will override the ones defined for the client.
 *
 */
public class MAFQuestionStyle {

  private Byte labelAlignment;

  private Byte subLabelAlignment;

  private Byte valueAlignment;

  private Byte valueInfoAlignment;

  private Byte labelFontSize;

  private Byte subLabelFontSize;

  private Byte valueFontSize;

  private Byte valueInfoFontSize;

  private Byte labelFontStyle;

  private Byte subLabelFontStyle;

  private Byte valueFontStyle;

  private Byte valueInfoFontStyle;

  private Byte titleAlignment;

  private Byte titleFontSize;

  private Byte titleFontStyle;

  private Byte questionTextAlignment;

  private Byte questionTextFontSize;

  private Byte questionTextFontStyle;

  private Byte backTextFontSize;

  private Byte backTextFontStyle;

  private Byte okTextFontSize;

  private Byte okTextFontStyle;

  private String questionTextFontColor;

  private String questionTextBgColor;

  private String labelFontColor;

  private String subLabelFontColor;

  private String valueFontColor;

  private String valueInfoFontColor;

  private String backTextFontColor;

  private String okTextFontColor;

  private Byte dateFormat;

  private Byte spacerStyle;

  private Byte buttonStyle;

  private Byte iconButtonStyle;

  private String buttonColor;

  private String buttonPressedColor;

  private String buttonFocusedColor;

  private String bgColor;

  private Byte bgStyle;

  private Byte margin;

  /**
   * Returns the label alignment to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getLabelAlignment() {
    return this.labelAlignment;
  }

  /**
   * Sets the label alignment to be used in this question. This setting will override the default one used for the client.
   * Possible values are: <br>
   * LABEL_ALIGNMENT_LEFT  =  0; (Default) <br>
   * LABEL_ALIGNMENT_CENTER = 1; <br>
   * LABEL_ALIGNMENT_RIGHT = 2; <br>
   * @param labelAlignment A 'Byte'; or null
   */
  public void setLabelAlignment(Byte labelAlignment) {
    this.labelAlignment = labelAlignment;
  }

  /**
   * Returns the sublabel alignment to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getSubLabelAlignment() {
    return this.subLabelAlignment;
  }

  /**
   * Sets the sublabel alignment to be used in this question. This setting will override the default one used for the client.
   * Possible values are LABEL_ALIGNMENT LABEL_ALIGNMENT_LEFT  =  0; (Default) <br>
   * LABEL_ALIGNMENT_CENTER = 1; <br>
   * LABEL_ALIGNMENT_RIGHT = 2; <br>
   * @param subLabelAlignment A 'Byte' object; or null
   */
  public void setSubLabelAlignment(Byte subLabelAlignment) {
    this.subLabelAlignment = subLabelAlignment;
  }

  /**
   * Returns the value alignment to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getValueAlignment() {
    return this.valueAlignment;
  }

  /**
   * Sets the value alignment to be used in this question. This setting will override the default one used for the client.
   * Possible values are LABEL_ALIGNMENT <br>
   * LABEL_ALIGNMENT_LEFT  =  0; (Default) <br>
   * LABEL_ALIGNMENT_CENTER = 1; <br>
   * LABEL_ALIGNMENT_RIGHT = 2; <br>
   * @param valueAlignment A 'Byte' object; or null
   */
  public void setValueAlignment(Byte valueAlignment) {
    this.valueAlignment = valueAlignment;
  }

  /**
   * Returns the value info to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getValueInfoAlignment() {
    return this.valueInfoAlignment;
  }

  /**
   * Sets the value info to be used in this question. This setting will override the default one used for the client.
   * Possible values are LABEL_ALIGNMENT <br>
   * LABEL_ALIGNMENT_LEFT  =  0; (Default) <br>
   * LABEL_ALIGNMENT_CENTER = 1; <br>
   * LABEL_ALIGNMENT_RIGHT = 2; <br>
   * @param valueInfoAlignment A 'Byte' object; or null
   */
  public void setValueInfoAlignment(Byte valueInfoAlignment) {
    this.valueInfoAlignment = valueInfoAlignment;
  }

  /**
   * Returns the label font size to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getLabelFontSize() {
    return this.labelFontSize;
  }

  /**
   * Sets the label font size to be used in this question. This setting will override the default one used for the client.
   * @param labelFontSize A 'Byte' object; or null
   */
  public void setLabelFontSize(Byte labelFontSize) {
    this.labelFontSize = labelFontSize;
  }

  /**
   * Returns the sublabel font size to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getSubLabelFontSize() {
    return this.subLabelFontSize;
  }

  /**
   * Sets the sublabel font size to be used in this question. This setting will override the default one used for the client.
   * @param subLabelFontSize A 'Byte' object; or null
   */
  public void setSubLabelFontSize(Byte subLabelFontSize) {
    this.subLabelFontSize = subLabelFontSize;
  }

  /**
   * Returns the value font size to be used in this question. This setting will override the default one used for the client.
   *
   * @return A 'Byte' value; or null
   */
  public Byte getValueFontSize() {
    return this.valueFontSize;
  }

  /**
   * Sets the value font size to be used in this question. This setting will override the default one used for the client.
   * Possible values are FONT_SIZE_VERY_SMALL  = 1; <br>
   * FONT_SIZE_SMALL = 2; <br>
   * FONT_SIZE_NORMAL = 3; <br>
   * FONT_SIZE_BIG = 4; <br>
   * FONT_SIZE_VERY_BIG = 5; (default) <br>
   * @param valueFontSize A 'Byte' object; or null
   */
  public void setValueFontSize(Byte valueFontSize) {
    this.valueFontSize = valueFontSize;
  }

  /**
   * Returns the value info font size to be used in this question. This setting will override the default one used for the client.
   * @see MAFQuestionStyle#getValueFontSize
   * @return A 'Byte' object; or null
   */
  public Byte getValueInfoFontSize() {
    return this.valueInfoFontSize;
  }

  /**
   * Sets the value info font size to be used in this question. This setting will override the default one used for the client.
   * see MAFQuestionStyle#setValueFontSize
   * @param valueInfoFontSize  <br>
   */
  public void setValueInfoFontSize(Byte valueInfoFontSize) {
    this.valueInfoFontSize = valueInfoFontSize;
  }

  /**
   * Returns the label font style to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getLabelFontStyle() {
    return this.labelFontStyle;
  }

  /**
   * Sets the label font style to be used in this question. This setting will override the default one used for the client.
   * Possible values are: <br>
   * FONT_STYLE_REGULAR = 1; (default) <br>
   * FONT_STYLE_BOLD = 2; <br>
   * FONT_STYLE_ITALIC = 4; <br>
   * @param labelFontStyle A 'Byte' object; or null
   */
  public void setLabelFontStyle(Byte labelFontStyle) {
    this.labelFontStyle = labelFontStyle;
  }

  /**
   * Returns the sublabel font style to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getSubLabelFontStyle() {
    return this.subLabelFontStyle;
  }

  /**
   * Sets the sublabel font style to be used in this question. This setting will override the default one used for the client.
   * Possible values are: <br>
   * FONT_STYLE_REGULAR = 1; (default) <br>
   * FONT_STYLE_BOLD = 2; <br>
   * FONT_STYLE_ITALIC = 4; <br>
   * @param subLabelFontStyle A 'Byte' object; or null
   */
  public void setSubLabelFontStyle(Byte subLabelFontStyle) {
    this.subLabelFontStyle = subLabelFontStyle;
  }

  /**
   * Returns the value font style to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getValueFontStyle() {
    return this.valueFontStyle;
  }

  /**
   * Sets the value font style to be used in this question. This setting will override the default one used for the client.
   * Possible values are: <br> FONT_STYLE_REGULAR = 1; (default) <br>
   * FONT_STYLE_BOLD = 2; <br>
   * FONT_STYLE_ITALIC = 4; <br> 
   * @param valueFontStyle A 'Byte' object; or null
   */
  public void setValueFontStyle(Byte valueFontStyle) {
    this.valueFontStyle = valueFontStyle;
  }

  /**
   * Returns the value info font style to be used in this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getValueInfoFontStyle() {
    return this.valueInfoFontStyle;
  }

  /**
   * Sets the value info font style to be used in this question. This setting will override the default one used for the client.
   * Possible values are: <br>
   * FONT_STYLE_REGULAR = 1; (default) <br>
   * FONT_STYLE_BOLD = 2; <br>
   * FONT_STYLE_ITALIC = 4; <br>
   * @param valueInfoFontStyle A 'Byte' object; or null
   */
  public void setValueInfoFontStyle(Byte valueInfoFontStyle) {
    this.valueInfoFontStyle = valueInfoFontStyle;
  }

  /**
   * Returns the title alignment to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getTitleAlignment() {
    return this.titleAlignment;
  }

  /**
   * Sets the title alignment to be used on this question. This setting will override the default one used for the client.
   * Possible values are TITLE_ALIGNMENT_LEFT = 0; (default) <br>
   * TITLE_ALIGNMENT_CENTER = 1; <br>
   * TITLE_ALIGNMENT_RIGHT = 2; <br>
   * @param titleAlignment A 'Byte' object; or null
   */
  public void setTitleAlignment(Byte titleAlignment) {
    this.titleAlignment = titleAlignment;
  }

  /**
   * Returns the title font size to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getTitleFontSize() {
    return this.titleFontSize;
  }

  /**
   * Sets the title font size to be used on this question. This setting will override the default one used for the client.
   * Possible values are FONT_SIZE_VERY_SMALL = 1; <br>
   * FONT_SIZE_SMALL = 2; <br>
   * FONT_SIZE_NORMAL = 3; (default) <br>
   * FONT_SIZE_BIG = 4; <br>
   * FONT_SIZE_VERY_BIG = 5; <br>
   * @param titleFontSize A 'Byte' object; or null
   */
  public void setTitleFontSize(Byte titleFontSize) {
    this.titleFontSize = titleFontSize;
  }

  /**
   * Returns the title font style to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getTitleFontStyle() {
    return this.titleFontStyle;
  }

  /**
   * Sets the title font style to be used on this question. This setting will override the default one used for the client.
   * Possible values are FONT_STYLE_REGULAR = 1; (default) <br>
   * FONT_STYLE_BOLD = 2; <br>
   * FONT_STYLE_ITALIC = 4; <br>
   * @param titleFontStyle A 'Byte' object; or null
   */
  public void setTitleFontStyle(Byte titleFontStyle) {
    this.titleFontStyle = titleFontStyle;
  }

  /**
   * Returns question text alignment to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getQuestionTextAlignment() {
    return this.questionTextAlignment;
  }

  /**
   * Sets question text alignment to be used on this question. This setting will override the default one used for the client.
   * @see MAFQuestionStyle#setTitleAlignment
   * @param questionTextAlignment <br>
   */
  public void setQuestionTextAlignment(Byte questionTextAlignment) {
    this.questionTextAlignment = questionTextAlignment;
  }

  /**
   * Returns question text font size to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getQuestionTextFontSize() {
    return this.questionTextFontSize;
  }

  /**
   * Sets question text font size to be used on this question. This setting will override the default one used for the client.
   * @see MAFQuestionStyle#setTitleFontSize
   * @param questionTextFontSize  <br>
   */
  public void setQuestionTextFontSize(Byte questionTextFontSize) {
    this.questionTextFontSize = questionTextFontSize;
  }

  /**
   * Returns question text font style to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getQuestionTextFontStyle() {
    return this.questionTextFontStyle;
  }

  /**
   * Sets question text font style to be used on this question. This setting will override the default one used for the client.
   * @see MAFQuestionStyle#setTitleFontStyle
   * @param questionTextFontStyle  <br>
   */
  public void setQuestionTextFontStyle(Byte questionTextFontStyle) {
    this.questionTextFontStyle = questionTextFontStyle;
  }

  /**
   * Returns back text font size to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getBackTextFontSize() {
    return this.backTextFontSize;
  }

  /**
   * Sets back text font size to be used on this question. This setting will override the default one used for the client.
   * @see MAFQuestionStyle#setTitleFontSize
   * @param backTextFontSize  <br>
   */
  public void setBackTextFontSize(Byte backTextFontSize) {
    this.backTextFontSize = backTextFontSize;
  }

  /**
   * Returns back text font style to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getBackTextFontStyle() {
    return this.backTextFontStyle;
  }

  /**
   * Sets back text font style to be used on this question. This setting will override the default one used for the client.
   * @see MAFQuestionStyle#setTitleFontStyle
   * @param backTextFontStyle  <br>
   */
  public void setBackTextFontStyle(Byte backTextFontStyle) {
    this.backTextFontStyle = backTextFontStyle;
  }

  /**
   * Returns ok text font size to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getOkTextFontSize() {
    return this.okTextFontSize;
  }

  /**
   * Sets ok text font size to be used on this question. This setting will override the default one used for the client.
   * @see MAFQuestionStyle#setTitleFontSize
   * @param okTextFontSize  <br>
   */
  public void setOkTextFontSize(Byte okTextFontSize) {
    this.okTextFontSize = okTextFontSize;
  }

  /**
   * Returns ok text font style to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getOkTextFontStyle() {
    return this.okTextFontStyle;
  }

  /**
   * Sets ok text font style to be used on this question. This setting will override the default one used for the client.
   * <p>
   * @see MAFQuestionStyle#setTitleFontStyle
   * <p>
   * @param okTextFontStyle  <br>
   */
  public void setOkTextFontStyle(Byte okTextFontStyle) {
    this.okTextFontStyle = okTextFontStyle;
  }

  /**
   * Returns question text font color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getQuestionTextFontColor() {
    return this.questionTextFontColor;
  }

  /**
   * Sets question text font color to be used on this question. This setting will override the default one used for the client.
   * @param questionTextFontColor  <br>
   */
  public void setQuestionTextFontColor(String questionTextFontColor) {
    this.questionTextFontColor = questionTextFontColor;
  }

  /**
   * Returns question text background color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getQuestionTextBgColor() {
    return this.questionTextBgColor;
  }

  /**
   * Sets question text background color to be used on this question. This setting will override the default one used for the client.
   * @param questionTextBgColor  <br>
   */
  public void setQuestionTextBgColor(String questionTextBgColor) {
    this.questionTextBgColor = questionTextBgColor;
  }

  /**
   * Returns label font color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getLabelFontColor() {
    return this.labelFontColor;
  }

  /**
   * Sets label font color to be used on this question. This setting will override the default one used for the client.
   * @param labelFontColor  <br>
   */
  public void setLabelFontColor(String labelFontColor) {
    this.labelFontColor = labelFontColor;
  }

  /**
   * Returns subLabel font color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getSubLabelFontColor() {
    return this.subLabelFontColor;
  }

  /**
   * Sets subLabel font color to be used on this question. This setting will override the default one used for the client.
   * @param subLabelFontColor  <br>
   */
  public void setSubLabelFontColor(String subLabelFontColor) {
    this.subLabelFontColor = subLabelFontColor;
  }

  /**
   * Returns value font color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getValueFontColor() {
    return this.valueFontColor;
  }

  /**
   * Sets value font color to be used on this question. This setting will override the default one used for the client.
   * @param valueFontColor  <br>
   */
  public void setValueFontColor(String valueFontColor) {
    this.valueFontColor = valueFontColor;
  }

  /**
   * Returns value info font color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getValueInfoFontColor() {
    return this.valueInfoFontColor;
  }

  /**
   * Sets value info font color to be used on this question. This setting will override the default one used for the client.
   * @param valueInfoFontColor  <br>
   */
  public void setValueInfoFontColor(String valueInfoFontColor) {
    this.valueInfoFontColor = valueInfoFontColor;
  }

  /**
   * Returns back text font color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getBackTextFontColor() {
    return this.backTextFontColor;
  }

  /**
   * Sets back text font color to be used on this question. This setting will override the default one used for the client.
   * @param backTextFontColor  <br>
   */
  public void setBackTextFontColor(String backTextFontColor) {
    this.backTextFontColor = backTextFontColor;
  }

  /**
   * Returns ok text font color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getOkTextFontColor() {
    return this.okTextFontColor;
  }

  /**
   * Sets ok text font color to be used on this question. This setting will override the default one used for the client.
   * @param okTextFontColor  <br>
   */
  public void setOkTextFontColor(String okTextFontColor) {
    this.okTextFontColor = okTextFontColor;
  }

  /**
   * Returns the date format to be used for date questions. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getDateFormat() {
    return this.dateFormat;
  }

  /**
   * Sets/ Overrides the date format to be used in date questions. The default date format defined on the general settings will be overwritten for those
   * date questions, which included this setting.
   * Possible values are: DATE_FORMAT_MEDIUM_TIME = 0; <br>
   * DATE_FORMAT_SHORT_TIME  = 1; <br>
   * DATE_FORMAT_MEDIUM_DATE = 2; <br>
   * DATE_FORMAT_LONG_DATE = 3; <br>
   * DATE_FORMAT_FULL_DATE = 4; <br>
   * @param dateFormat  <br>
   */
  public void setDateFormat(Byte dateFormat) {
    this.dateFormat = dateFormat;
  }

  /**
   * Returns the spacer style to be used for this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getSpacerStyle() {
    return this.spacerStyle;
  }

  /**
   * Sets/ Overrides the spacer style to be used in this question. The default spacer style defined on the general settings will be overwritten for those
   * questions, which included this setting.<br>
   * Possible values are: SPACER_STYLE_LINE = 1; (default) <br>
   * SPACER_STYLE_BAR = 4; <br>
   * SPACER_STYLE_NONE = 6; <br>
   * @param spacerStyle  <br>
   */
  public void setSpacerStyle(Byte spacerStyle) {
    this.spacerStyle = spacerStyle;
  }

  /**
   * Returns the button style to be used for this question. This setting will override the default one used for the client.
   * @return A 'Byte' value; or null
   */
  public Byte getButtonStyle() {
    return this.buttonStyle;
  }

  /**
   * Sets/ Overrides the button style to be used in this question. The default button style defined on the general settings will be overwritten for those
   * questions, which included this setting.<br>
   * Possible values are: BUTTON_STYLE_3D = 1; <br>
   * BUTTON_STYLE_ROUNDED  = 2; <br>
   * BUTTON_STYLE_FLAT = 3; (default) <br>
   * @param buttonStyle  <br>
   */
  public void setButtonStyle(Byte buttonStyle) {
    this.buttonStyle = buttonStyle;
  }

  /**
   * Returns the icon button style to be used for this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getIconButtonStyle() {
    return this.iconButtonStyle;
  }

  /**
   * Sets/ Overrides the icon button style to be used in this question. The default icon button style defined on the general settings will be overwritten for those
   * questions, which included this setting.<br>
   * Possible values are:<br> ICONBUTTON_STYLE_NORMAL = 0; (default) <br>
   * ICONBUTTON_STYLE_LARGE = 1; <br>
   * @param iconButtonStyle .
   */
  public void setIconButtonStyle(Byte iconButtonStyle) {
    this.iconButtonStyle = iconButtonStyle;
  }

  /**
   * Returns button color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getButtonColor() {
    return this.buttonColor;
  }

  /**
   * Sets button color to be used on this question. This setting will override the default one used for the client.
   * @param buttonColor  <br>
   */
  public void setButtonColor(String buttonColor) {
    this.buttonColor = buttonColor;
  }

  /**
   * Returns button pressed color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getButtonPressedColor() {
    return this.buttonPressedColor;
  }

  /**
   * Sets button pressed color to be used on this question. This setting will override the default one used for the client.
   * @param buttonPressedColor  <br>
   */
  public void setButtonPressedColor(String buttonPressedColor) {
    this.buttonPressedColor = buttonPressedColor;
  }

  /**
   * Returns button focus color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getButtonFocusedColor() {
    return this.buttonFocusedColor;
  }

  /**
   * Sets button focus color to be used on this question. This setting will override the default one used for the client.
   * @param buttonFocusedColor  <br>
   */
  public void setButtonFocusedColor(String buttonFocusedColor) {
    this.buttonFocusedColor = buttonFocusedColor;
  }

  /**
   * Returns background color to be used on this question. This setting will override the default one used for the client.
   * @return A 'String' object; or null
   */
  public String getBgColor() {
    return this.bgColor;
  }

  /**
   * Sets background color to be used on this question. This setting will override the default one used for the client.
   * @param bgColor  <br>
   */
  public void setBgColor(String bgColor) {
    this.bgColor = bgColor;
  }

  /**
   * Returns the background style to be used on this question. This setting will override the default one used for the client.
   * @return An 'Byte' value; or null
   */
  public Byte getBgStyle() {
    return this.bgStyle;
  }

  /**
   * Sets/ Overrides the background style to be used on this question. The default background style defined on the general settings will be overwritten for those
   * questions, which included this setting.<br> Possible values are: BACKGROUND_STYLE_DEFAULT = 0; (default) <br>
   * BACKGROUND_STYLE_DEFAULTDARK = 1; <br>
   * BACKGROUND_STYLE_WHITE = 2; <br>
   * BACKGROUND_STYLE_WHITESMOKE = 3; <br>
   * BACKGROUND_STYLE_GREY = 4; <br>
   * BACKGROUND_STYLE_BLACK = 5; <br>
   * BACKGROUND_STYLE_BLUE = 6; <br>
   * BACKGROUND_STYLE_YELLOW = 7; <br>
   * @param bgStyle  <br>
   */
  public void setBgStyle(Byte bgStyle) {
    this.bgStyle = bgStyle;
  }

  /**
   * Returns the margin style to be used on this question. This setting will override the default one used for the client.
   * @return A 'Byte' object; or null
   */
  public Byte getMargin() {
    return this.margin;
  }

  /**
   * Sets/ Overrides the margin style to be used in this question. The default margin style defined on the general settings will be overwritten for those
   * questions, which included this setting.<br>
   * Possible values are: LAYOUT_MARGIN_SMALL = 15; <br>
   * LAYOUT_MARGIN_STANDARD  = 20; (default) <br>
   * LAYOUT_MARGIN_LARGE = 25; <br>
   * @param margin  <br>
   */
  public void setMargin(Byte margin) {
    this.margin = margin;
  }

}
