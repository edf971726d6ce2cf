package com.zenlaro.maf.bo.mappings.movelet;

/**
 * An object of this type represents a descriptor for the properties of complex questions.<p>
 *
 */
public class MAFQuestionComplexDescriptor {

  private String linearGroupId;

  private String gridGroupId;

  private String groupTitle;

  private Boolean linearInnerScrollbar;

  private Boolean gridInnerScrollbar;

  private Boolean gridHorizontalLayout;

  private byte linearPos;

  private Byte gridPosX;

  private Byte gridPosY;

  private Byte gridWidth;

  private Byte gridHeight;

  private Boolean gridHeightWrapContent;

  private Byte linearHeight;

  private Boolean linearHeightWrapContent;

  /**
   * Returns the question group ID the question belongs to the linear layout.
   *
   * @return A 'String' object; or null.
   */
  public String getLinearGroupId() {
    return this.linearGroupId;
  }

  /**
   * Sets the question group ID the question belongs to the linear layout.
   *
   * @param linearGroupId A 'String' object; or null.
   */
  public void setLinearGroupId(String linearGroupId) {
    this.linearGroupId = linearGroupId;
  }

  /**
   * Returns the question group ID the question belongs to the Grid layout.
   *
   * @return A 'String' object; or null.
   */
  public String getGridGroupId() {
    return this.gridGroupId;
  }

  /**
   * Sets the question group ID the question belongs to the grid layout.
   *
   * @param gridGroupId A 'String' object; or null.
   */
  public void setGridGroupId(String gridGroupId) {
    this.gridGroupId = gridGroupId;
  }

  /**
   * Returns the question group title.
   *
   * @return A 'String' object; or null.
   */
  public String getGroupTitle() {
    return this.groupTitle;
  }

  /**
   * Sets the question group title.
   *
   * @param groupTitle A 'String' object; or null.
   */
  public void setGroupTitle(String groupTitle) {
    this.groupTitle = groupTitle;
  }

  /**
   * Returns whether to use a scrollbar in case the group height is wider than the screen.
   *
   * @return A {@link Boolean} object; or null.
   */
  public Boolean getLinearInnerScrollbar() {
    return this.linearInnerScrollbar;
  }

  /**
   * Sets whether to use a scrollbar in case the group height is wider than the screen.
   *
   * @param linearInnerScrollbar A {@link Boolean} object; or null.
   */
  public void setLinearInnerScrollbar(Boolean linearInnerScrollbar) {
    this.linearInnerScrollbar = linearInnerScrollbar;
  }

  /**
   * Returns whether to use a scrollbar in case the group height is wider than the screen.
   *
   * @return A {@link Boolean} object; or null.
   */
  public Boolean getGridInnerScrollbar() {
    return this.gridInnerScrollbar;
  }

  /**
   * Sets whether to use a scrollbar in case the group height is wider than the screen.
   *
   * @param gridInnerScrollbar A {@link Boolean} object; or null.
   */
  public void setGridInnerScrollbar(Boolean gridInnerScrollbar) {
    this.gridInnerScrollbar = gridInnerScrollbar;
  }

  /**
   * Returns whether to display the group horizontally within the screen (grid complex layout).
   *
   * @return A {@link Boolean} object; or null.
   */
  public Boolean getGridHorizontalLayout() {
    return this.gridHorizontalLayout;
  }

  /**
   * Sets whether to display the group horizontally within the screen (grid complex layout).
   *
   * @param gridHorizontalLayout A {@link Boolean} object; or null.
   */
  public void setGridHorizontalLayout(Boolean gridHorizontalLayout) {
    this.gridHorizontalLayout = gridHorizontalLayout;
  }

  /**
   * Returns the position of the group organized vertically in the screen (linear complex layout).
   *
   * @return A 'byte' value.
   */
  public byte getLinearPos() {
    return this.linearPos;
  }

  /**
   * Sets the position of the group organized vertically in the screen (linear complex layout).
   *
   * @param linearPos A 'byte' value.
   */
  public void setLinearPos(byte linearPos) {
    this.linearPos = linearPos;
  }

  /**
   * Returns the position X of the group belonging to the complex screen (grid complex layout).
   *
   * @return A {@link Byte} object; or null.
   */
  public Byte getGridPosX() {
    return this.gridPosX;
  }

  /**
   * Sets the position X of the group belonging to the complex screen (grid complex layout).
   *
   * @param gridPosX A {@link Byte} object; or null.
   */
  public void setGridPosX(Byte gridPosX) {
    this.gridPosX = gridPosX;
  }

  /**
   * Returns the position Y of the group belonging to the complex screen (grid complex layout).
   *
   * @return A {@link Byte} object; or null.
   */
  public Byte getGridPosY() {
    return this.gridPosY;
  }

  /**
   * Sets the position Y of the group belonging to the complex screen (grid complex layout).
   *
   * @param gridPosY A {@link Byte} object; or null.
   */
  public void setGridPosY(Byte gridPosY) {
    this.gridPosY = gridPosY;
  }

  /**
   * Returns the width (number of cells) of the group belonging to the complex screen (grid complex layout).
   *
   * @return A {@link Byte} object; or null.
   */
  public Byte getGridWidth() {
    return this.gridWidth;
  }

  /**
   * Sets the width (number of cells) of the group belonging to the complex screen (grid complex layout).
   *
   * @param gridWidth A {@link Byte} object; or null.
   */
  public void setGridWidth(Byte gridWidth) {
    this.gridWidth = gridWidth;
  }

  /**
   * Returns the height (number of cells) of the group belonging to the complex screen (grid complex layout).
   *
   * @return A {@link Byte} object; or null.
   */
  public Byte getGridHeight() {
    return this.gridHeight;
  }

  /**
   * Sets the height (number of cells) of the group belonging to the complex screen (grid complex layout).
   *
   * @param gridHeight A {@link Byte} object; or null.
   */
  public void setGridHeight(Byte gridHeight) {
    this.gridHeight = gridHeight;
  }

  /**
   * Returns whether to widen the grid cells of the group horizontally if the contents of the group won't fit.
   *
   * @return A {@link Boolean} object; or null.
   */
  public Boolean getGridHeightWrapContent() {
    return this.gridHeightWrapContent;
  }

  /**
   * Sets whether to widen the grid cells of the group horizontally if the contents of the group won't fit.
   *
   * @param gridHeightWrapContent A {@link Boolean} object; or null.
   */
  public void setGridHeightWrapContent(Boolean gridHeightWrapContent) {
    this.gridHeightWrapContent = gridHeightWrapContent;
  }

  /**
   * Returns the height (screen percentage) of the group belonging to the complex screen (linear complex layout).
   *
   * @return A {@link Byte} object; or null.
   */
  public Byte getLinearHeight() {
    return this.linearHeight;
  }

  /**
   * Sets the height (screen percentage) of the group belonging to the complex screen (linear complex layout).
   *
   * @param linearHeight A {@link Byte} object; or null.
   */
  public void setLinearHeight(Byte linearHeight) {
    this.linearHeight = linearHeight;
  }

  /**
   * Returns whether to use the minimum required height for the group contents (H1).
   *
   * @return A {@link Boolean} object; or null.
   */
  public Boolean getLinearHeightWrapContent() {
    return this.linearHeightWrapContent;
  }

  /**
   * Sets whether to use the minimum required height for the group contents (H1).
   *
   * @param linearHeightWrapContent A {@link Boolean} object; or null.
   */
  public void setLinearHeightWrapContent(Boolean linearHeightWrapContent) {
    this.linearHeightWrapContent = linearHeightWrapContent;
  }
}
