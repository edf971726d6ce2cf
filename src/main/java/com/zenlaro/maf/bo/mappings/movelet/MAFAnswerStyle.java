/*
 * Holds the style settings for an answer's display. It covers alignment, font size and font style
 * for the label, sub-label, value and value info text, with font colours as strings. It also holds
 * horizontal group placement, an auto-suggest condition, a date format, and spacer, button and
 * background look. Every property is a boxed Byte or a String with a plain getter and setter, with
 * no defaults or checks, so null means the setting was never given.
 */
package com.zenlaro.maf.bo.mappings.movelet;

public class MAFAnswerStyle {
  /**
   * The alignment for the whole cell, kept apart from the four per-part alignments below.
   */
  private Byte cellAlignment;
  /**
   * The alignment for each text part, in the order label, sub-label, value and value info; the
   * size, style and colour fields follow the same order.
   */
  private Byte labelAlignment;
  private Byte subLabelAlignment;
  private Byte valueAlignment;
  private Byte valueInfoAlignment;
  /**
   * Font sizes are Bytes, so only values from -128 to 127 can be stored.
   */
  private Byte labelFontSize;
  private Byte subLabelFontSize;
  private Byte valueFontSize;
  private Byte valueInfoFontSize;
  /**
   * Font styles are separate from font sizes, so setting one leaves the other null.
   */
  private Byte labelFontStyle;
  private Byte subLabelFontStyle;
  private Byte valueFontStyle;
  private Byte valueInfoFontStyle;
  /**
   * Colours are kept as strings and passed through unparsed, so their format is not checked here.
   */
  private String labelFontColor;
  private String subLabelFontColor;
  private String valueFontColor;
  private String valueInfoFontColor;
  /**
   * horGroupId marks a horizontal group. The other horGroup fields hold alignment, position, width
   * and viewport filling, and this class does not check them against each other.
   */
  private Byte horGroupId;
  private Byte horGroupAlignment;
  private Byte horGroupItemPos;
  private Byte horGroupItemWidth;
  private Byte horGroupItemAlignment;
  /**
   * A Byte code rather than a Boolean, so it can hold more than two states.
   */
  private Byte horGroupItemFillViewport;
  /**
   * A byte code whose meanings are not defined in this class.
   */
  private Byte autoSuggestTextCondition;
  /**
   * The date format is kept as a byte code, not a pattern string, so it carries no format text of
   * its own.
   */
  private Byte dateFormat;

  /**
   * The spacer, button and background look are each held as a byte code.
   */
  private Byte spacerStyle;
  private Byte buttonStyle;
  /**
   * The background has two fields: bgColor holds a colour string and bgStyle holds a byte code.
   */
  private String bgColor;
  private Byte bgStyle;
  /**
   * Three button colours, one each for the normal, focused and pressed states, all free-form
   * strings.
   */
  private String buttonColor;
  private String buttonFocusedColor;
  private String buttonPressedColor;

  /**
   * Returns null until setCellAlignment is called, so readers must handle a missing value.
   */
  public Byte getCellAlignment() {
    return cellAlignment;
  }

  public void setCellAlignment(Byte cellAlignment) {
    this.cellAlignment = cellAlignment;
  }

  public Byte getLabelAlignment() {
    return labelAlignment;
  }

  public void setLabelAlignment(Byte labelAlignment) {
    this.labelAlignment = labelAlignment;
  }

  public Byte getSubLabelAlignment() {
    return subLabelAlignment;
  }

  public void setSubLabelAlignment(Byte subLabelAlignment) {
    this.subLabelAlignment = subLabelAlignment;
  }

  public Byte getValueAlignment() {
    return valueAlignment;
  }

  public void setValueAlignment(Byte valueAlignment) {
    this.valueAlignment = valueAlignment;
  }

  public Byte getValueInfoAlignment() {
    return valueInfoAlignment;
  }

  public void setValueInfoAlignment(Byte valueInfoAlignment) {
    this.valueInfoAlignment = valueInfoAlignment;
  }

  public Byte getLabelFontSize() {
    return labelFontSize;
  }

  public void setLabelFontSize(Byte labelFontSize) {
    this.labelFontSize = labelFontSize;
  }

  public Byte getSubLabelFontSize() {
    return subLabelFontSize;
  }

  public void setSubLabelFontSize(Byte subLabelFontSize) {
    this.subLabelFontSize = subLabelFontSize;
  }

  public Byte getValueFontSize() {
    return valueFontSize;
  }

  public void setValueFontSize(Byte valueFontSize) {
    this.valueFontSize = valueFontSize;
  }

  public Byte getValueInfoFontSize() {
    return valueInfoFontSize;
  }

  public void setValueInfoFontSize(Byte valueInfoFontSize) {
    this.valueInfoFontSize = valueInfoFontSize;
  }

  public Byte getLabelFontStyle() {
    return labelFontStyle;
  }

  public void setLabelFontStyle(Byte labelFontStyle) {
    this.labelFontStyle = labelFontStyle;
  }

  public Byte getSubLabelFontStyle() {
    return subLabelFontStyle;
  }

  public void setSubLabelFontStyle(Byte subLabelFontStyle) {
    this.subLabelFontStyle = subLabelFontStyle;
  }

  public Byte getValueFontStyle() {
    return valueFontStyle;
  }

  public void setValueFontStyle(Byte valueFontStyle) {
    this.valueFontStyle = valueFontStyle;
  }

  public Byte getValueInfoFontStyle() {
    return valueInfoFontStyle;
  }

  public void setValueInfoFontStyle(Byte valueInfoFontStyle) {
    this.valueInfoFontStyle = valueInfoFontStyle;
  }

  public String getLabelFontColor() {
    return labelFontColor;
  }

  public void setLabelFontColor(String labelFontColor) {
    this.labelFontColor = labelFontColor;
  }

  public String getSubLabelFontColor() {
    return subLabelFontColor;
  }

  public void setSubLabelFontColor(String subLabelFontColor) {
    this.subLabelFontColor = subLabelFontColor;
  }

  public String getValueFontColor() {
    return valueFontColor;
  }

  public void setValueFontColor(String valueFontColor) {
    this.valueFontColor = valueFontColor;
  }

  public String getValueInfoFontColor() {
    return valueInfoFontColor;
  }

  public void setValueInfoFontColor(String valueInfoFontColor) {
    this.valueInfoFontColor = valueInfoFontColor;
  }

  public Byte getHorGroupId() {
    return horGroupId;
  }

  public void setHorGroupId(Byte horGroupId) {
    this.horGroupId = horGroupId;
  }

  public Byte getHorGroupAlignment() {
    return horGroupAlignment;
  }

  public void setHorGroupAlignment(Byte horGroupAlignment) {
    this.horGroupAlignment = horGroupAlignment;
  }

  public Byte getHorGroupItemPos() {
    return horGroupItemPos;
  }

  public void setHorGroupItemPos(Byte horGroupItemPos) {
    this.horGroupItemPos = horGroupItemPos;
  }

  public Byte getHorGroupItemWidth() {
    return horGroupItemWidth;
  }

  public void setHorGroupItemWidth(Byte horGroupItemWidth) {
    this.horGroupItemWidth = horGroupItemWidth;
  }

  public Byte getHorGroupItemAlignment() {
    return horGroupItemAlignment;
  }

  public void setHorGroupItemAlignment(Byte horGroupItemAlignment) {
    this.horGroupItemAlignment = horGroupItemAlignment;
  }

  public Byte getHorGroupItemFillViewport() {
    return horGroupItemFillViewport;
  }

  public void setHorGroupItemFillViewport(Byte horGroupItemFillViewport) {
    this.horGroupItemFillViewport = horGroupItemFillViewport;
  }

  public Byte getAutoSuggestTextCondition() {
    return autoSuggestTextCondition;
  }

  public void setAutoSuggestTextCondition(Byte autoSuggestTextCondition) {
    this.autoSuggestTextCondition = autoSuggestTextCondition;
  }

  /**
   * From here on the getters use "this." explicitly, which does not change their behaviour.
   */
  public Byte getDateFormat() {
    return this.dateFormat;
  }

  public void setDateFormat(Byte dateFormat) {
    this.dateFormat = dateFormat;
  }

  public Byte getSpacerStyle() {
    return this.spacerStyle;
  }

  public void setSpacerStyle(Byte spacerStyle) {
    this.spacerStyle = spacerStyle;
  }

  /**
   * Returns the raw buttonStyle code with no fallback.
   */
  public Byte getButtonStyle() {
    return this.buttonStyle;
  }

  public void setButtonStyle(Byte buttonStyle) {
    this.buttonStyle = buttonStyle;
  }

  public String getBgColor() {
    return this.bgColor;
  }

  public void setBgColor(String bgColor) {
    this.bgColor = bgColor;
  }

  public Byte getBgStyle() {
    return this.bgStyle;
  }

  public void setBgStyle(Byte bgStyle) {
    this.bgStyle = bgStyle;
  }

  public String getButtonColor() {
    return this.buttonColor;
  }

  public void setButtonColor(String buttonColor) {
    this.buttonColor = buttonColor;
  }

  /**
   * The focused colour has no fallback to buttonColor here, so it stays null unless set directly.
   */
  public String getButtonFocusedColor() {
    return this.buttonFocusedColor;
  }

  public void setButtonFocusedColor(String buttonFocusedColor) {
    this.buttonFocusedColor = buttonFocusedColor;
  }

  public String getButtonPressedColor() {
    return this.buttonPressedColor;
  }

  /**
   * Stores the value as given, with null allowed and nothing checked.
   */
  public void setButtonPressedColor(String buttonPressedColor) {
    this.buttonPressedColor = buttonPressedColor;
  }
}
