package com.zenlaro.maf.bo.mappings.movelet;

/**
 * An object of this type represents a descriptor of the search settings offered to users.
 */
public class MAFQuestionSearch {

  private Byte spacerMode;

  private Boolean caseSensitive;

  private Byte textCondition;

  /**
   * Returns whether to use spaces when searching for values in the table
   *
   * @return A 'Byte' object; or null.
   */
  public Byte getSpacerMode() {
    return this.spacerMode;
  }

  /**
   * Sets whether to use spaces when searching for values in the table
   *
   * @param spacerMode A 'Byte' object; or null.
   */
  public void setSpacerMode(Byte spacerMode) {
    this.spacerMode = spacerMode;
  }

  /**
   * Returns whether to match case sensitively when searching for values in the table
   *
   * @return A {@link Boolean} object; or null.
   */
  public Boolean getCaseSensitive() {
    return this.caseSensitive;
  }

  /**
   * Sets whether to match case sensitively when searching for values in the table
   *
   * @param caseSensitive A {@link Boolean} object; or null.
   */
  public void setCaseSensitive(Boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  /**
   * Returns the value match condition (AND/OR) to use when searching in table.
   *
   * @return A 'Byte' object; or null.
   */
  public Byte getTextCondition() {
    return this.textCondition;
  }

  /**
   * Sets the value match condition (AND/OR) to use when searching in table.
   *
   * @param textCondition A 'Byte' object; or null.
   */
  public void setTextCondition(Byte textCondition) {
    this.textCondition = textCondition;
  }
}
